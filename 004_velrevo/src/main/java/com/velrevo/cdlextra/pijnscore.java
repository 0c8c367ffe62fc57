/*
 * Rounds each value on the "vasitems pijnscore 1:" line up to a whole number and writes them back
 * as one score line. The values come from the host's data buffer when a cdljava is given, or from
 * a file the user picks in the standalone window. The result replaces the buffer or file content
 * before the frame closes.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class pijnscore extends TesterFrame{
	cdljava p=null;
	StringBuffer out=new StringBuffer();
	String fln;
	String item;
	Button start;

	public pijnscore(){
		super("Bereken pijnscorel Diagnose");
		init();
	}

	/**
	 * Scores straight from the host; any exception, including one from a non-numeric value, falls
	 * back to showing the window.
	 */
	public pijnscore(cdljava p){
		try{
			this.p=p;
			if (p==null) {
				System.out.println("pers=null\n"+
						"Extra scoring voor pijnscore kan alleen in CDLJavapro");
				return;
			}
			do_pijnscore();
		}catch(Exception e){init();}
	}

	public static void main(String[] args) {
		new pijnscore();
	}

	/**
	 * A failed read leaves d empty, so no line matches and the warning appears.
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
				if (n.startsWith("vasitems pijnscore 1:")){
					item = n.substring(n.indexOf(':')+1);
					ok=true;
				}
			}
			if (ok)
				do_pijnscore();
			else JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
		}
	}

	void do_pijnscore(){
		if (p!=null){
			StringTokenizer t = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));
			while (t.hasMoreTokens()){
				String n = t.nextToken();
				if (n.startsWith("vasitems pijnscore 1:")){
					item = n.substring(n.indexOf(':')+1);                               
				}
			}
		}

		// Values are split on spaces or newlines; with a host they come from the last matching
		// buffer line.
		StringTokenizer t = new StringTokenizer(item," \n");
		out.append("\nscore pijnscore : ");
		while (t.hasMoreTokens()){
			// Math.ceil rounds up before the cast, so 3.2 becomes 4, 7 stays 7 and -1.5 becomes
			// -1; the line then reads "score pijnscore : 4 7 -1". A token that is not a number
			// throws NumberFormatException.
			int a=(int)Math.ceil(Double.parseDouble(t.nextToken().trim()));
			out.append(a+" ");
		}
		out.append("\n");

		// The buffer is cleared first, so only the score line remains in the host's data.
		if (p!=null){
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}
		else
			utils.save(out.toString(),null,fln,"");

		running=false;    
		// Embedded runs close only this frame; standalone runs end the JVM.
		if (p!=null){ 
			dispose(); // Gooi alles maar weg hier.
		}else{
			System.exit(0);
		}
	}

	public void init(){
		this.getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">DES Diagnose</h1></html>"), BorderLayout.NORTH);
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH,start);
		bepaalMidden();
		this.setVisible(true);
	}
}
