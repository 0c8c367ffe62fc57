/*
 * Turns up to 28 integer answers into one averaged score and stores it in a host session's data
 * buffer or in a chosen file. With a cdljava instance, the constructor scores straight from the
 * session's "vasitems des 1:" line. Otherwise the Start button prompts for a file and scores once
 * that line is found. do_des writes the score, saves it, clears running and then closes the window
 * or exits.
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

public class des extends TesterFrame{
	cdljava p=null;
	StringBuffer out = new StringBuffer();
	String fln; //default vragenlijst
	String item;
	Button start;

	public des(){
		super("Bereken DES Diagnose");
		init();
	}
	public des(cdljava pp){
		 try{
		   p = pp;
			if(p == null){
				System.out.println("pers=null\nExtra scoring voor des kan alleen in CDLJavapro");
				return;
			}
			// If scoring throws, for example because no answer line exists so item is null, the
			// interactive window opens instead.
			do_des();
	    }//try
	    catch(Exception e){
	    	init();
        }//catch
	}//des

	public static void main(String[] s) 
	{
		new des();
	}
	
public void actionPerformed(ActionEvent e) {
	 StringBuffer data = new StringBuffer();
     int status=0;

	if (e.getSource().equals(start)) {
	 try{
		 fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
		 data=utils.readFile(new URL(fln));
	 } 
	  catch (Exception e2){
		 System.out.println(e2.getMessage());
	  }
			 
     StringTokenizer token = new StringTokenizer(data.toString(),System.getProperty("line.separator"));                    
     while( token.hasMoreTokens() ){
		String buf = token.nextToken();
		if(buf.startsWith("vasitems des 1:")) {
	 		item = buf.substring(buf.indexOf(':')+1);
			status=1;
		}
     }//while
     // status stays 0 when the file could not be read or holds no answer line, which triggers the
     // warning instead of scoring.
     if(status!=0)do_des();
     else  {JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);}
   } //if
}//actionperformed


    void do_des(){
        int score=0,it,total=0;

		if(p != null){
			StringTokenizer token = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));                    
				while( token.hasMoreTokens() ){
			   		String b = token.nextToken();
					if(b.startsWith("vasitems des 1:"))  {
					item = b.substring(b.indexOf(':')+1);
					}
	        }//while
       }//if


	StringTokenizer token = new StringTokenizer(item," \n");
    // At most 28 tokens are read, the loop stops early when fewer exist, and any extras are
    // ignored.
    for(int i=0; i<28 && token.hasMoreTokens();i++) {
       	  String b = token.nextToken().trim();
       	  it=Integer.parseInt(b);
	      // Integer division truncates each answer to a multiple of ten toward zero; e.g. 57 adds
	      // 50 and 9 adds 0.
	      total=total + ((it/10)*10);
       }//for

    // The divisor is always 28, so short answer lists lower the score; e.g. fourteen answers of 80
    // total 1120, giving 40.
    score=total/28;
    out.append( "\nscore des : ");
    out.append( score);
    out.append( "\n");

	if(p != null){
		// The session buffer ends up holding only the score text.
		p.pers.databuffer.setLength(0);
	    p.pers.databuffer.append(out);
	    p.pers.saveData();
	}
	else
	{
	   utils.save(out.toString(),null, fln,"");	
	}
	
	 running=false;

	if(p != null)dispose();
	   else System.exit(0);
}//do_des

   public void init() {  
          getContentPane().add(new JLabel( "<html><h1><img src=\"file:pics/tester.gif\">DES Diagnose</h1></html>"), "North" ); 
          setSize(480,240); 
          start = new Button("Start");
          start.addActionListener(this);
          getContentPane().add("South",start);
          bepaalMidden();
          setVisible(true);
	}//init

}//des
