/*
 * Lets the user compose a new survey by moving questionnaires from the list of available ones into
 * an ordered list of chosen ones. Klaar saves that list as a .que file in the data directory, one
 * questionnaire per line, ending with a "null" line. After a successful save the frame asks the
 * main program to rebuild its survey menu and closes.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class MaakOnderzoek extends TesterFrame {

	JButton voegtoe = new JButton("Voeg toe");
	JButton klaar = new JButton("Klaar");
	JButton verwijder = new JButton("Verwijder");
	JTextField tf = new JTextField("Onderzoeksnaam invullen");
	boolean ingevuld = false;

	/**
	 * Holds the chosen questionnaires in the order they will be written to the file.
	 */
	final DefaultListModel model = new DefaultListModel();
	JList gekozenlijst, keuzelijst;

	public MaakOnderzoek() {
		noexit = true;
		init();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(voegtoe)) {
			// Every selected entry is appended, and duplicates are not filtered.
			Object[] sel = keuzelijst.getSelectedValues();
			for (int i = 0; i < sel.length; i++) {
				model.addElement(sel[i]);
			}
			keuzelijst.clearSelection();
		} else if (e.getSource().equals(verwijder)) {
			Object[] sel = gekozenlijst.getSelectedValues();
			for (int i = 0; i < sel.length; i++) {
				// removeElement removes only the first equal entry, so one press removes one copy
				// of a duplicated list per selected value.
				model.removeElement(sel[i]);
			}
		} else if (e.getSource().equals(klaar)) {
			// Only the unchanged default text is rejected; an empty name passes this check.
			if (tf.getText().equals("Onderzoeksnaam invullen")) {
				utils.warn(this, "Vul een onderzoeksnaam in...", "");
				return;
			}
			// On a failed save the frame stays open so the name or the lists can be changed.
			if (bewaaronderzoek()) {
				cdljava.THIS.maakOnderzoekMenu();
				this.dispose();
			}
		}
	}

	void addlisteners() {
		this.getContentPane().addKeyListener(this);
		voegtoe.addActionListener(this);
		klaar.addActionListener(this);
		verwijder.addActionListener(this);
	}

	/**
	 * Writes the chosen lists to <datapad><name>.que and returns false if that file already exists
	 * or writing fails.
	 */
	boolean bewaaronderzoek() {
		try {
			String tekst = tf.getText();
			cdljava.logger.debug("maakonderzoek: " + tekst);
			// Each non-word character becomes an underscore, so "Mijn test-A" is saved as
			// Mijn_test_A.que.
			String bestandsnaam = tekst.replaceAll("\\W", "_");

			URL bestandsurl = new URL(cdljava.datapad + bestandsnaam + ".que");
			if (utils.fileExists(bestandsurl)) {
				utils.warn(this, "Onderzoeksnaam bestaat al, kies een andere naam", "");
				return false;
			}
			StringBuffer onderzoek = new StringBuffer();
			for (int i = 0; i < model.getSize(); i++) {
				onderzoek.append(model.getElementAt(i) + "\n");
			}
			// The closing "null" line is the terminator that MaakInetOnderzoek strips before
			// uploading the list text.
			onderzoek.append("null" + "\n");
			utils.writeFile(onderzoek.toString(), bestandsurl, false);
			return true;
		} catch (Exception e) {
			cdljava.logger.error(e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public void init() {
		statusRegel
				.setText(Constants.f1Help);
		// The available questionnaires come from cdljava.vragenlijsten.
		keuzelijst = new JList(cdljava.vragenlijsten);
		keuzelijst.addKeyListener(this);
		gekozenlijst = new JList(model);
		gekozenlijst.addKeyListener(this);
		keuzelijst.setVisibleRowCount(12);
		gekozenlijst.setVisibleRowCount(12);
		JScrollPane p1 = new JScrollPane(keuzelijst);
		p1.setBorder(new TitledBorder(" Aanwezige vragenlijsten "));
		this.getContentPane().add(p1, BorderLayout.WEST);
		Panel middle = new Panel(new GridLayout(0, 1));
		tf.addKeyListener(this);
		voegtoe.addKeyListener(this);
		verwijder.addKeyListener(this);
		klaar.addKeyListener(this);
		middle.add(tf);
		middle.add(voegtoe);
		middle.add(verwijder);
		middle.add(klaar);
		this.getContentPane().add(middle, BorderLayout.CENTER);
		JScrollPane p2 = new JScrollPane(gekozenlijst);
		p2.setBorder(new TitledBorder(" Gekozen vragenlijsten "));
		this.getContentPane().add(p2, BorderLayout.EAST);
		this.addlisteners();
		pack();
		bepaalMidden();
		this.setVisible(true);
	}

	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {

		case KeyEvent.VK_F1:
			Constants.manual(this, Constants.HmaakO);
			break;
		}
	}

}
