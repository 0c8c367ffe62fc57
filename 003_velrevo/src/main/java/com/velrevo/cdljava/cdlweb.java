/*
 * Runs SQL against a remote PHP service over HTTP with Basic authentication and turns the reply
 * into a list of records, each a list of string fields. connect asks once for the instelling and
 * password, checks them by reading the matching row from cdlweb_users, and clears them again when
 * the check fails. The constructor connects and then dispatches one of four actions. verzend and
 * checkLijsten work in background threads that, while holding the lock on cdlweb.class, point the
 * shared utils.host and utils.secret at this service and set them back afterwards. haalData copies
 * rows from the remote data table into local client records and deletes each row once it is saved.
 */
package com.velrevo.cdljava;

import com.velrevo.util.getInput;
import com.velrevo.util.inform;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;


/**Main includes for all calls to CDLWeb
*/
public class cdlweb {

  /**name of the logger */
  static final Logger logger = Logger.getLogger(cdlweb.class.getName());

  /**The URI prefix to connect To CDLWeb */
  public static String webHost="*";

  /**access-id To CDLWeb */
  static String instelling;

  /**password To CDLWeb */
  static String password;

  /**initial marker is not connected */
  static boolean connected = false;

  /** sends a SQL query To CDLWeb
  * @param query	the SQL query
  * @return	the result of the query as a arraylist with a arraylist per record
  */
  public static ArrayList doSQL(String query){
    // A failed connect gives an empty list rather than null, so callers can still call size().
    if (!connected){
      if (!connect()) return new ArrayList();
    }

    // "*" is the default when the cdlwebHost property is not set. In that case the result is null,
    // unlike the empty list returned on failure.
    if (webHost.equals("*")){
      utils.warn(null,"Deze functie is niet beschikbaar\n neem contact op met Firma Voorbeeld","Niet beschikbaar");
      return null;
    }

    ArrayList tabel=new ArrayList();
    StringBuffer sb=new StringBuffer();

    try{
      // The whole query goes URL-encoded as UTF-8 in the query string of a GET request.
      String location=webHost+"/php/cdlconnection/getData.php?SQL="+URLEncoder.encode(query,"UTF8");
      URL url= new URL(location);
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
      // The credentials are encoded with the platform default charset before Base64.
      conn.setRequestProperty("Authorization", "Basic " + 
                             java.util.Base64.getEncoder().encodeToString((instelling+":"+password).getBytes()));
      conn.setAllowUserInteraction(true);

      // readLine drops line breaks, so the reply lines are joined with no separator. Only '#'
      // between records and '~' between fields mark the structure.
      BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String line;
      while ( (line = br.readLine()) != null){
        sb.append(line);
      }
      br.close();
    }catch (Exception e){e.printStackTrace();return tabel;}


    if (logger.isDebugEnabled()){
      // the password is masked so it does not end up in the debug output
      String shown=query;
      if (password!=null && password.length()>0) shown=shown.replace(password,"********");
      // Each '#' is printed as a newline so that every record shows on its own line.
      System.out.println("\n================CDLWeb\n"+shown+"\n================\n"+
                          sb.toString().replaceAll("#","\n")+"\n================CDLWeb");
    }

    // A space goes in before each '#' so that two '#' in a row still give a record of " ".
    // Example: "1~x#2~y" becomes "1~x #2~y" and splits into ["1","x "] and ["2","y"], so every
    // record but the last keeps a trailing space on its last field. An empty reply still gives one
    // record holding one empty field.
    sb=new StringBuffer(sb.toString().replaceAll("#"," #"));
    String[] records=sb.toString().split("#");
    for (int i=0;i<records.length;i++){
      ArrayList record=new ArrayList();
      // split drops trailing empty fields, so records can differ in size. Callers check the size
      // before they index into a record.
      String[] fields=records[i].split("~");
      for (int j=0;j<fields.length;j++){record.add(fields[j]);}
      tabel.add(record);
    }

    return tabel;
  }

  /** escapes a value for use inside a quoted SQL string */
  static String sqlEscape(String value){
    // Backslashes are doubled and single quotes are doubled. For example, O'Brien becomes O''Brien
    // and a\b becomes a\\b.
    return value.replace("\\","\\\\").replace("'","''");
  }

  /** determine if we're connected To CDLWeb, asking for instelling and password when needed */
  static boolean connect(){
    if (connected) return true;
    // The host is read from the properties again on every connect attempt that is not already
    // connected.
    webHost=cdljava.prop.getProperty("cdlwebHost","*").trim();
    // Credentials are asked for only while they are null. They stay in place across calls until a
    // failed check clears them.
    if (instelling==null){
      getInput inst=new getInput(cdljava.THIS,"Geef naam van de instelling",' ');
      getInput.tekst="";inst.setVisible(true);
      instelling=inst.gettext().trim();
      inst.dispose();
    }

    if (password==null){
      getInput pass=new getInput(cdljava.THIS,"Geef het password",'*');
      getInput.tekst="";pass.setVisible(true);
      password=pass.gettext().trim();
      pass.dispose();
    }

    // The flag is set before the check query so that doSQL does not call connect again and
    // recurse.
    connected=true;

    // The password is not sent in the SQL. It is compared on this side with the fourth field,
    // index 3, of the returned row.
    ArrayList tabel=doSQL("SELECT * FROM `cdlweb_users` WHERE `instelling`='"+sqlEscape(instelling)+"' limit 1");
    if (tabel!=null && tabel.size()>0){
      ArrayList tabel0=(ArrayList)tabel.get(0);
      if ((tabel0.size()>3) && (tabel0.get(3).equals(password))){
        connected=true;
        return true;
      }
    }
    
    
    utils.warn(cdljava.THIS,"Geen contact met CDLWeb\ncontroleer Instelling en password","Geen contact met CDLWeb");
    // Clearing the credentials makes the next connect ask for both again.
    instelling=null;password=null;connected=false;
    return false;
  }

  /**connects and performs the chosen CDLWeb action */
  public cdlweb(int actie){
    // The result of connect is ignored, so the chosen action runs even when the connection failed.
    connect();

    // An actie value other than 1 to 4 does nothing beyond connecting.
    switch (actie){
      case 1 : new MaakInetOnderzoek(); break;
      case 2 : showOpenOnderzoek(); break;
      case 3 : scoorClient(); break;
      case 4 : haalData(); break;
    }
  }

  /** Sends an email via CDLWeb in a background thread */
  public static void verzend(String to,
                            final String from,
                            final String about,
                            final String message){



    final String mes = message;

    Thread mailing = new Thread("Mailing")
    {

      public void run()
      {
       // checkLijsten takes the same class lock, so the two threads cannot overwrite each other's
       // temporary utils.host and utils.secret.
       synchronized (cdlweb.class){ // host and secret stay this mail's until they are set back
        final String oldhost=utils.host;
        final String oldsecret=utils.secret;

        utils.host=webHost+"/";
        utils.secret=instelling+":"+password;
        logger.debug("start email");
        inform alert = new inform("Verzenden van mail naar " + to);


        StringBuffer sb=new StringBuffer();
        BufferedReader input0=null;

        // The message is encoded with the platform charset and sent as the POST body. The message=
        // parameter in the URL stays empty.
        byte[] message=mes.getBytes();

        StringBuffer sbuf= new StringBuffer(128);
        try{
          sbuf.append(webHost);
          sbuf.append("/php/cdlconnection/sendmemail.php?to=");
          sbuf.append(URLEncoder.encode(to,"UTF-8"));
          sbuf.append("&from=");
          sbuf.append(URLEncoder.encode(from,"UTF-8"));
          sbuf.append("&about=");
          sbuf.append(URLEncoder.encode(about,"UTF-8"));
          sbuf.append("&message=");

          ByteArrayOutputStream bout = new ByteArrayOutputStream();
          bout.write(message,0,message.length);


          URL url= new URL(sbuf.toString());
          HttpURLConnection conn = (HttpURLConnection)url.openConnection();
          // The header uses utils.secret, which was just set to instelling:password.
          conn.setRequestProperty("Authorization","Basic "+
                                   (java.util.Base64.getEncoder().encodeToString(utils.secret.getBytes())));
          conn.setDoOutput(true);
          conn.setRequestMethod("POST");


          OutputStream output=conn.getOutputStream();
          bout.writeTo(output);
          output.flush();
          output.close();

          // The server reply is kept with one '\n' per line so it can be logged and checked below.
          input0= new BufferedReader(new InputStreamReader(conn.getInputStream()));
          String line;
          while ( (line = input0.readLine()) != null ){
            sb.append(line);
            sb.append('\n');
          }
          input0.close();
        }
        catch (Exception ek){
          // The catch does not return, so the alert is still closed and host and secret are still
          // set back below.
          javax.swing.JOptionPane.showMessageDialog(null,"<html>Email NIET verzonden<br>neem zonodig contact op met Firma Voorbeeld</html>",
                ek.getMessage(),javax.swing.JOptionPane.WARNING_MESSAGE );
          logger.error(ek.getMessage());
          ek.printStackTrace();
        }

        if (logger.isDebugEnabled()){
          logger.debug("Return van phpMailer: "+sb.toString());
        }

        // The request can succeed over HTTP while the mail still fails. The service reports this
        // by a reply that starts with "Mail failed".
        if (sb.toString().startsWith("Mail failed")){
          javax.swing.JOptionPane.showMessageDialog(null,"<html>Email NIET verzonden<br>neem zonodig contact op met Firma Voorbeeld</html>",
                sb.toString(),javax.swing.JOptionPane.WARNING_MESSAGE );
        }

        alert.dispose();
        utils.host=oldhost;
        utils.secret=oldsecret;
       }
      }
    };
    mailing.start();
  }

  /** Show an open CDLWeb session in the system's browser
  */
  void showOpenOnderzoek(){
    // On Windows, rundll32 with url.dll,FileProtocolHandler opens the cdlwebSessies URL in the
    // default handler.
    try{Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler \""+cdljava.prop.getProperty("cdlwebSessies")+"\"");
    }
    catch (Exception e){
      logger.error(e.getMessage());
      e.printStackTrace();
      JOptionPane.showMessageDialog(cdljava.THIS,"Browser niet beschikbaar");
    }

  }

  /** scoor de client via internet is na nog te programmeren
  */
  void scoorClient(){
    utils.warn(null,"Deze functie is binnenkort beschikbaar","Binnenkort beschikbaar");
  }


  /** get the data the CDL App has picked up
  * by searching a usable client
  * and writing them into his CDL record
  */
  void haalData(){
    // Nothing is fetched when a local database is open and utils.host already starts with webHost.
    if ((cdljava.pers.db!=null) && (utils.host.startsWith(webHost))){
      utils.warn(cdljava.THIS,"Het ophalen van uw dossiers is niet nodig ","Niet nodig");
      return;
    }

    Thread ophalen = new Thread()
    {
      public void run()
      {
        // Rows arrive in id order. The loop looks up a client only when the client number in field
        // 1 differs from the one on the previous row.
        ArrayList tabel=doSQL("SELECT * FROM data ORDER BY `id` ASC");
        if (tabel.size()==0){
          utils.warn(null,"Geen data beschikbaar!","Data halen klaar");
          return;
        }

        // -1 forces a client lookup for the first usable row.
        int clientId=-1;
        //loop over de resultaten
        Iterator tab = tabel.iterator();

        while (tab.hasNext()){
          ArrayList record=(ArrayList)tab.next();
          
          // Only rows with exactly four fields are handled: id, nummer, datum and tekst.
          if (record.size()==4){

            String id=(String)record.get(1);
            if (Integer.parseInt(id)!=clientId){
              clientId=Integer.parseInt(id);
              //tabel is van de form: id,nummer,datum,tekst
              ArrayList antwoord=doSQL("SELECT * FROM `clients` WHERE `id`="+clientId+" LIMIT 1");
              ArrayList client=(ArrayList)antwoord.get(0);
              //import client Data; neem meteen vanuit clients_table
              if (client.size()>1){
                cdljava.pers.leeg();cdljava.pers.dirty=true;
                cdljava.pers.naam.setText((String)client.get(1));
                cdljava.pers.voornaam.setText((String)client.get(2));
                cdljava.pers.geboortedatum.setText(utils.reverseGBD((String)client.get(3)));
                cdljava.pers.kenmerk.setText((String)client.get(8));
                cdljava.pers.zoek();
                // A hit count of exactly two is treated as a single usable match. Any other count
                // makes the user choose or create the client by hand.
                if (cdljava.pers.hits.getItemCount()!=2) {
                  utils.warn(cdljava.THIS,"Client niet gevonden of meerdere clients mogelijk\n kies in het personaliavenster de juiste cli\u00ebnt of maak en nieuwe aan.","Meerdere mogelijkheden");
                  cdljava.pers.setVisible(true);
                  try{
                    // This loop polls every 100 ms until the personalia window closes. It blocks
                    // this background thread and not the window itself.
                    while (cdljava.pers.isShowing()){Thread.currentThread().sleep(100);}
                  }catch (Exception e){e.printStackTrace();}
                }
                else cdljava.pers.setVelden(1);
                cdljava.pers.setVisible(false);
              }
            }// einde nieuwe client
            // When no client is selected, the row is neither saved nor deleted, so it stays on the
            // server.
            if (cdljava.pers.dbClientIndex!=-1){ //alleen als er ook een client is
              cdljava.pers.databuffer=new StringBuffer();
              cdljava.pers.databuffer.append("datum : "+(String)record.get(2));

              // HTML <br> breaks in the text become newlines.
              cdljava.pers.databuffer.append("\n"+((String)record.get(3)).replaceAll("<br>","\n").trim());
              cdljava.pers.databuffer.append("\n");
              // The row is deleted from the server only after saveData has been called for it.
              cdljava.pers.saveData();

              //delete data
              doSQL("DELETE FROM `data` WHERE `data`.`id` = " + record.get(0) + " LIMIT 1;");
            }
          }
        }
        utils.warn(null,"Alle data van CDLweb overgebracht","Data halen klaar");
      }
    };
        ophalen.start();
  }

  /** checkLijsten uploads the lists in lijsten that are not yet available on the server
  */
  public static void checkLijsten(final String[] lijsten){
    // Each call uploads on its own thread. The list entries are read when that thread runs.
    new Thread(){
      public void run(){
       // The class lock is shared with verzend while host and secret point at this service.
       synchronized (cdlweb.class){ // host and secret stay this upload's until they are set back
       String oHost=utils.host;
       String oSecret=utils.secret;
       try{
        utils.host=webHost+"/";
        utils.secret=instelling+":"+password;
        for (int i=0;i<lijsten.length;i++){
          // The string "null" ends the list, so any entries after it are ignored.
          if (lijsten[i].equals("null")) break;
          // A list is uploaded only when its .lijst file is not found under this instelling.
          if (!utils.fileExists(new URL(webHost+"/"+instelling+"/lijsten/"+lijsten[i]+".lijst"))){
            // The local .zip is read from lijstpad and written to the server under the .lijst
            // name.
            StringBuffer sb=utils.readFile(new URL(cdljava.lijstpad+lijsten[i]+".zip"));
            logger.debug(utils.writeFile(sb.toString(),new URL(webHost+"/"+instelling+"/lijsten/"+lijsten[i]+".lijst"),false));
          }
        }
       }catch (Exception e){logger.error(e.getMessage());}
       // These lines come after the try, so host and secret are set back even when an upload
       // throws.
       utils.host=oHost;
       utils.secret=oSecret;
       }
      }
    }.start();
  }
}
