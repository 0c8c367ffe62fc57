/*
 * Builds a web-based survey invitation from a chosen client dossier, a local survey definition
 * file (.que) and an optional e-mail address. When Klaar is pressed, doInet uses SQL sent through
 * cdlweb to look up or insert the client and the survey, then inserts an invitation row with a
 * generated password. It builds a link from the invitation id and password and can mail that link
 * to the client. The dossier form cdljava.pers is shared state: the Dossier button fills it, and
 * both getClientIndex and doInet read its fields. run calls init and then refreshes the survey
 * list every 10 seconds while the frame is showing.
 */
package com.velrevo.cdljava;

import com.velrevo.util.HtmlPanel;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

class MaakInetOnderzoek extends TesterFrame implements ActionListener, KeyListener {

	static final Logger logger = Logger
			.getLogger(MaakInetOnderzoek.class.getName());

	JTextField email = new JTextField();
	JButton klaar, maak, dossier;

	Checkbox emailcheck;
	Choice onderzoek;

	public MaakInetOnderzoek() {
		noexit = true;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(maak)) {
			// Any .que file the new window saves is picked up by the 10-second refresh in run, so
			// it can appear in the survey list while this frame stays open.
			new MaakOnderzoek();
		} else if (e.getSource().equals(dossier)) {
			cdljava.pers.leeg();
			cdljava.pers.nextframe = null;
			cdljava.pers.setVisible(true);
			// wait until the dossier window is closed, then take over its e-mail address
			new Thread() {
				public void run() {
					try {
						// The button handler returns at once, and this separate thread polls every
						// 100 ms until the dossier window is hidden.
						while (cdljava.pers.isVisible()) {
							Thread.sleep(100);
						}
					} catch (Exception e1) {
						logger.error(e1.getMessage());
					}
					// The dossier's address replaces whatever was typed here, even when it is
					// empty; the checkbox is only ever switched on here, never off.
					email.setText(cdljava.pers.emailAdres.getText().trim());
					if (cdljava.pers.emailAdres.getText().trim().length() != 0)
						emailcheck.setState(true);
				}
			}.start();
		} else if (e.getSource().equals(klaar)) {
			doInet();
		}
	}

	/**
	 * Looks up the first clients row that matches every non-empty field of the dossier form, and
	 * returns its id, -1 when no row matches, or -2 after warning the user that every field is
	 * empty.
	 */
	int getClientIndex() {
		String SQL = "";
		boolean hasNaam = (cdljava.pers.naam.getText().trim().length() != 0);
		boolean hasVoornaam = (cdljava.pers.voornaam.getText().trim().length() != 0);
		boolean hasGeboortedatum = (cdljava.pers.geboortedatum.getText().trim()
				.length() != 0);
		boolean hasKenmerk = (cdljava.pers.kenmerk.getText().trim().length() != 0);
		boolean hasEmail = (cdljava.pers.emailAdres.getText().trim().length() != 0);

		if (!hasNaam && !hasVoornaam && !hasGeboortedatum && !hasKenmerk
				&& !hasEmail) {
			JOptionPane
					.showMessageDialog(
							this,
							"Dossier niet mogelijk,\n vul (een deel van) de (voor)naam en/of geboortedatum en/of kenmerk en/of email in!",
							"Dossier kan niet", JOptionPane.WARNING_MESSAGE);
			return -2;
		}
		// Each filled field adds one condition; the first one opens with WHERE and later ones are
		// joined with AND. Each field must match in full (=), the birth date too.
		if (hasNaam) {
			// Example: with only naam "Jansen" and voornaam "Piet" filled, the query becomes
			// SELECT * FROM `clients`  WHERE `naam` = "Jansen" AND  `voornaam` = "Piet" LIMIT 1.
			SQL = SQL + " WHERE `naam` = \""
					+ sqlTekst(cdljava.pers.naam.getText().trim()) + "\"";
		}
		if (hasGeboortedatum) {
			if (SQL.length() != 0)
				SQL = SQL + " AND ";
			else
				SQL = SQL + " WHERE";
			// The date goes through utils.reverseGBD, the same conversion the INSERT in doInet
			// applies, so a client stored there is found again here.
			SQL = SQL + " `geboortedatum` = '"
					+ sqlTekst(utils.reverseGBD(cdljava.pers.geboortedatum.getText().trim()))
					+ "'";
		}

		if (hasVoornaam) {
			if (SQL.length() != 0)
				SQL = SQL + " AND ";
			else
				SQL = SQL + " WHERE";
			SQL = SQL + " `voornaam` = \""
					+ sqlTekst(cdljava.pers.voornaam.getText().trim()) + "\"";
		}

		if (hasKenmerk) {
			if (SQL.length() != 0)
				SQL = SQL + " AND ";
			else
				SQL = SQL + " WHERE";
			SQL = SQL + " `kenmerk` = \""
					+ sqlTekst(cdljava.pers.kenmerk.getText().trim()) + "\"";
		}
		if (hasEmail) {
			if (SQL.length() != 0)
				SQL = SQL + " AND ";
			else
				SQL = SQL + " WHERE";
			SQL = SQL + " `emailadres` = \""
					+ sqlTekst(cdljava.pers.emailAdres.getText().trim()) + "\"";
		}
		SQL = SQL + " LIMIT 1";
		ArrayList antwoord = cdlweb.doSQL("SELECT * FROM `clients` "
				+ SQL);
		ArrayList client = (ArrayList) antwoord.get(0);
		logger.debug("cdlweb ClientIndex: " + (String) client.get(0));
		// A first row with more than 8 columns counts as a found client; a shorter row means no
		// match and gives -1.
		if (client.size() > 8) {
			return Integer.parseInt((String) client.get(0));
		} else {
			return -1;
		}
	}

	void doInet() {
		// A dossier must be chosen first, and index 0 of the choice is the "Kies een onderzoek"
		// placeholder, which does not count as a survey.
		if (!cdljava.pers.bekend) {
			JOptionPane.showMessageDialog(this, "Kies eerst een dossier!\n");
			return;
		}
		if (onderzoek.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(this, "Kies een onderzoek!\n");
			return;
		}
		// met gekozen onderzoek: bepaal onderzoekid en bestaat onderzoek ?
		// met gekozen dossier: bepaal clientid en bestaat client?
		// maak en bewaar uitnodiging, bepaal uitnodiging id (== uitid)
		try {
			StringBuffer onderzoekbuf = null;
			// The survey file is read before any database work: its text is stored as `lijsten`
			// when the survey is new on the web, and its lines go to checkLijsten at the end.
			URL onderzoekurl = new URL(cdljava.datapad
					+ onderzoek.getSelectedItem().trim() + ".que");
			onderzoekbuf = utils.readFile(onderzoekurl);
			String regels[] = onderzoekbuf.toString().split("\n");
			int clientIndex = getClientIndex();
			if (clientIndex == -2)
				return; // to be ignored
			// For an unknown client, a row is inserted from the dossier form and then looked up
			// again with the same query; a second -1 aborts the action.
			if (clientIndex == -1) // client niet bekend, maken in DBase
			{
				String gebdat = cdljava.pers.geboortedatum.getText().trim();
				String s = " INSERT INTO `clients` (`id` ,`naam` ,`voornaam` ,`geboortedatum` "
						+ ",`leeftijd` ,`sexe` ,`opleiding` ,`groep` ,`kenmerk` ,`emailadres`)"
						+ "VALUES (NULL ,"
						+ "\""
						+ sqlTekst(cdljava.pers.naam.getText().trim())
						+ "\","
						+ "\""
						+ sqlTekst(cdljava.pers.voornaam.getText().trim())
						+ "\","
						+ (gebdat.length() == 0 ? "NULL" : "'"
								+ sqlTekst(utils.reverseGBD(gebdat)) + "'")
						+ ","
						+ cdljava.pers.age
						+ ","
						+ "\""
						+ sqlTekst(String.valueOf(cdljava.pers.sexe))
						+ "\","
						+ "\""
						+ sqlTekst(String.valueOf(cdljava.pers.opleiding))
						+ "\","
						+ "\""
						+ sqlTekst(String.valueOf(cdljava.pers.groep))
						+ "\","
						+ "\""
						+ sqlTekst(cdljava.pers.kenmerk.getText().trim())
						+ "\","
						+ "\""
						+ sqlTekst(cdljava.pers.emailAdres.getText().trim()) + "\") ";
				cdlweb.doSQL(s);
				clientIndex = getClientIndex();
			}
			if (clientIndex == -1) {
				utils.warn(this, "Client was niet te bewaren\nactie afgebroken",
						"Actie afgebroken");
				return;
			}
			// Is het onderzoek op het Web bekend?
			int onderzoekIndex = -1;
			ArrayList antwoord = cdlweb
					.doSQL("SELECT * FROM `onderzoek` WHERE `naam`=\""
							+ sqlTekst(onderzoek.getSelectedItem().trim()) + "\" LIMIT 1 ");
			ArrayList resultaat = (ArrayList) antwoord.get(0);
			// A row with more than 3 columns means the survey already exists on the web, so its id
			// is reused.
			if (resultaat.size() > 3) {
				logger.debug("cdlweb onderzoekIndex: " + (String) resultaat.get(0));
				onderzoekIndex = Integer.parseInt((String) resultaat.get(0));
			} else // maak onderzoek op net
			{
				String s = "INSERT INTO `onderzoek` (`id`, `naam`, `lijsten`, `omschrijving`)"
						+ " VALUES (NULL,\""
						+ sqlTekst(onderzoek.getSelectedItem().trim())
						+ "\",\""
						+ sqlTekst(onderzoekbuf.toString().replaceAll("\nnull\n", ""))
						+ "\"," + "\"cdljava onderzoek\")";
				cdlweb.doSQL(s);
				antwoord = cdlweb
						.doSQL("SELECT * FROM `onderzoek` WHERE `naam`=\""
								+ sqlTekst(onderzoek.getSelectedItem().trim())
								+ "\" LIMIT 1 ");
				resultaat = (ArrayList) antwoord.get(0);
				// If the lookup after the insert finds no row, parsing fails, onderzoekIndex stays
				// -1 and the check below aborts.
				try {
					logger.debug("cdlweb onderzoekIndex: " + (String) resultaat.get(0));
					onderzoekIndex = Integer.parseInt((String) resultaat.get(0));
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
			if (onderzoekIndex == -1) {
				utils.warn(this, "Onderzoek was niet te bewaren\nactie afgebroken",
						"Actie afgebroken");
				return;
			}
			// Password: up to four ASCII letters of the surname plus a random number from 0 to
			// 9998 without padding; "de Vries" gives "deVr" and, for example, "deVr4711".
			String naam = cdljava.pers.naam.getText().trim().replaceAll("[^a-zA-Z]", "");
			if (naam.length() > 4) {
				naam = naam.substring(0, 4);
			}
			String password = naam + new SecureRandom().nextInt(9999);
			String uits = "INSERT INTO `uit` (`id`, `startDate`, `afnameDate`, "
					+ "`clientId`, `onderzoekId`, `status`, `password`, `feedback`) "
					+ "VALUES (NULL, NOW(), 'null', '"
					+ clientIndex
					+ "', '"
					+ onderzoekIndex + "', 'open', '" + password + "', '')";
			cdlweb.doSQL(uits);
			int uitIndex = -1;
			// The new row's id is found again by its client, survey and password together.
			antwoord = cdlweb.doSQL("SELECT * FROM `uit` WHERE "
					+ " clientId=" + clientIndex + " AND " + "onderzoekId="
					+ onderzoekIndex + " AND password=\"" + password + "\" LIMIT 1 ");
			resultaat = (ArrayList) antwoord.get(0);
			try {
				logger.debug("cdlweb onderzoekIndex: " + (String) resultaat.get(0));
				uitIndex = Integer.parseInt((String) resultaat.get(0));
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			if (uitIndex == -1) {
				utils.warn(this, "Uitnodiging was niet te bewaren\nactie afgebroken",
						"Actie afgebroken");
				return;
			}
			utils.readFile(new URL(
					cdlweb.webHost + "/" + cdlweb.instelling
							+ "/templates/emailtemplate1"));
			utils.readFile(new URL(
					cdlweb.webHost + "/" + cdlweb.instelling
							+ "/templates/emailtemplate2"));
			java.util.Date today = new java.util.Date();
			java.text.DateFormat sdf = java.text.DateFormat
					.getDateInstance(java.text.DateFormat.LONG);

			String msg = "";
			msg += "Nieuw onderzoek gemaakt: " + sdf.format(today) + "\n";
			// The link carries the institution, the invitation id and the password, joined by
			// commas, as the single start parameter.
			msg += cdlweb.webHost + "/doOnderzoek.php?start="
					+ cdlweb.instelling + "," + uitIndex + "," + password + "\n";
			// Mail is sent only when the checkbox is set; if sending fails, the link is shown so
			// it can be passed on by hand, and checkLijsten still runs.
			if (emailcheck.getState()) {
				try {
					String text = email.getText();
					cdlweb.verzend(text, RegisterClient.clnt.tEmail,
							"Uitnodiging voor onderzoek", msg);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,
							"Fout in verzenden e-mail..\n" + "Gemaakte webpagina "
									+ "voor onderzoek:\n" + msg);
				}
			}
			cdlweb.checkLijsten(regels);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Fout in creatie webpage..\n"
					+ "onderzoek kon niet geplaats worden");
			logger.error("Fout in creatie webpage.." + e.getMessage());
			return;
		}
		this.dispose();
	}

	/**
	 * Escapes text for use inside quoted SQL literals; null becomes an empty string.
	 */
	private static String sqlTekst(String s) {
		if (s == null)
			return "";
		// Backslashes are doubled first, so the escapes added after them are not doubled again;
		// O'Brien becomes O\'Brien.
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("'", "\\'");
	}

	/**
	 * Exact, case-sensitive linear search of the survey choice; vulChoice uses it to avoid adding
	 * a name twice.
	 */
	boolean inChoice(String ond) {
		boolean found = false;
		for (int i = 0; i < onderzoek.getItemCount(); i++) {
			if (onderzoek.getItem(i).equals(ond)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Replaces the components and clears the dossier form, then builds the numbered steps and
	 * shows the frame; run calls this before its refresh loop.
	 */
	public void init() {

		email = new JTextField();
		klaar = new JButton("Klaar");
		maak = new JButton("Maak onderzoek");
		dossier = new JButton("Dossier");
		emailcheck = new Checkbox("Client krijgt email");
		onderzoek = new Choice();
		cdljava.pers.leeg();

		onderzoek.addItem("Kies een onderzoek");

		vulChoice();

		getContentPane().setBackground(Color.lightGray);
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(new JLabel("1. Kies of maak een Dossier"));
		panel.add(dossier);
		panel.add(new JLabel("2. Maak, indien nodig een onderzoek"));
		panel.add(maak);
		panel.add(new JLabel("3. Kies een onderzoek"));
		panel.add(onderzoek);
		panel.add(new JLabel("4. Emailadres cliënt"));
		panel.add(email);
		panel.add(new JLabel("4a. Verzend uitnodiging per email"));
		panel.add(emailcheck);
		panel.add(new JLabel("5. Klaar"));
		panel.add(klaar);
		klaar.addActionListener(this);
		maak.addActionListener(this);
		dossier.addActionListener(this);
		getContentPane().add(new JLabel(
				"Maak een internetonderzoek in 4 of 5 stappen."), BorderLayout.NORTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		this.setSize(Constants.WIDTH, Constants.HEIGHT);
		bepaalMidden();
		this.setVisible(true);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// F1 opens the help page for the default locale's language, for example
		// html/nl/cdl/inetonderzoek.html.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_F1:
			HtmlPanel hp = new HtmlPanel(this, "html/"
					+ Locale.getDefault().getLanguage() + "/cdl/inetonderzoek.html",
					null);
			hp.tstvwrkr = ndOptions.opt.tekstverwerker;
			break;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Refreshes the survey list every 10 seconds until the frame is no longer showing, so surveys
	 * saved elsewhere appear without a restart.
	 */
	public void run() {
		init();
		while (this.isShowing()) {
			try {
				Thread.sleep(10000);
				vulChoice();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Adds each file in the data directory whose name ends in "que", in sorted order; entries are
	 * only added, never removed.
	 */
	void vulChoice() {
		String[] bestanden = utils.getDir(cdljava.datapad);
		Arrays.sort(bestanden);
		for (int i = 0; i < bestanden.length; i++) {
			String nm = bestanden[i];
			if (bestanden[i].endsWith("que")) {
				// The survey name is the file name up to its first dot, so "intake.que" appears as
				// "intake".
				if (!(inChoice(bestanden[i].substring(0, nm.indexOf('.'))))) {
					onderzoek.add(bestanden[i].substring(0, nm.indexOf('.')));
				}
			}
		}
	}

}
