/*
 * Loads a questionnaire list from a base path and splits it into seven text sections held in
 * element, then derives the response options, questions and scale names from sections 1 and 2. The
 * constructor picks a .zip, .lijst or .xml file. It fills element either by splitting plain text
 * on "~" or by rebuilding the same text layout from XML in ontrafelXML, and after a successful
 * read it calls ontrafel in both cases. lijstinfo and getInfo only format the counts and names
 * that ontrafel has set, so they rely on a constructor call that read the file.
 */
package com.velrevo.cdljava;

import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;
import com.velrevo.xml.element;
import com.velrevo.xml.leesXML;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/** leest lijsten   
 */
public class leesLijst { 

   static final Logger logger = Logger.getLogger(leesLijst.class.getName());

   /**
    * Counts filled by ontrafel; they stay 0 when a section is missing or parsing stops early, and
    * lijstinfo prints them as they are.
    */
   int numberResponses =0;
   int aantalVragen=0;
   int aantalSchalen=0;
   /** De elementen die in de lijst gevonden worden is: 0-instructie, 1-vragen,2-schalen, 3-specs, 4-Verwerking,5-Broncode,6-geen inhoud*/  
   public String[] element = {"","","","","","","#"} ;
   /** lijst naam */   
   public String lstnaam = "";
   /** info over lijst */
   public String info = "";
   /** De antwoordcategorieen */      
   public String []  resp;
   /** De schaalnamen */      
   public String []  schalen;
   /** Arraylist met alleen de vragen */
   public String [] vragen;
   /** boom xml lijst */
   boolean boomLijst = false;
   /** xml lijst */
   public leesXML xml = null;
   
   /**
    * Reads the list named kwis1 under the lijsten folder of the configured base path and shows its
    * summary; the log4j and utils settings must be in place first because the constructor reads
    * through utils.
    */
   public static void main(String args[]){
   PropertyConfigurator.configure("properties/cdljava4log.properties");
   utils.secret="USER:PASSWORD";
   utils.basePad="https://localhost/cdlweb";
   new utils().init();
   String naam = "kwis1";
   String pad=utils.basePad+"/lijsten/";
   new leesLijst(naam,pad).getInfo();  
   }  
   public leesLijst(){
   } 

   void ontrafel() {
      try{
         // Section 1 has the form info#responses#question#question...; removing "##" first keeps
         // empty markers from producing empty parts. For XML input
         // "desc#\n9\n1...\n9\n#1\nstem...#" this gives the description, the response block and
         // one part per question.
         String[] delen = element[1].replaceAll("##","").trim().split("#");
         if(logger.isDebugEnabled()) logger.debug(lstnaam
                                                  +" elementen:" +element.length+" vragendeel:"+delen.length); 

         // Splits de vragen response en tekst        
         if(delen.length > 1){
            // Runs only when a response part exists; otherwise resp, vragen and the counts keep
            // their defaults.
            resp = delen[1].trim().split("\n");
            if(delen.length >2){
               // Parts from index 2 onward are the questions, so 5 parts give 3 questions.
               vragen = new String[delen.length -2] ;          
               for(int i = 0; i<vragen.length ; i++){
                  vragen[i] = delen[i+2];
               }
            }
           // For the fixed XML block "\n9\n1\n...\n9\n" the trim leaves ten lines, the 9 and
           // labels 1 to 9, so numberResponses is 10; anything above 11 lines is capped at 11.
           numberResponses = resp.length;
           if(vragen !=null) aantalVragen= vragen.length;
           if (numberResponses > 11)numberResponses = 11; // max is 11
         } 
         
         info = delen[0]; 

         // Splits de  schalen  
         delen = element[2].trim().split("#");     
         // Section 2 opens with a header before its first "#", so only the parts after it are
         // scales: "scoring via Boom\n#\nA\n#\nB\n#" gives 2 scales.
         aantalSchalen = delen.length-1;
         schalen = new String [aantalSchalen];
         for (int i=0 ; i< aantalSchalen ; i++){
            // Drops the line break that opens the scale part, then removes any further text lines,
            // so the scale name is the first text line of its part.
            String s  = delen[i+1].replaceFirst(".?\n" ,"");
            s  = s.replaceFirst("\n[\\s|\\S]+$","");
            schalen[i]=s;      
         }
      } catch(Exception ee){
         // A parse error is only logged; fields set before the error keep their values and the
         // rest keep their defaults.
         logger.error(ee.getMessage()+" "+lstnaam);
         ee.printStackTrace(); 
      }    
   }
   
   /** Lees lijst en ontrafel*/
   public leesLijst(String lijstnaam, String pad){ 
       URL u = null;
      lstnaam = lijstnaam.trim();        
      StringBuffer inhoud = null;
      // Ensures a separator so path and file name join into one URL.
      if(!pad.endsWith("/")) pad+="/";
      try{
          // Tries .zip, then .lijst, then .xml; the .xml name is read without a further existence
          // check.
          u = new URL(pad +lstnaam.trim()+".zip");
         if(!utils.fileExists(u)) u = new URL(pad +lstnaam.trim()+".lijst");
         if(!utils.fileExists(u)) u = new URL(pad +lstnaam.trim()+".xml");
         inhoud  = utils.readFile(u);
    } catch (Exception e){
       logger.error(e.getMessage());
       e.printStackTrace();
       // On a read failure the user is warned with the attempted path and the constructor returns
       // before ontrafel, leaving every field at its default.
       utils.warn(null, "Pad naar lijst\n"+(u == null ? pad + lstnaam : u.toString()) +" bestaat niet\n" +e.getMessage(),"Lijstpad fout");
       return;
    }
    // Plain-text lists hold the sections separated by "~"; fields beyond the seventh are ignored
    // and missing ones keep their defaults, so element[6] stays "#" when fewer than seven are
    // present.
    if(inhoud.indexOf("<?xml") ==-1){ //soms geen xml
          String [] velden = inhoud.toString().split("~");
          for(int i=0;i<velden.length;i++){
             if(i<7)element[i]=velden[i];
          }
    } else ontrafelXML(inhoud);
    ontrafel();    
   }       
    
   
   public void getInfo(){ 
       new ndInfo(null,null,
         "Informatie over"+lstnaam,lijstinfo(),"Klaar").setVisible(true);  
   }
  /** Vraag   informatie v.d. lijst */
   public StringBuffer lijstinfo(){       
      StringBuffer info = new StringBuffer();       
      info.append(lstnaam.trim());
      info.append("\n\n");
      info.append(this.info);
      info.append("\n");
      info.append("Aantal vragen \t");
      info.append(aantalVragen);
      info.append("\n");
      info.append("Aantal antwoorden \t");
      // Leaves out the first line of the response block, which in XML lists is the 9 before the
      // labels; with no responses at all this prints -1.
      info.append(numberResponses-1);
      info.append("\n");
      info.append("Aantal schalen \t");
      info.append(aantalSchalen);
      info.append("\n\n");
      info.append("Schalen: ");
      for (int i=0 ; i< aantalSchalen ; i++){
         info.append("\n");
         info.append(i+1);
         info.append("\t");
         info.append(schalen[i]);
      }
      info.append("\n");
      // Section 4 names an extra processing module; it is only listed when it holds non-blank
      // text.
      if(element[4].trim().length() !=0) {
         info.append("Extra verwerkingmodule: "+ element[4]+"\n" );
      }
      return info;
   }
    
    
   /** xml lezen naar element 
    * Een xml lijst komt overeen met een licht gewijzigde boomlijst*/
   void ontrafelXML(StringBuffer inhoud){  
      // Als het xml lijst is moeten de labels en schalen omgezet worden
      // voor de verwerking
      // hierna kan de verwerking geheel boomlijst gebruiken
      // omdat het resultaat is een boomlijst
      boomLijst=true;
      // Fills elements 0 to 2 in the same text layout as plain-text lists, so ontrafel can parse
      // XML lists without a separate path.
      xml = new leesXML(new ByteArrayInputStream(inhoud.toString().getBytes()));
      element[0] = xml.getFirstElement("instruction").text.toString();
      StringBuffer buf = new StringBuffer();
      buf.append(xml.getFirstElement("description").text.toString());
      // Every XML list gets the same response block: a 9 followed by the labels 1 to 9, ending
      // with the "#" that opens the first question.
      buf.append("#\n9\n1\n2\n3\n4\n5\n6\n7\n8\n9\n#");
      xml.getNextElement("/items");
      // haal opties
      xml.getNextElement("options");
      element e;
      String []  opt = new String[10];
      int idx =0;
      // Collects up to 10 general option labels; idx counts how many were found and bounds the
      // default choices written for items without their own options.
      for(int i=0 ; i<10; i++){
          e = xml.getNextElement("label");
          if(e!=null) {
             opt[i]=e.text.toString();
             idx++;
          }           
      }
      // The options search moved past the items, so the reader is set back to items before walking
      // each item.
      xml.getFirstElement("items");// ga terug naar items     
      // haal vragen
      int vraagnummer =0;
      element item=null;
      // Each item with a stem becomes "number\nstem\n$keuzen\n" plus numbered choice lines and a
      // closing "#"; items without a stem add nothing and take no number.
      while(xml.getNextElement("item")!=null){     
         e = xml.getNextElement("stem");
         if(e!=null){
            vraagnummer++;
            buf.append(vraagnummer);
            buf.append("\n");
            buf.append(e.text);
            buf.append("\n$keuzen\n");
            // Steps past the element after the stem so the next read reaches any item-specific
            // options element.
            e=xml.getNextElement();
            // eigen opties tov algemeen
            e=xml.getNextElement();
            if(e !=null && e.type.equals("options")){
               int i=0;
               // Each option adds one numbered label; the two reads after it step past the rest of
               // that option so the loop test sees the next element.
               while(xml.getNextElement().type.equals("option")){
                  e = xml.getNextElement("label");
                  i++;
                  buf.append(i);
                  buf.append(". ");
                  buf.append(e.text.toString());
                  buf.append("\n");
                  xml.getNextElement();
                  xml.getNextElement(); // </option>
               }
            }else {
               // Without own options the general labels are used, numbered from 1.
               for(int j=0; j<idx; j++){
                 buf.append(j+1);
                 buf.append(". ");
                 buf.append(opt[j]);
                 buf.append("\n");
               }
            }  
            buf.append("#");
         }
      } // end-while vragen   
      element[1] = buf.toString();  
      buf.setLength(0); 
      // ontrafel drops this header before the first "#", and each scale name that follows is
      // closed by "#".
      buf.append("\nscoring via Boom\n#\n");  
      xml.getFirstElement("scales");
      while (xml.getNextElement("scale")!=null){       
          e = xml.getNextElement("name");
          if(e !=null){ 
            buf.append(e.text);
            buf.append("\n#\n");
          }  
      } 
      element[2]= buf.toString();
      if(logger.isDebugEnabled()) 
              logger.debug("xmlLijst\n"+element[0]+element[1]+element[2]+element[3]
                         );
   }  
}
