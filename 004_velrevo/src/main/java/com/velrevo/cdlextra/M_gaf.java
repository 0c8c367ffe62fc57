/*
 * Turns the first number on a "vasitems M_gaf 1:" line into a "score M_gaf" line. Given a cdljava,
 * the constructor scores at once from p.pers.databuffer. Otherwise a Start window lets the user
 * pick a file whose matching line fills item. do_gaf then saves the score and ends the run, by
 * dispose or by System.exit.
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

public class M_gaf extends TesterFrame {
	cdljava p = null;
	StringBuffer out = new StringBuffer();
	String fln;
	String item;
	Button start;

	public static void main(String[] args) {
		new M_gaf();
	}

	/**
	 * Scores straight away for a host cdljava and falls back to the Start window only if scoring
	 * throws. With null it just prints a message, so no window appears.
	 */
	public M_gaf(cdljava p) {
		super();
		try {
			this.p = p;
			if (p == null) {
				System.out.println("pers=null\nExtra scoring voor gaf kan alleen in CDLJavapro");
				return;
			}
			do_gaf();
		} catch (Exception e) {
			this.init();
		}
	}

	public M_gaf() {
		super("Bereken Gaf Diagnose");
		this.init();

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuffer filestring = new StringBuffer();

		boolean found = false;
		if (e.getSource().equals(start)) {

			try {
				fln = utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
				fln = "file:" + fln;

				filestring = utils.readFile(new URL(fln));

			} catch (Exception exc) {
				System.out.println(exc.getMessage());
			}
			;

			StringTokenizer st = new StringTokenizer(
					filestring.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
				String regel = st.nextToken();
				// A later matching line overwrites item, so the last such line in the file counts.
				if (regel.startsWith("vasitems M_gaf 1:")) {
					item = regel.substring(regel.indexOf(':') + 1);

					found = true;

				}

			}
			if (found) {
				this.do_gaf();
			} else {
				JOptionPane.showMessageDialog(this,
						"Geen vragenlijst gevonden!!", "",
						JOptionPane.WARNING_MESSAGE);
			}

		}

	}

	void do_gaf() {

		if (p != null) {// data werd meegegeven

			StringTokenizer st = new StringTokenizer(
					p.pers.databuffer.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
				String regel = st.nextToken();
				if (regel.startsWith("vasitems M_gaf 1:")) {
					item = regel.substring(regel.indexOf(':') + 1);

				}

			}
		}

		// item must already be set here, either by actionPerformed or by a matching host line; a
		// host buffer without that line leaves the earlier value in place.
		StringTokenizer st = new StringTokenizer(item, " \n");

		int items = 1;
		int t = 0;
		// items is 1, so only the first token is parsed: an item of " 65 70" gives t = 65, and an
		// empty item leaves t at 0.
		for (int ic = 0; ic < items && st.hasMoreTokens(); ic++) {
			String a = st.nextToken();

			t = Integer.parseInt(a.trim());

		}
		out.append("\nscore M_gaf : ");
		out.append(t);
		out.append("\n");

		if (p != null) {// data werd meegegeven
			// The host buffer is emptied first, so afterwards it holds nothing but the score line.
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		} else {
			utils.save(out.toString(), null, fln,"");
		}

		running = false;
		if (p != null) {
			dispose();
		} else {
			System.exit(0);
		}

	}

	public void init() {

		getContentPane().add(
				new JLabel("<html><h1><img src=\"file:pics/tester.gif\">"
						+ "Bereken Gaf Diagnose" + "</h1></html>"), "North");

		setSize(480, 240);

		start = new Button("Start");
		start.addActionListener(this);

		getContentPane().add("South", start);

		this.bepaalMidden();

		setVisible(true);

	}

}
