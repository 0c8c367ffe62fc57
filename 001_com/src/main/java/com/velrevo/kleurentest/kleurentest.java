/*
 * Runs a colour ranking test in which the user clicks eight coloured buttons in order of
 * preference. Each pick moves the colour into the next slot of the lower row and records the
 * button index in antwoord. After the eighth pick ndPersonalia opens and Verzend is enabled, while
 * clicking a filled slot returns its colour and shifts the later picks left. verzend assembles the
 * personalia, lets haaltext append the report, shows it, saves the score and report in standalone
 * runs, and resets. The test can run as an applet, from main or from cdljava, and all three share
 * the static frame fr.
 */
package com.velrevo.kleurentest;

import com.velrevo.cdljava.cdljava;
import com.velrevo.cdljava.ndOptions;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;

public class kleurentest extends JApplet implements ActionListener {
	static String version = "KleurenTest 3.0a";

	/**
	 * Top row: the index of each button is the colour code stored in antwoord and used to look up
	 * the colour names in verzend.
	 */
	JButton[] klr = new JButton[8];
	JButton[] klr_gekozen = new JButton[8];
	JButton Start = new JButton("Personalia");
	JButton Reset = new JButton("Reset");
	JButton Help = new JButton("Help");
	JButton Verzend = new JButton("Verzend uitslag");
	String labtext = "Sorteer de keuren; kies steeds de mooiste";
	String Rapport = "";
	JLabel label = new JLabel(labtext);
    JLabel labelIntro = new JLabel("<html><h1>"+version+"</h1><br>"+labtext+"</html>");
	/**
	 * Number of picks so far, and also the index of the next free slot, running from 0 to 8.
	 */
	int keuze = 0;

	/**
	 * antwoord[n] is the top-button index of the n-th pick; haaltext reads it to choose the report
	 * texts.
	 */
	int antwoord[] = new int[8];
	ndPersonalia pers = null;
	boolean standAlone = false;
	static TesterFrame fr = new TesterFrame(version);

	String datapad = "data";
	

	Font font;
    cdljava cdl = null;
	
	public kleurentest() {
		 System.out.println(version);
	 	// applet is called from main
	}
	  public kleurentest(cdljava cdlIn) {
		  cdl = cdlIn;
		  // Takes the data path from cdljava's static field, in place of the default data.
		  datapad = cdljava.datapad;
		  fr.noexit = true;
          fr.setSize(640,240);
          fr.getContentPane().add("Center",this);
          standAlone = true;
          init();
          start();
          fr.bepaalMidden();
          fr.setVisible(true);
	  }
	 public static void main(String[] args) {
		// deze main wordt aangeroepen door de shell, dus niet als onderdeel van cdljava
		kleurentest applet_kleurentest = new kleurentest();
		fr.setSize(640,240);
		fr.getContentPane().add("Center",applet_kleurentest);
		applet_kleurentest.standAlone = true;
		applet_kleurentest.init();
		applet_kleurentest.start();
		fr.bepaalMidden();
		fr.setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource().equals(Reset)) {
			reset();
		} else if (evt.getSource().equals(Help)) {
			new ndInfo(null,"/help/nl/kleurentest.help").setVisible(true);
		} else if (evt.getSource().equals(Verzend)) {
			verzend();
		} else {
			for (int i = 0; i < 8; i++) {
				if (evt.getSource().equals(klr[i])) {
					// verzet kleur naar rechts, uit lijst linkerbutton-kleur
					// eruit kloppen positie vervlgens correct
					Color col = klr[i].getBackground();
					// A picked top button is disabled below, so at most eight picks reach this
					// point and keuze stays below 8 here.
					klr_gekozen[keuze].setBackground(col);
					klr_gekozen[keuze].setVisible(true);
					klr_gekozen[keuze].setEnabled(true);

					klr[i].setVisible(false);
					klr[i].setEnabled(false);

					antwoord[keuze] = i;
					keuze = keuze + 1;
					if (keuze == 8) {
						pers = new ndPersonalia(fr,standAlone,datapad,fr,ndOptions.opt.autoDossier);
						pers.setVisible(true);
						Verzend.setEnabled(true);

					}

				} else if (evt.getSource().equals(klr_gekozen[i])) {
					Color col = klr_gekozen[i].getBackground();

					int ii;
					for (ii = 0; ii < 8; ii++) {
						// Finds the top button that gave this colour; the slot got the very Color
						// object read from that button in the pick branch, so the == comparison
						// matches it.
						if (col == klr[ii].getBackground()) {
							break;
						}
					}
					klr[ii].setVisible(true);
					klr[ii].setEnabled(true);

					keuze--;
					// Fewer than 8 picks again: Verzend waits for the ranking to be complete.
					Verzend.setEnabled(false);

					// This shifts later picks one slot to the left. For example, with picks
					// [2,5,1], clicking slot 1 leaves keuze at 2 and antwoord starting [2,1], and
					// slot 1 takes slot 2's colour. Slot 7 has nothing to copy from, so it is set
					// to white afterwards.
					for (ii = i; ii < 7; ii++) {
						klr_gekozen[ii].setEnabled(false);
						klr_gekozen[ii].setBackground(klr_gekozen[ii + 1].getBackground());
						klr_gekozen[ii].setVisible(true);
						klr_gekozen[ii].setEnabled(true);
						antwoord[ii] = antwoord[ii + 1];
					}

					klr_gekozen[7].setBackground(Color.white);

					// Slots from keuze on are empty and stay unclickable until they are filled
					// again.
					for (ii = keuze; ii < 8; ii++) {
						klr_gekozen[ii].setEnabled(false);
					}

				}
			}
		}
	}
  public URL getCodeBase() {
	    URL url = null;
	    try {
	    	if (standAlone) {
	    		url = new URL("file:");
	    	} else {
	    		url = super.getCodeBase();
	    	}
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
		return url;
}

	public void init() {
		getContentPane().setBackground(Color.lightGray);

		font = fr.getFont();
        setFont(font);
		for (int i = 0; i < 8; i++) {
			klr[i] = new JButton("         ");  //dit zijn de 8 buttons boven
			klr[i].addActionListener(this);
			klr_gekozen[i] = new JButton("    " + (i + 1) + "    ");
			klr_gekozen[i].addActionListener(this);
		}

		setSize(640,200);
		// The order of these eight colours matches the names in the kleur array of verzend, for
		// example index 5 is rood.
		klr[0].setBackground(new Color(127, 127, 127));
		klr[1].setBackground(new Color(0, 0, 225));
		klr[2].setBackground(new Color(0, 225, 0));
		klr[3].setBackground(new Color(255, 128, 0));
		klr[4].setBackground(new Color(255, 255, 0));
		klr[5].setBackground(new Color(255, 26, 26));
		klr[6].setBackground(new Color(128, 64, 0));
		klr[7].setBackground(new Color(0, 0, 0));

		getContentPane().setLayout(new BorderLayout());


		Start.addActionListener(this);
		Help.addActionListener(this);
		Reset.addActionListener(this);
		Verzend.addActionListener(this);

		Panel p1 = new Panel();
		Label l1 = new Label("Kies hieruit:");
		p1.add(l1);
		Panel p2 = new Panel();
		Label l2 = new Label("Uw keuze:");
		p2.add(l2);
		for (int i = 0; i < 8; i++) {
			p1.add(klr[i]);
			p2.add(klr_gekozen[i]);
			klr_gekozen[i].setBackground(Color.white);
		}
		Panel p3 = new Panel();
		p3.add(Help);
		p3.add(Reset);
		p3.add(Verzend);
		Verzend.setEnabled(false);
		p3.add(labelIntro);

		getContentPane().add("North", p1);
		getContentPane().add("South", p2);
		getContentPane().add("Center", p3);
		setVisible(true);
	}

	/**
	 * Returns every colour to the top row, empties all slots and clears the personalia and
	 * Rapport, so a new ranking starts from nothing.
	 */
	public void reset() {
		for (int i = 0; i < 8; i++) {

			klr[i].setEnabled(true);

			klr_gekozen[i].setBackground(Color.white);
			klr_gekozen[i].setEnabled(false);

			klr[i].setVisible(true);
			antwoord[i] = 0;
		}

		keuze = 0;
		pers = null;
		Rapport = "";
		label.setText(labtext);
		Verzend.setEnabled(false);
		validate();

	}

	public void start() {
		// Each applet start begins with a cleared ranking.
		reset();
	}

	void verzend() {
		if (pers != null) {
			// Personalia go into Rapport before haaltext runs, so they head the report.
			Rapport = Rapport + "\nUw Personalia\nnaam\t\t" + pers.name + "\nleeftijd\t" + pers.age + "\nsexe\t\t" +
				(String)pers.sexList.getSelectedItem() +
				"\ngroep\t\t" + (String)pers.groepList.getSelectedItem() + "\nopleiding\t" +
				(String)pers.oplList.getSelectedItem()+"\n\n";

		}

		new haaltext(this);
        StringBuffer itembuffer = new StringBuffer();
        //nu afdrukken wat je koos
        String kleur[] = {"grijs","blauw","groen","oranje","geel","rood","bruin","zwart"};

        itembuffer.append("Kleurentest :");
        // Lists the picks by name in ranked order; for example, antwoord [5,1,...] gives
        // Kleurentest :, rood, blauw, ...
        for (int i=0;i < 8;i++) itembuffer.append(", "+kleur[antwoord[i]]);
        itembuffer.append("\n");

        // The applet is hidden while the result dialog is shown.
        setVisible(false);

        new ndInfo(this,"Uitslag van de KleurenPersoonlijkheidsTest",new StringBuffer(Rapport),"Klaar").setVisible(true);

        String fln = ""; //default naam voor autosave zonder personalia invoer
        // Without personalia, or with an empty name, both files are saved under the name
        // kleurentest.
        if ((pers != null) && !"".equals(pers.name)) {
            fln = fln+pers.datafile;
        } else {
            fln = "kleurentest";
        }

        // Files are saved only in standalone runs: first the score line, then the report, with the
        // second call passing klt.
        if (standAlone) utils.save(itembuffer.toString(),null,fln,null); //score-file
        if (standAlone) utils.save(Rapport,null,fln,"klt"); //rapportage

        // reset also clears Rapport, so the next run does not append to this report.
        reset(); //vooralsnog steeds

	} //verzend
} //class
