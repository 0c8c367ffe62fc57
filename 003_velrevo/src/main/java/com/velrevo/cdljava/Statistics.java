/*
 * Shows a small window where the user picks a date range, then counts entries from the
 * CDLJavaAdmin.log administration file in that range and shows the result as an XHTML report.
 * Pressing Start makes actionPerformed parse both date fields into the shared startDate and
 * endDate fields, and only then calls do_data. do_data reads the log and keeps four counters plus
 * a map of counts per questionnaire, and builds the report from them. jbInit fills the fields with
 * a default period and shows the frame.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Statistics extends TesterFrame {
	public static final Logger logger = Logger.getLogger(Statistics.class
			.getName());

	StringBuffer sb;

	String Versie = "Gebruiksoverzicht";

	JButton Start = new JButton("Start");

	JTextField eindDatumTF = new JTextField();

	JTextField startDatumTF = new JTextField();

	JLabel label1 = new JLabel();

	JLabel label2 = new JLabel();

	JButton Stop = new JButton("Stop");

	DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale
			.getDefault());

	Calendar endDate;

	Calendar startDate;

	public static void main(String[] args) {
		// The properties path is relative, so it is resolved against the working directory the
		// program is started from.
		PropertyConfigurator.configure("properties/cdljava4log.properties");

		Statistics frame = new Statistics();
		// Geef aan wat er moet gebeuren als de gebruiker het
		// raamvenster wil afsluiten:
		frame
				.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	}

	//Construct the frame
	public Statistics() {
		// jbInit also makes the frame visible, so the window is on screen once the constructor
		// returns.
		jbInit();
	}

	//Event handler voor een knop
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource().equals(Start)) {
			try {
				startDate.setTime(utils.makeDate(startDatumTF.getText())
						.getTime());
				endDate.setTime((utils.makeDate(eindDatumTF.getText())).getTime());
				// The filter in do_data uses strict before and after, so one day is added to
				// include the chosen end date: an end of 12 januari 2000 becomes 13 januari, and
				// entries dated 12 januari pass d.before(endDate).
				endDate.add(Calendar.DATE, 1);
			} catch (Exception e) {
				cdljava.logger.error(e.getMessage());
				e.printStackTrace();

				// On a bad date no report is built; if only the end date fails, startDate has
				// already been changed.
				utils.warn(this, "Datum fout :format is 12 januari 2000","");
				return;

			}
			do_data();
		} else {
			if (evt.getSource().equals(Stop)) {
				dispose();
			}
		}
	}

	public void keyReleased(java.awt.event.KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_F1) {

			// F1 opens the manual page for this screen.
			Constants
					.manual(this, Constants.Hstat);

		}
	}

	private void do_data() {
		int aantalStarts = 0;
		int Testafname = 0;
		int Onderzoeken = 0;
		int Scorings = 0;
		try {
			sb = utils.readFile(new URL(cdljava.datapad
					+ "/CDLJavaAdmin.log"));
		} catch (Exception e5) {
			cdljava.logger.error(e5.getMessage());
			e5.printStackTrace();
			utils.warn(this, "Administratiebestand CDLJavaAdmin.log niet te lezen", "");
			return;
		}
		// Each line holds tab-separated fields: date, entry kind, and for test and research
		// entries a name in the third field.
		String[] regels = sb.toString().split("\n");

		LinkedHashMap<String, Integer> afnames = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < regels.length; i++) {
			if (regels[i].trim().length() == 0) continue;
			String[] velden = regels[i].split("\t");
			if (velden.length >= 2) {
				Calendar d = utils.makeDate(velden[0].trim());
				try {
					// The checks are inside the try, so a line that throws is logged and the loop
					// goes on with the next line.
					if (d.before(endDate) && d.after(startDate)) {
						if (velden[1].startsWith("Start"))
							aantalStarts++;
						else if (velden[1].startsWith("Testafname")
								|| velden[1].startsWith("Factorscores")) {
							Testafname++;
							String s = velden[2].trim();
							// Lines ending in "false" get the prefix "11111: ", so they are
							// counted apart and end up in the paper-scoring table. For example, a
							// Testafname line for ABC ending in false is counted under "11111:
							// ABC".
							if (regels[i].trim().endsWith("false"))
								s = "11111: " + s;
							// The map counts each key: the first sighting stores 1 and later ones
							// add one.
							if (!afnames.containsKey(s))
								afnames.put(s, new Integer(1));
							else {
								int teller = afnames.get(s);
								teller++;
								afnames.put(s, new Integer(teller));
							}

						} else if (velden[1].startsWith("Onderzoek")) {
							Onderzoeken++;
							// Research entries get the "00000: " prefix, so they share the map
							// with tests but can be filtered out per table.
							String s = "00000: " + velden[2].trim();
							if (!afnames.containsKey(s))
								afnames.put(s, new Integer(1));
							else {
								int teller = afnames.get(s);
								teller++;
								afnames.put(s, new Integer(teller));
							}
						} else if (velden[1].startsWith("Scoring")) {
							Scorings++;
						}

					}
				} catch (Exception f) {
					logger.error(f.getMessage());
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"cp1252\"?>");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Gebruikeroverzicht</title>");
		sb.append("<style type=\"all\">");
		try {
			sb.append(utils.readFile(new java.net.URL("file:css/cdljava.css")));
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		sb.append("</style></head><body><div id=\"container\"><h2>Gebruikeroverzicht</h2>");
		sb.append("<table CELLPADDING=\"2\"><caption ALIGN=\"left\">");
		sb.append("Rapportageperiode van ");
		sb.append(df.format(startDate.getTime()));
		sb.append(" tot ");
		sb.append(df.format(endDate.getTime()));
		sb.append("</caption>");
		sb.append("<tr><td>CDLJava is ");
		sb.append(aantalStarts);
		sb.append(" keer_gestart");
		sb.append(
				"</td></tr><tr><td>Aantal afgenomen_tests</td><td>")
				.append(Testafname);
		sb
				.append("</td></tr><tr><td>Aantal afgenomen onderzoeken</td><td>")
				.append(Onderzoeken);
		sb.append("</td></tr><tr><td>Aantal maal gescoord</td><td>").append(
				Scorings);
		sb.append("</td></tr></table>");
		sb.append("<table CELLPADDING=\"2\"><caption ALIGN=\"left\">");
		sb.append("Overzicht per test afgenomen</caption>");
		sb.append(
				"<tr><td>Vragenlijst</td><td>Aantal afnames</td><td>prijs per afname</td>")
				.append("<td>totaal");
		Object[] sleutels = afnames.keySet().toArray();
		// The keys are sorted as strings, and each of the three table loops below picks its own
		// rows by prefix.
		Arrays.sort(sleutels);
		for (int i = 0; i < sleutels.length; i++) {
			// The first table shows only keys without a prefix, which are test entries whose line
			// did not end in "false".
			if (((String) sleutels[i]).startsWith("00000")
					|| ((String) sleutels[i]).startsWith("11111"))
				continue;
			// Each row starts by closing the cell left open before it. The header's "totaal" cell
			// is closed by the first row, or by the table's closing tags if there are no rows.
			sb.append("</td></tr><tr><td>").append(
					((String) sleutels[i]).replaceAll("00000", "Onderzoek")).append(
					"</td><td>").append("" + afnames.get(sleutels[i]));
		}

		sb.append("</td></tr></table>");

		sb.append("<table CELLPADDING=\"2\"><caption ALIGN=\"left\">");
		sb.append("Overzicht per test papierenversie gescoord</caption>");
		sb.append(
				"<tr><td>Vragenlijst</td><td>Aantal afnames</td><td>prijs per afname</td>")
				.append("<td>totaal");
		for (int i = 0; i < sleutels.length; i++) {
			if (!((String) sleutels[i]).startsWith("11111"))
				continue;
			// The prefix is removed, so only the questionnaire name is shown.
			sb.append("</td></tr><tr><td>").append(
					((String) sleutels[i]).replaceAll("11111: ", "")).append(
					"</td><td>").append("" + afnames.get(sleutels[i]));
		}

		sb.append("</td></tr></table>");
		sb.append("<table CELLPADDING=\"2\"><caption ALIGN=\"left\">");
		sb.append("Overzicht per Onderzoek</caption>");
		sb.append("<tr><td>Vragenlijst</td><td>Aantal afnames");
		for (int i = 0; i < sleutels.length; i++) {
			if (!((String) sleutels[i]).startsWith("00000"))
				continue;
			// The "00000" prefix is replaced by the word Onderzoek, so "00000: X" is shown as
			// "Onderzoek: X".
			sb.append("</td></tr><tr><td>").append(
					((String) sleutels[i]).replaceAll("00000", "Onderzoek")).append(
					"</td><td>").append("" + afnames.get(sleutels[i]));
		}
		sb.append("</td></tr></table>");

		sb.append("</div></body></html>");

		// The finished XHTML string is handed to XHtmlPanel with cdljava.THIS as its first
		// argument.
		new com.velrevo.util.XHtmlPanel(cdljava.THIS, null, sb.toString());

	}

	//Component initialization
	private void jbInit() {
		statusRegel
				.setText(Constants.f1Help);
		noexit = true;
		// The default period runs from one year ago to now. The fields below show these dates in
		// the default locale's medium format.
		startDate = Calendar.getInstance();
		endDate = Calendar.getInstance();
		startDate.add(Calendar.YEAR, -1);

		// The frame listens for keys on all four components, so F1 works wherever the focus is.
		// Button clicks go to actionPerformed.
		Start.addKeyListener(this);
		Stop.addKeyListener(this);
		Stop.addActionListener(this);
		Start.addActionListener(this);
		eindDatumTF.addKeyListener(this);
		startDatumTF.addKeyListener(this);
		this.setEnabled(true);
		this.setTitle(Versie);
		eindDatumTF.setText(df.format(endDate.getTime()));
		startDatumTF.setText(df.format(startDate.getTime()));
		label1.setText("Startdatum");
		label2.setText("EindDatum");
		JPanel pan = new JPanel();
		pan.add(label1, null);
		pan.add(startDatumTF, null);
		pan.add(label2, null);
		pan.add(eindDatumTF, null);
		pan.add(Start, null);
		pan.add(Stop, null);
		getContentPane().add(pan, BorderLayout.CENTER);

		this.setSize(Constants.WIDTH, Constants.HEIGHT);
		bepaalMidden();
		setResizable(true);

		// The frame is shown only after its size, position and contents are set.
		this.setVisible(true);

	}

}
