/*
 * Computes three counts from a Brief-A answer line "item briefA 1:", whose characters after the
 * prefix are single-digit answers. Started with a cdljava parent, it reads that line from the
 * parent's personalia buffer and saves the result there. Started alone, Start asks for a file,
 * takes the line from it and saves the result to that file through utils.save. After saving, the
 * frame stops and either disposes (with a parent) or exits the JVM.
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

/**
 * Berekent enkele indices bij briefA vragenlijst
 */


public class briefA extends TesterFrame {

	/**
	 * Parent; null when standalone, which decides where the answers come from and where the result
	 * goes.
	 */
	cdljava p=null;
	StringBuffer out=new StringBuffer();
	String item;
	Button start;
	String fln;


	public briefA() {

		super("Bereken Brief-A indices");
		init();

	}

	public void init() {
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">Brief-A</h1></html>"), BorderLayout.NORTH);
		setSize(480,240);
		start=new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH,start);
		bepaalMidden();
		setVisible(true);
	}

	public void actionPerformed(ActionEvent ev) {
		StringBuffer buf = new StringBuffer();
		int ok=0;

		if (ev.getSource().equals(start)) {
			try {
				// A read failure is only printed; buf stays empty, so the no-list warning follows.
				fln = "file:" + utils.haalfln(this,"Kies een lijst: ",this.fln,"*", 0);
				buf = utils.readFile(new URL(fln));
			} catch (Exception e) {System.out.println(e.getMessage());}
			StringTokenizer st = new StringTokenizer(buf.toString(), System.getProperty("line.separator"));
			String a;
			while (st.hasMoreTokens()) {
				a = st.nextToken();
				if (a.startsWith("item briefA 1:")) {
					// Dropping the 14-character prefix makes item.charAt(0) the first answer; with
					// several matching lines the last one wins.
					item = a.substring(14);
					ok=1;
				}
			}
			if (ok!=0) {
				do_briefA();
			} else {
				JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * If do_briefA throws, for example because no answer line was found or it is too short, the
	 * standalone Start window is shown instead.
	 */
	public briefA(cdljava par) {
		try {
			p = par;
			if (p==null) {
				System.out.println("pers=null\nExtra scoring voor Brief-A kan alleen in CDLJavapro");
				return;
			}
			do_briefA();
		} catch (Exception e) {
			init();
		}
	
	}

	void do_briefA() {
		if (p!=null) { //alleen zinnig als ingeroepen via cdljava
			StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
			String a;
			while (st.hasMoreTokens()) {
				a = st.nextToken();
				if (a.startsWith("item briefA 1:")) item = a.substring(14);
			}
		}
//emotionaliteitscore, hoog is >2
		int hoog=0;
		// Subtracting 48 turns '0'..'9' into 0..9; hoog counts the ten listed positions whose
		// answer is above 2, e.g. '4' gives 4 and counts.
		if (item.charAt(1)-48>2) hoog=hoog+1;
		if (item.charAt(8)-48>2) hoog=hoog+1;
		if (item.charAt(19)-48>2) hoog=hoog+1;
		if (item.charAt(21)-48>2) hoog=hoog+1;
		if (item.charAt(22)-48>2) hoog=hoog+1;
		if (item.charAt(23)-48>2) hoog=hoog+1;
		if (item.charAt(29)-48>2) hoog=hoog+1;
		if (item.charAt(36)-48>2) hoog=hoog+1;
		if (item.charAt(39)-48>2) hoog=hoog+1;
		if (item.charAt(40)-48>2) hoog=hoog+1;
//anogyniteitscore
		int exact=0;
		// Counts the five listed positions that hold exactly the given answer.
		if (item.charAt(10)-48==3) exact=exact+1;
		if (item.charAt(27)-48==1) exact=exact+1;
		if (item.charAt(38)-48==3) exact=exact+1;
		if (item.charAt(48)-48==1) exact=exact+1;
		if (item.charAt(59)-48==1) exact=exact+1;
		int index=0;
		// Sums absolute differences over ten position pairs, e.g. answers '5' and '2' add 3.
		index=index + Math.abs(item.charAt(2)-48- (item.charAt(41)-48));
		index=index + Math.abs(item.charAt(25)-48- (item.charAt(49)-48));
		index=index + Math.abs(item.charAt(28)-48- (item.charAt(42)-48));
		index=index + Math.abs(item.charAt(33)-48- (item.charAt(72)-48));
		index=index + Math.abs(item.charAt(34)-48- (item.charAt(63)-48));
		index=index + Math.abs(item.charAt(44)-48- (item.charAt(61)-48));
		index=index + Math.abs(item.charAt(46)-48- (item.charAt(56)-48));
		index=index + Math.abs(item.charAt(52)-48- (item.charAt(75)-48));
		index=index + Math.abs(item.charAt(60)-48- (item.charAt(74)-48));
		index=index + Math.abs(item.charAt(64)-48- (item.charAt(70)-48));

		// Output line: hoog, exact and index separated by spaces.
		out.append("\nscore briefA_indices : ");
		out.append(" "+hoog+" "+exact+" "+index+" "+"\n");

		if (p!=null) { //alleen zinnig als ingeroepen via cdljava
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		} else {
			utils.save(out.toString(),null,fln,"");
		}
		// Clears running before the frame is disposed or the JVM exits.
		running = false;
		if (p != null) { dispose();} else { System.exit(0);}
	}

	public static void main(String arg[]) {
		new briefA();
	}
}
