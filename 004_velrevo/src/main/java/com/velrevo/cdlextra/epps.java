/*
 * Counts how many of 15 fixed character pairs in an answer string are equal, as a consistency
 * score. The string comes from the "item epps 1:" line of a host session's buffer or of a file
 * chosen through the Start button. do_epps compares the pairs, appends the count, saves it to the
 * session or the file, clears running and closes or exits.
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

public class epps extends TesterFrame{
	public  cdljava p=null;
	StringBuffer out = new StringBuffer();
	String fln; //default vragenlijst
	String item;
	Button start;

	public epps(){
		super("Bereken epps consistentie");
		init();

	}
	public epps(cdljava pp){
		 try{
		   p = pp;
			if(p == null){
				System.out.println("pers=null\nExtra scoring voor EPPS kan alleen in CDLJavapro");
				return;
			}
			// A failure while scoring, such as a missing or too short answer line, falls back to
			// the interactive window.
			do_epps();

	    }//try
	    catch(Exception e){ 
        	init();
        }//catch
	}//epps

	public static void main(String[] s) 
	{
		new epps();
	}

public void actionPerformed(ActionEvent e) 
{
	StringBuffer data = new StringBuffer();
	int status=0;
	if (e.getSource().equals(start)) 
	{
	 try{
		 fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
		 data=utils.readFile(new URL(fln));
	 } 
	 catch (Exception e2){
		 System.out.println(e2.getMessage());
	 }						
	 StringTokenizer token = new StringTokenizer(data.toString(),System.getProperty("line.separator"));                    
	 while( token.hasMoreTokens() )
		 {
		  String buf = token.nextToken();
		  if(buf.startsWith("item epps 1:")) 
		  {
			// item keeps everything after the first colon, including any leading space. The
			// indices below count from that point.
			item = buf.substring(buf.indexOf(':')+1);
			status=1;
		  }
         }//while
     if(status!=0) do_epps();
     else  
		 {JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);}
	 }//if
}//actionperformed


    void do_epps()
    {
		int cnt=0;

		if(p != null){
			StringTokenizer token = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));                    
				while( token.hasMoreTokens() ){
				  String buf = token.nextToken();
				  if(buf.startsWith("item epps 1:")) {
					item = buf.substring(buf.indexOf(':')+1);
				  }
	        }
        }

	// count repeated item pairs that were answered the same way
	int k1=1;int k2=151;

	// Compared positions are 1,7,13,19,25 with 151–175, then 26–50 with 101–125, then 51–75 with
	// 201–225, each step six apart. item therefore needs at least 226 characters.
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2+=6;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2+=6;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2+=6;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2+=6;
	// After the fifth pair k1 moves by one and k2 jumps to a new block.
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=1;k2=101;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=107;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=113;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=119;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=125;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=1;k2=201;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=207;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=213;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=219;
	if(item.charAt(k1)==item.charAt(k2))cnt++; k1+=6;k2=225;
	if(item.charAt(k1)==item.charAt(k2))cnt++;

    // The count ranges from 0 to 15.
    out.append("\nscore epps_consistentie : ");
    out.append(""+cnt+"\n");

	if(p != null)
	{
		// The session buffer is replaced by the score text alone before it is saved.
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
    }//do_epps

   public void init() {  
          getContentPane().add(new JLabel( "<html><h1><img src=\"file:pics/tester.gif\">Epps</h1></html>"), "North" ); 
          setSize(480,240); 
          start = new Button("Start");
          start.addActionListener(this);
          getContentPane().add("South",start);
          bepaalMidden();
          setVisible(true);
}//init

}//epps
