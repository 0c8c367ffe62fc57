/*
 * Scores a string of digit answers into five section levels from 0 to 2 plus their total. It reads
 * the "item dib 1:" line from a host session or from a chosen dossier file, and stores the result
 * back in that session or file. do_dib turns each character into a value c, sums sections with
 * some items subtracted, and bands each sum. It then saves, clears running and closes or exits.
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

public class dib extends TesterFrame
{
	public cdljava p=null;
	StringBuffer out = new StringBuffer();
	String fln;
	String item;
	Button start;
	/**
	 * Holds the full dossier text, read from the chosen file standalone or from the session buffer
	 * in host mode.
	 */
	StringBuffer itembuffer = new StringBuffer();

	public dib(){
		super("Bereken dib consistentie");
		init();
	}
	public dib(cdljava pp)
	{
		 try{
		   p = pp;
			if(p == null)
			{
				System.out.println("pers=null\nExtra scoring voor DIB kan alleen in CDLJavapro");
				return;
			}
			do_dib();
	    }//try
	    catch(Exception e)
	    {
        	// Only a failing do_dib reaches here, which needs a non-null p, so noexit is set to
        	// true whenever this fallback runs.
        	noexit = p != null;
        	init();
        }//catch
	}//dib

	public static void main(String[] args) 
	{
		new dib();
	}

public void actionPerformed(ActionEvent e) {
	  int status=0;

	if (e.getSource().equals(start)) 
	{
	 try{
		 fln="file:"+utils.haalfln(this,"Kies een dossier: ",fln,"*",0);
		 itembuffer=utils.readFile(new URL(fln));
	 } 
	 catch (Exception e2){
		 System.out.println(e2.getMessage());
        }

	// Only checks that the text occurs anywhere. do_dib itself needs a line that starts with it.
	if(itembuffer.toString().indexOf("item dib 1:")>-1)status=1;
        if(status!=0)do_dib();
        else  {JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);}
      } //if
}//actionperformed


    void do_dib()
    {
		// out is rebuilt on each run, so repeated scoring does not pile up results.
		out = new StringBuffer( "\nscore dib_diagnose : ");

		// The session buffer is used only when no file has been chosen.
		if(p != null && fln == null)
		{
			itembuffer=p.pers.databuffer;
		}

		StringTokenizer token = new StringTokenizer(itembuffer.toString(),System.getProperty("line.separator"));                    
		while( token.hasMoreTokens() )
		{
		   String b = token.nextToken();
			if(b.startsWith("item dib 1:"))  {
				// 11 is the length of the prefix "item dib 1:", so item holds only the answers.
				item = b.substring(11).trim();
			}
        }

		// c runs from 1 to 29, and item needs at least 29 characters. Answer '0' gives 3 and '3'
		// gives 0.
		int c[] = new int[30];

		// answers are digits; the score is 3 minus the answer
		for(int i=1;i<30;i++) {c[i]=3-(item.charAt(i-1)-48);

	}//for

	int s1a=c[1]+c[2]+c[3]+c[4];
	int s1b=0;
	// The sum is banded: 0–1 gives 0, 2–3 gives 1, 4 or more gives 2; e.g. values 2,1,0,0 sum to
	// 3, giving 1.
	if(s1a>3)s1b=2;
	else if (s1a>1) s1b=1;

	int s2a=c[5]+c[6]+c[7]+c[8]+c[9];
	int s2b=0;
	if(s2a>5)s2b=2;
	else if (s2a>2)s2b=1;

	// Item 14 counts against this section.
	int s3a=c[10]+c[11]+c[12]+c[13]-c[14];
	int s3b=0;
	if(s3a>4)
		s3b=2;
	else if (s3a>2) s3b=1;

	// A 2 on item 10 or 13 together with a 2 on item 11 or 12 forces the top level, whatever the
	// sum.
	if((c[10]==2||c[13]==2)&&(c[11]==2||c[12]==2))s3b=2;

	// Items 20 and 21 subtract and item 22 adds.
	int s4a=(c[15]+c[16]+c[17]+c[18]+c[19])-(c[20]+c[21])+c[22];
	int s4b=0;
	if(s4a>3)s4b=2;
	else if (s4a>1) s4b=1;

	int s5a=c[23]-c[24]+c[25]+c[26]+c[27]+c[28]+c[29];
	int s5b=0;
	if(s5a>5)s5b=2;
	else if (s5a>2)s5b=1;


    // The last number is the sum of the five levels, between 0 and 10.
    out.append( " "+s1b+" "+s2b+" "+s3b+" "+s4b+" "+s5b+" "+(s1b+s2b+s4b+s5b+s3b)+"\n" );

	if(p != null)
	{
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
    }//do_dib

   public void init() {  
          getContentPane().add(new JLabel( "<html><h1><img src=\"file:pics/tester.gif\">Dib</h1></html>"), "North" );
          setSize(480,240); 
          start = new Button("Start");
          start.addActionListener(this);
          getContentPane().add("South",start);
          bepaalMidden();
          setVisible(true);
       }//init

}//dib
