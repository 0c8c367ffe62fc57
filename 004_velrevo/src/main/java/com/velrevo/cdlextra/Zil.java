/*
 * Scores the "item zil 1:" answer line by sorting character positions into three groups. For each
 * group it counts the answers above 2, then derives a yes/no diagnosis from the counts. A host
 * cdljava is scored at once from p.pers.databuffer, and its buffer is replaced. Without a host,
 * the Start window reads the line from a chosen file and saves the result via utils.save. do_Zil
 * ends the run either way.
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

public class Zil extends TesterFrame {
	cdljava p = null;
	StringBuffer out = new StringBuffer();
	String item;
	Button start;
	String fln;

	public Zil() {
		super("Bereken ZIL Diagnose");
		this.init();

	}

	public void init() {

		getContentPane().add(
				new JLabel("<html><h1><img src=\"file:pics/tester.gif\">"
						+ "ZIL" + "</h1></html>"), "North");

		setSize(480, 240);

		start = new Button("Start");
		start.addActionListener(this);

		getContentPane().add("South", start);

		this.bepaalMidden();

		setVisible(true);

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

			StringTokenizer st = new StringTokenizer(filestring.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
				String regel = st.nextToken();
				if (regel.startsWith("item zil 1:")) {
					// "item zil 1:" is 11 characters long, so item starts right after the colon.
					item = regel.substring(11);
					found = true;

				}

			}
			if (found) {
				this.do_Zil();
			} else {
				JOptionPane.showMessageDialog(this,
						"Geen vragenlijst gevonden!!", "",
						JOptionPane.WARNING_MESSAGE);
			}

		}

	}

	/**
	 * A null host only prints a message; a failure during scoring opens the Start window instead.
	 */
	public Zil(cdljava p) {
		super();
		try {
			this.p = p;
			if (p == null) {
				System.out
						.println("pers=null\nExtra scoring voor Zil kan alleen in CDLJavapro");
				return;
			}
			do_Zil();
		} catch (Exception e) {
			this.init();
		}
	}

	void do_Zil() {
		if (p != null) {// data werd meegegeven

			StringTokenizer st = new StringTokenizer(
					p.pers.databuffer.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
				String regel = st.nextToken();
				if (regel.startsWith("item zil 1:")) {
					item = regel.substring(11);

				}

			}
		}
		// Positions 1 to 22 of item are each read as one digit, and index 0 is not used. Group g1
		// has 6 positions, g2 has 9 and g3 has 7. Subtracting '0' gives the digit value, and only
		// 3 and above count. A shorter item makes charAt throw.
		int diagnose = 0, g1 = 0, g2 = 0, g3 = 0;
		if (item.charAt(5) - '0' > 2)
			g1++;
		if (item.charAt(7) - '0' > 2)
			g1++;
		if (item.charAt(9) - '0' > 2)
			g1++;
		if (item.charAt(10) - '0' > 2)
			g1++;
		if (item.charAt(18) - '0' > 2)
			g1++;
		if (item.charAt(21) - '0' > 2)
			g1++;

		if (item.charAt(1) - '0' > 2)
			g2++;
		if (item.charAt(2) - '0' > 2)
			g2++;
		if (item.charAt(3) - '0' > 2)
			g2++;
		if (item.charAt(8) - '0' > 2)
			g2++;
		if (item.charAt(11) - '0' > 2)
			g2++;
		if (item.charAt(14) - '0' > 2)
			g2++;
		if (item.charAt(15) - '0' > 2)
			g2++;
		if (item.charAt(19) - '0' > 2)
			g2++;
		if (item.charAt(22) - '0' > 2)
			g2++;

		if (item.charAt(4) - '0' > 2)
			g3++;
		if (item.charAt(6) - '0' > 2)
			g3++;
		if (item.charAt(12) - '0' > 2)
			g3++;
		if (item.charAt(13) - '0' > 2)
			g3++;
		if (item.charAt(16) - '0' > 2)
			g3++;
		if (item.charAt(17) - '0' > 2)
			g3++;
		if (item.charAt(20) - '0' > 2)
			g3++;

		// The diagnosis is 1 only when g1 is at least 1, g2 at least 3 and g3 at least 2. For
		// example, counts 1, 3, 2 give 1, while 0, 9, 7 give 0.
		if (g1 > 0 && g2 > 2 && g3 > 1)
			diagnose++;
		out.append("\nscore Zil_diagnose : ");
		// For counts 1, 3, 2 the line reads "score Zil_diagnose :  1 3 2 1", with two spaces after
		// the colon because the values start with a space.
		out.append(new StringBuffer(" ").append(g1).append(" ").append(g2)
				.append(" ").append(g3).append(" ").append(diagnose)
				.append("\n").toString());

		if (p != null) {// data werd meegegeven
			// The host buffer is cleared, so it keeps only this score line before saveData.
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		} else {
			utils.save(out.toString(), null, fln, "");
		}

		running = false;
		if (p != null) {
			dispose();
		} else {
			System.exit(0);
		}

	}

	public static void main(String[] args) {
		new Zil();
	}

}
