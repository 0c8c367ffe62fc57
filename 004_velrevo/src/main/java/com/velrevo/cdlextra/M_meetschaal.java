/*
 * Reads a "vasitems M_meetschaal 1:" answer line and stores its first value divided by ten,
 * rounded up, as a "score M_meetschaal" line. A host cdljava passed to the constructor is scored
 * immediately from p.pers.databuffer, and its buffer is replaced. Without a host, the Start window
 * asks for a file, takes the last matching line as item and saves via utils.save. do_M_meetschaal
 * is the single scoring path and closes the run afterwards.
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

public class M_meetschaal extends TesterFrame {
	cdljava p = null;
	StringBuffer out = new StringBuffer();
	String fln;
	String item;
	Button start;

	public static void main(String[] args) {
		new M_meetschaal();
	}

	/**
	 * A null host only prints a message and shows nothing; any exception while scoring opens the
	 * Start window instead.
	 */
	public M_meetschaal(cdljava p) {
		super();
		try {
			this.p = p;
			if (p == null) {
				System.out.println("pers=null\nExtra scoring voor M_meetschaal kan alleen in CDLJavapro");
				return;
			}
			do_M_meetschaal();
		} catch (Exception e) {
			this.init();
		}
	}

	public M_meetschaal() {
		super("Bereken M-meetschaal Diagnose");
		this.init();

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuffer filestring = new StringBuffer();

		boolean found = false;
		if (e.getSource().equals(start)) {

			try {
				// The previous fln is handed back to the chooser; the result gets a "file:" prefix
				// so it can be opened as a URL.
				this.fln = utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
				this.fln = "file:" + this.fln;

				filestring = utils.readFile(new URL(this.fln));

			} catch (Exception exc) {
				System.out.println(exc.getMessage());
			}
			;

			StringTokenizer st = new StringTokenizer(filestring.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
				String regel = st.nextToken();
				// If reading failed, filestring is empty, no line matches, and the warning dialog
				// is shown.
				if (regel.startsWith("vasitems M_meetschaal 1:")) {
					item = regel.substring(regel.indexOf(':') + 1);

					found = true;

				}

			}
			if (found) {
				this.do_M_meetschaal();
			} else {
				JOptionPane.showMessageDialog(this,
						"Geen vragenlijst gevonden!!", "",
						JOptionPane.WARNING_MESSAGE);
			}

		}

	}

	void do_M_meetschaal() {

		if (p != null) {// data werd meegegeven

			StringTokenizer st = new StringTokenizer(
					p.pers.databuffer.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
				String regel = st.nextToken();
				// Without a matching host line, item keeps whatever value it had before.
				if (regel.startsWith("vasitems M_meetschaal 1:")) {
					item = regel.substring(regel.indexOf(':') + 1);

				}

			}
		}

		// Only the first token counts: 43 becomes 4.3, rounded up to 5; 40 gives exactly 4; a
		// decimal such as 42.5 gives 5. An item with no tokens makes nextToken throw, which the
		// host constructor catches by opening the Start window.
		StringTokenizer st = new StringTokenizer(item, " \n");

		// eerste waarde gedeeld door 10, naar boven afgerond
		int t = (int)Math.ceil(Double.parseDouble(st.nextToken().trim())/10.0);
		out.append("\nscore M_meetschaal : ");
		out.append(t);
		out.append("\n");

		if (p != null) {// data werd meegegeven
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		} else {
			utils.save(out.toString(), null, fln,"");
		}

		// running is cleared before the window closes; a host keeps running after dispose, while
		// standalone use exits the JVM.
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
						+ "DES Diagnose" + "</h1></html>"), "North");

		setSize(480, 240);

		start = new Button("Start");
		start.addActionListener(this);

		getContentPane().add("South", start);

		this.bepaalMidden();

		setVisible(true);

	}

	

}
