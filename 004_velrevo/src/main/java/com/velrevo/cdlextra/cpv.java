/*
 * Scores a line of 44 integer answers into eight subscale sums and stores them in a host session's
 * data buffer or in a chosen file. With a cdljava instance, the constructor scores immediately
 * from the session buffer. Standalone, a Start button picks a file and looks for the "vasitems cpv
 * 1:" line first. do_cpv fills the it array, then builds each sum from getAnt, which rounds an
 * answer to tens. It logs the result, saves it, clears running and closes the window or exits.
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

public class cpv extends TesterFrame
{
	cdljava p=null;
	StringBuffer out = new StringBuffer();
	/**
	 * Answers are stored at indices 1 to 44, so index 0 is never used.
	 */
	int it[] = new int[45];
	String fln; //default vragenlijst
	String item;
	Button start;

	public static void main(String[] args) 
	{
		new cpv();
	}
	
	public cpv(){
		super("Bereken CPV Diagnose");
		init();
	}
	
	public cpv(cdljava p1){
		try{
		p = p1;
		if(p == null){
			System.out.println("pers=null\nExtra scoring voor cpv kan alleen in CDLJavapro");
			return;
		}
		// An exception here, for instance from too few or non-integer answers, opens the
		// interactive window instead.
		do_cpv();
	    }//try
	    catch(Exception e){ 
	    	init();
        }//catch
	}//cpv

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
	 }//catch

         StringTokenizer token = new StringTokenizer(data.toString(),System.getProperty("line.separator"));                    
         while( token.hasMoreTokens() ){
		  String buf = token.nextToken();
		  // The last matching line wins. If none matches, the user gets a warning and nothing is
		  // scored.
		  if(buf.startsWith("vasitems cpv 1:")) {
				item = buf.substring(buf.indexOf(':')+1);
					status=1;
				}
         }//while
         if(status!=0)do_cpv();
         else  {JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);}
	} //if
}//actionperformed


    void do_cpv(){

		if(p != null){
			StringTokenizer token = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));                    
				while( token.hasMoreTokens() ){
			   		String b = token.nextToken();
					if(b.startsWith("vasitems cpv 1:"))  {
					item = b.substring(b.indexOf(':')+1);
					}
	        }//while
       }//if


	StringTokenizer token = new StringTokenizer(item," \n");
    // Exactly 44 tokens are read. Fewer throws NoSuchElementException, and extra tokens are
    // ignored.
    for(int i=1; i<45 ;i++) {
		String b = token.nextToken();
		it[i] =Integer.parseInt(b);
       }//for
	
	out.append( "\nscore cpv : ");

	// Across the eight groups each of the 44 items is used exactly once: seven groups of six plus
	// items 43 and 44.
	int cnt=getAnt(17)+getAnt(19)+getAnt(21)+getAnt(24)+getAnt(30)+getAnt(35);
	out.append(cnt+" ");
	
	cnt=getAnt(3)+getAnt(9)+getAnt(12)+getAnt(26)+getAnt(27)+getAnt(38);
	out.append(cnt+" ");
	
	cnt=getAnt(6)+getAnt(8)+getAnt(20)+getAnt(23)+getAnt(31)+getAnt(32);
	out.append(cnt+" ");
	
	cnt=getAnt(2)+getAnt(7)+getAnt(34)+getAnt(39)+getAnt(40)+getAnt(42);
	out.append(cnt+" ");
	
	cnt=getAnt(1)+getAnt(4)+getAnt(10)+getAnt(16)+getAnt(29)+getAnt(41);
	out.append(cnt+" ");
	
	cnt=getAnt(5)+getAnt(11)+getAnt(13)+getAnt(25)+getAnt(33)+getAnt(37);
	out.append(cnt+" ");
	
	cnt=getAnt(14)+getAnt(15)+getAnt(18)+getAnt(22)+getAnt(28)+getAnt(36);
	out.append(cnt+" ");
	
	// The last group has only two items, so its range is 0 to 20, while the others range from 0 to
	// 60 for answers from 0 to 100.
	cnt=getAnt(43)+getAnt(44);
	out.append(cnt+"\n");

	System.out.println("berekend: "+out.toString());

	if(p != null){
		// The session buffer is cleared, so only the score text is saved.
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
    }//do_cpv

    // rounds answer i to the nearest tenth and maps it to its score
    int getAnt(int i)
    {
		// c maps each index to itself, so the result equals the rounded value; an answer above 104
		// yields an index past c and throws.
		int cnt, c[]={0,1,2,3,4,5,6,7,8,9,10};
		// Rounding is half-up; e.g. 45 gives 4.5 and returns 5, and 44 gives 4.4 and returns 4.
		cnt=(int)Math.round(((float) it[i]/10.0));
		System.out.println("waarde: "+i+" \t"+it[i]+"\t"+c[cnt]);
		return c[cnt];
	}

   public void init() {  
          getContentPane().add(new JLabel( "<html><h1><img src=\"file:pics/tester.gif\">CPV Diagnose</h1></html>"), "North" );
          setSize(480,240); 
          start = new Button("Start");
          start.addActionListener(this);
          getContentPane().add("South",start);
	      bepaalMidden();
          setVisible(true);
       }//init

}//cpv
