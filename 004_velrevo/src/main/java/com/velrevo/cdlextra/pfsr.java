/*
 * Classifies 24 five-choice answers into nine counters and writes them out as an HTML profile
 * table. Each answer digit picks one character from that item's key row. The character names one
 * of three groups (E, I, M) crossed with one of three columns (OD, ED, NP). The answers come from
 * a line starting with "item pfsr 1:", read from the host's data buffer inside do_pfsr or from a
 * user-chosen file in actionPerformed, and the table replaces the buffer or file content before
 * the frame closes.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class pfsr extends TesterFrame{
	/**
	 * Host program; null in standalone mode, which switches saving to the chosen file and closing
	 * to System.exit.
	 */
	public cdljava p=null;
	StringBuffer out=new StringBuffer();
	String fln;
	String item;
	Button start;

	public pfsr(){
		super("Bereken pfsr maten");
		init();
	}

	/**
	 * Scores directly from the host; if scoring throws, init shows the standalone window instead.
	 */
	public pfsr(cdljava p){
		try{
			this.p=p;
			if (p==null) {
				System.out.println("pers=null\n"+
						"Extra scoring voor PFSR kan alleen in CDLJavapro");
				return;
			}
			do_pfsr();
		}catch(Exception e){init();}
	}

	/**
	 * Loads a chosen file and scores its last matching line; a failed read leaves d empty, so the
	 * warning shows.
	 */
	public void actionPerformed(ActionEvent e) {
		StringBuffer d = new StringBuffer();
		boolean ok;
		if (e.getSource().equals(start)) {
			try {
				fln = "file:" +utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
				d = utils.readFile(new URL(fln));
			}catch (Exception ee) {System.out.println(ee.getMessage());}

			StringTokenizer t = new StringTokenizer(d.toString(),System.getProperty("line.separator"));
			ok=false; 
			while (t.hasMoreTokens()){
				String n = t.nextToken();
				if (n.startsWith("item pfsr 1:")){
					item = n.substring(n.indexOf(':')+1);         
					ok=true;
				}
			}
			if (ok)
				do_pfsr();
			else JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
		}
	}

	void do_pfsr() {
		// With a host, the answer line is always re-read here from its buffer, and the last
		// matching line wins.
		if (p!=null){
			StringTokenizer t = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));
			while (t.hasMoreTokens()){
				String n = t.nextToken();
				if (n.startsWith("item pfsr 1:")){
					item = n.substring(n.indexOf(':')+1);                               
				}
			}
		}
		// One row per item, one character per answer option 1..5
		String[] key={
				"Me,EI",
				",Ii.I",
				",me/E",
				"m/M.,",
				"IIEi.",
				",MIMe",
				"IEIIE",
				"E./,e",
				"M/ei/",
				"EIIEm",
				"M/mEM",
				"./im,",
				",E.me",
				"m/Mem",
				"/,Mm.",
				"iI,eE",
				"mi,EI",
				"I,/mM",
				"EiI.I",
				",/MIm",
				".IeiI",
				",,me/",
				"/.E.,",
				"eMi,E"
		};
		// Counter names are group letter then column: lowercase key letters count as NP, uppercase
		// as ED, and the marks '.', ',' and '/' as OD for I, M and E.
		int eNp=0,iNp=0,mNp=0;
		int eEd=0,iEd=0,mEd=0;
		int eOd=0,iOd=0,mOd=0;

		for(int nu=0;nu<24;nu++){
			// Positions 1 to 24 of item hold digits '1' to '5', and subtracting 49 turns them into
			// key indexes 0 to 4. For item 1 with key "Me,EI", answer '3' picks ',' and adds to
			// mOd. Position 0 is not read.
			switch(key[nu].charAt(item.charAt(nu+1)-49)){
			case 'i' : iNp++;break;
			case 'I' : iEd++;break;
			case 'e' : eNp++;break;
			case 'E' : eEd++;break;
			case 'm' : mNp++;break;
			case 'M' : mEd++;break;
			case '.' : iOd++;break;
			case ',' : mOd++;break;
			case '/' : eOd++;break;
			default: break;
			}
		}

		// Percentages divide by 24.0 so they keep their fraction; a group with 6 answers prints
		// 25.
		DecimalFormat df=new DecimalFormat("   #.##");

		out.append("\n<text><table><caption>Profiel van de PFSR</caption><tr><td></td><td>OD</td><td>ED</td><td>NP</td><td>Totaal</td><td>%</td></tr>");
		out.append("\n<tr><td>E</td><td>"+eOd+"</td><td>"+eEd+"</td><td>"+eNp+"</td><td>"+(eOd+eEd+eNp)+"</td><td>"+df.format(((eOd+eEd+eNp)*100/24.0))+"%</td></tr>");
		out.append("\n<tr><td>I</td><td>"+iOd+"</td><td>"+iEd+"</td><td>"+iNp+"</td><td>"+(iOd+iEd+iNp)+"</td><td>"+df.format(((iOd+iEd+iNp)*100/24.0))+"%</td></tr>");
		out.append("\n<tr><td>M</td><td>"+mOd+"</td><td>"+mEd+"</td><td>"+mNp+"</td><td>"+(mOd+mEd+mNp)+"</td><td>"+df.format(((mOd+mEd+mNp)*100/24.0))+"%</td></tr>");
		out.append("\n<tr><td>Totaal</td><td>"+(eOd+iOd+mOd)+"</td><td>"+(eEd+iEd+mEd)+"</td><td>"+(eNp+iNp+mNp)+"</td><td>"+(eOd+iOd+mOd+eEd+iEd+mEd+eNp+iNp+mNp)+"</td><td>"+df.format(((eOd+iOd+mOd+eEd+iEd+mEd+eNp+iNp+mNp)*100/24.0))+"%</td></tr>");
		out.append("\n<tr><td>%</td><td>"+df.format(((eOd+iOd+mOd)*100/24.0))+"%</td><td>"+df.format(((eEd+iEd+mEd)*100/24.0))+"%</td><td>"+df.format(((eNp+iNp+mNp)*100/24.0))+"%</td><td>"+df.format(((eOd+iOd+mOd+eEd+iEd+mEd+eNp+iNp+mNp)*100/24.0))+"%</td><td>100%</td></tr>");
		out.append("\n</table><br/>\n</text>\n");

		// Clearing the buffer first leaves only the table in the host's data and drops the answer
		// line.
		if (p!=null){
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}
		else
			utils.save(out.toString(),null,fln,"");

		running=false;    
		// Embedded runs dispose only this frame; standalone runs end the JVM.
		if (p!=null){ 
			dispose(); // Gooi alles maar weg hier.
		}else{
			System.exit(0);
		}
	}
	/**
	 * Builds the standalone window, whose Start button sends its clicks to actionPerformed.
	 */
	public void init(){
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">PFSR</h1></html>"), BorderLayout.NORTH);
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH,start);
		bepaalMidden();
		setVisible(true);
	}

	public static void main(String[] args) {
		new pfsr();
	}
}
