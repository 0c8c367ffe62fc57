/*
 * Computes a single pdq-4 diagnosis score from a string of answer digits and writes it as one
 * line. Inside cdljava, the constructor reads the answers from the person's databuffer and writes
 * the result back there. Standalone, main opens a small window; its Start button reads a chosen
 * file and hands the result to utils.save. Both paths end in do_pdq4, which then closes the window
 * or exits the JVM.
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

public class pdq4 extends TesterFrame{
	public cdljava p=null;
	public cdljava parent=null;
	boolean standalone=false;
	Button start;
	String item=null;
	StringBuffer out=new StringBuffer();
	String fln;

	public pdq4(cdljava pers){
		try{
			parent=pers;
			p=pers;
			if(p==null){
				System.out.println("pers=null\nExtra scoring voor PDQ4 kan alleen in CDLJavapro");
				return;
			}
			// Takes everything after the first ':' in the buffer as a provisional answer string;
			// do_pdq4 rescans the buffer line by line and replaces it with the last 'item pdq-4
			// 1:' line when there is one.
			item=p.pers.databuffer.substring(p.pers.databuffer.toString().indexOf(':')+1);
			do_pdq4();
		}catch(Exception e){e.printStackTrace();}
	}
	
	 public void init(){
		 setSize(480,240);
		 start=new Button("Start");
		 start.addActionListener(this);
		 getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">PDQ4</h1></html>"),"North");
		 getContentPane().add("South",start);
		 bepaalMidden();
		 setVisible(true);
	 }

	public pdq4(){
		super("Bereken pdq4 diagnose");
		init();
	}
	public void actionPerformed(ActionEvent taction){
		StringBuffer ben=new StringBuffer();
		boolean gevonden=false;
		if(taction.getSource().equals(start)){
			try{
				// The chooser's answer gets a file: prefix so it can be opened as a URL; a failure
				// is only printed, leaving ben empty, so no line matches and the warning dialog
				// appears.
				fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
				ben=utils.readFile(new URL(fln));
			}catch(Exception e){System.out.println(e.getMessage());}
			StringTokenizer stjes=new StringTokenizer(ben.toString(),System.getProperty("line.separator"));
			while(stjes.hasMoreTokens()){
				String t=stjes.nextToken();
				// When several lines match, the last one wins.
				if(t.startsWith("item pdq-4 1:")){
					item=t.substring(t.indexOf(':')+1);
					gevonden=true;
				}
			}
			if(gevonden)
				do_pdq4();
			else
				JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
		}

	}
	void do_pdq4(){
		if(p!=null){
			StringTokenizer stjes=new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));
			while(stjes.hasMoreTokens()){
				String t=stjes.nextToken();
				if(t.startsWith("item pdq-4 1:")){
					item=t.substring(t.indexOf(':')+1);
				}
			}
		}
		// Positions 98 to 103 feed impuls; the answer string needs at least 104 characters or
		// charAt throws.
		int impuls=0;
		if(item.charAt(98)=='1')impuls++;
		if(item.charAt(99)=='1')impuls++;
		if(item.charAt(100)=='1')impuls++;
		if(item.charAt(101)=='1')impuls++;
		if(item.charAt(102)=='1')impuls++;
		if(item.charAt(103)=='1')impuls++;
		// border counts the eight listed positions answered '1' and gains one more when impuls
		// exceeds 1, so it ranges 0 to 9; e.g. ones at 6 and 19 plus ones at 98 and 99 give 2 + 1
		// = 3.
		int border=0;
		if(item.charAt(6)=='1')border++;
		if(item.charAt(19)=='1')border++;
		if(item.charAt(32)=='1')border++;
		if(item.charAt(45)=='1')border++;
		if(item.charAt(58)=='1')border++;
		if(item.charAt(69)=='1')border++;
		if(item.charAt(78)=='1')border++;
		if(item.charAt(93)=='1')border++;
		if(impuls>1)border++;
		out.append("score pdq-4-diagnose : ");
		out.append(border);
		out.append("\n");
		// Inside cdljava the databuffer is emptied and refilled with just the score line before
		// saving.
		if(p!=null){
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}else
			utils.save(out.toString(), null,fln,"");
		running=false;
		// Embedded use only closes this window; standalone use ends the whole JVM.
		if(p!=null){dispose();}else{System.exit(0);}
	}
	public static void main(String[] args){
		new pdq4();
	}
}
