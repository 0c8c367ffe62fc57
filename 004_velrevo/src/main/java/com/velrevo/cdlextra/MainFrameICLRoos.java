/*
 * Shows a window with Start and Stop buttons. Start lets the user pick a file, reads it, and
 * passes the full text and its "file:" URL to a new iclroos, but only when some line starts with
 * "item icl". Stop clears running and exits the JVM.
 */
package com.velrevo.cdlextra;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Deze klasse tekent de ICL-R roos van een gekozen lijst
 *
 */
public class  MainFrameICLRoos extends TesterFrame {

	
	

	iclroos icl;
	
	Button start = new Button("Start");

	Button stop = new Button("Stop");
	
	/**
	 * Always used as the chooser's starting location, so the previous choice is not remembered.
	 */
	String datapad = "./cdldata/data";
	String fln;

	/**
	 * Constructor
	 * 
	 */
	public MainFrameICLRoos() {
		

		setTitle("Teken ICL-R Roos");

		getContentPane().add(
				new JLabel("<html><h1><img src=\"file:pics/tester.gif\">"
						+ "ICLRoos" + "</h1></html>"), "North");
		
		setSize(480, 240);

		start.addActionListener(this);
		stop.addActionListener(this);

		Panel buttonPanel = new Panel();
		buttonPanel.add(start);
		buttonPanel.add(stop);
		getContentPane().add("South", buttonPanel);

		bepaalMidden();

		setVisible(true);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(start)) {
			boolean found = false;
			
			StringBuffer filestring= new StringBuffer();

			try {
				// The "file:" prefix turns the chosen path into a URL that utils.readFile can
				// open.
				this.fln = utils.haalfln(this, "Kies een lijst: ", datapad, "*", 0);
				this.fln = "file:" + fln;

				filestring = utils.readFile(new URL(fln));

			} catch (Exception exc) {
				System.out.println(exc.getMessage());
			}
			;

			// If reading fails (or the dialog is cancelled), filestring stays empty and the
			// warning below is shown.
			StringTokenizer st = new StringTokenizer(
					filestring.toString(),
					System.getProperty("line.separator"));

			while (st.hasMoreTokens()) {
					String regel=st.nextToken();
					// Any single line with this prefix is enough; the lines themselves are not
					// parsed here.
					if (regel.startsWith("item icl")) {
					found = true;

				}

			}
			if(found){
				// The whole file text is passed on, not just the matching lines.
				new iclroos(filestring, fln);
			}
			
			else{
				JOptionPane.showMessageDialog(this,
						"Geen vragenlijst gevonden!!", "",
						JOptionPane.WARNING_MESSAGE);
		} 
		} else if (e.getSource().equals(stop)) {
			// running is cleared before the exit.
			running = false;
			System.exit(0);
		}
	}

	/**
	 * Start de MainFrameICLRoos
	 * @param args - parameters
	 */
	public static void main(String[] args) {

		new MainFrameICLRoos();

	}

}
