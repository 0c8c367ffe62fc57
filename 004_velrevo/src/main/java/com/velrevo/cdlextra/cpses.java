/*
 * Computes a three-part score from a line of numeric answers and writes the result either into a
 * host session's data buffer or to a chosen file. Given a cdljava instance, the constructor scores
 * at once from p.pers.databuffer. The no-argument constructor instead opens a window whose Start
 * button asks for a file, reads it, finds the "vasitems cpses 1:" line and then scores. do_cpses
 * splits the answers, sums them into three groups and appends the integer group averages to out.
 * After saving it clears running and either closes the window or ends the process.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class cpses extends TesterFrame{
	cdljava p=null;
	StringBuffer out = new StringBuffer();
	String fln; //default vragenlijst
	/**
	 * Text after the first colon of the answer line; it must be set before do_cpses runs, or the
	 * tokenizer there throws.
	 */
	String item;
	Button start;

	public static void main(String[] s) 
	{
		new cpses();
	}
	public cpses(){
		super("Bereken cpses Diagnose");
		init();
	}
	
	public cpses(cdljava pp){
		 try{
		   p = pp;
			if(p == null){
				System.out.println("pers=null\nExtra scoring voor cpses kan alleen in CDLJavapro");
				return;
			}
			do_cpses();
	    }//try
	    catch(Exception e){
	    	init();
        }//catch
	}//cpses
	
	public void actionPerformed(ActionEvent e) {
		StringBuffer data = new StringBuffer();
		int status=0;
		if (e.getSource().equals(start)) {
		 try{
			 // If choosing or reading fails, only the message is printed and data stays empty, so
			 // no line matches and the warning dialog is shown.
			 fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
			 data=utils.readFile(new URL(fln));
		 } 
		 catch (Exception e2){
			 System.out.println(e2.getMessage());
		  }
			 
         StringTokenizer token = new StringTokenizer(data.toString(),System.getProperty("line.separator"));                    
         while( token.hasMoreTokens() ){
  		  String buf = token.nextToken();
			// If several lines match, the last one wins because item is overwritten each time.
			if(buf.startsWith("vasitems cpses 1:")) {
				item = buf.substring(buf.indexOf(':')+1);
				status=1;
			}
         }//while
         if(status!=0)do_cpses();
         else  {JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);}
        } //if
	}//actionperformed


      public void init() {  
          getContentPane().add(new JLabel( "<html><h1><img src=\"file:pics/tester.gif\">DES Diagnose</h1></html>"), "North" ); 
          setSize(480,240); 
          start = new Button("Start");
          start.addActionListener(this);
          getContentPane().add("South",start);
          bepaalMidden();
          setVisible(true);
	}//init

	void do_cpses(){
		int dim1=0,dim2=0,dim3=0;
		int cnt=1;
		int sc;

		if(p != null){
			// In host mode the answer line always comes from the session buffer.
			StringTokenizer token = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));                    
				while( token.hasMoreTokens() ){
			    		String b = token.nextToken();
						if(b.startsWith("vasitems cpses 1:"))  {
						item = b.substring(b.indexOf(':')+1);
						}
		        }//while
	        }//if
		StringTokenizer token = new StringTokenizer(item," \n");
		while( token.hasMoreTokens() ){
		    String b = token.nextToken().trim();
		    // round each answer up to the next multiple of 10
		    sc = (int) (10.0 * Math.ceil(Double.parseDouble(b)/10.0));
		    // cnt numbers the answers from 1: answers 1–5 go to dim1, 6–14 to dim2 and 15–22 to
		    // dim3, and any later ones are ignored; e.g. five answers of 43 each become 50, so
		    // dim1 is 250.
		    switch(cnt) {
		    case  1 :
		    case  2 :
		    case  3 :
		    case  4 :
		    case  5 : dim1=dim1+sc; break;
		    case  6 :
			case  7 :
  			case  8 :
  			case  9 :
  			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 : dim2 = dim2 + sc; break;
		    case 15 :
		    case 16 :
		    case 17 :
		    case 18 :
		    case 19 :
		    case 20 :
		    case 21 :
		    case 22 : dim3 = dim3 + sc; break;
		    } //sw
		cnt++;
        } //while
        
        out.append("\nscore cpses : ");
		// Divisors are the fixed group sizes, so missing answers lower the average; e.g. dim1 of
		// 250 gives 250/5 = 50.
		out.append(""+(dim1/5)+" ");
		out.append(""+(dim2/9)+" ");
		out.append(""+(dim3/8)+"\n");
		
		if(p != null){
		   // The whole session buffer, answer lines included, is replaced by the score text before
		   // saveData.
		   p.pers.databuffer.setLength(0);
	       p.pers.databuffer.append(out);
	       p.pers.saveData();
		   }
		else
		{
			utils.save(out.toString(),null, fln,"");	
		}
		 running=false;

		// In host mode only this window closes; standalone, the JVM exits.
		if(p != null)
			dispose();
		else System.exit(0);

    }//do_cpses
}//cpses
