/*
 * Applet, also runnable standalone, in which the user ranks eight colour buttons by clicking them
 * from most to least liked. Each click moves the colour into the next numbered slot and records
 * its index in antwoord. Clicking a filled slot takes the colour back and closes the gap. After
 * the eighth choice a personalia dialog opens and the send button is enabled. verzend then lets
 * haaltext write the interpretation into Rapport, shows it, saves it when standalone and resets.
 */
package com.velrevo.kleurentest;

import com.velrevo.cdljava.cdljava;
import com.velrevo.cdljava.ndOptions;
import com.velrevo.util.frame;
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

/**
 * Applet voor Kleurentest, rangschikken van verschillende gekleurde knoppen
 */

public class kleurentest extends JApplet implements ActionListener {
	
	static String version = new String("KleurenTest 3.0a");
    JButton[] klr = new JButton[8];
    JButton[] klr_gekozen = new JButton[8];
    JButton Start = new JButton("Personalia");
    JButton Reset = new JButton("Reset");
    JButton Help = new JButton("Help");
    JButton Verzend = new JButton("Verzend uitslag");
    String labtext = new String("Sorteer de keuren; kies steeds de mooiste");
    String Rapport = new String();
    JLabel label = new JLabel(labtext);
    JLabel labelIntro = new JLabel("<html><h1>" + version + "</h1><br>" + labtext + "</html>");
    /**
     * Number of colours ranked so far, 0 to 8; it is also the index of the next free slot.
     */
    int keuze = 0;
    /**
     * antwoord[k] is the index in klr of the colour ranked at position k.
     */
    int antwoord[] = new int[8];
    ndPersonalia pers = null;
    boolean standAlone = false;
    static frame fr = new frame(version);
    String datapad = "data";
    Font font;
    cdljava cdl = null;

    /**
     * No argument constructor.
     */
    public kleurentest() {
    	System.out.println(version);
    }


	/**
	 * Embeds the test in a cdljava host, taking its data path and setting the shared frame's
	 * noexit flag.
	 */
	public kleurentest(cdljava p) {
		cdl = p;
		datapad = cdljava.datapad;
	    fr.noexit = true;
	    fr.setSize(640, 240);
	    fr.getContentPane().add("Center", this);
	    standAlone = true;
	    init();
	    start();
		fr.BepaalMidden();	    
	    fr.setVisible(true);
	}
/*
 * start the applet as an application
 */ 
    public static void main(String[] args) {
	    // main runs the applet inside the static frame fr, calling init and start by hand.
	    kleurentest applet_kleurentest = new kleurentest();
	    fr.setSize(640, 240);
	    fr.getContentPane().add("Center", applet_kleurentest);
	    applet_kleurentest.standAlone = true;
	    applet_kleurentest.init();
	    applet_kleurentest.start();
		fr.BepaalMidden();	    
	    fr.setVisible(true);
    }

     /**
      * Dispatches by source. Any button other than Reset, Help and Verzend is looked up among the
      * colour and slot buttons.
      */
     public void actionPerformed( ActionEvent evt ) {
		if( evt.getSource().equals( Reset ) ) { 
	 		reset();
		} else if( evt.getSource().equals( Help ) ) { 
			(new ndInfo( null, "/help/nl/kleurentest.help" )).setVisible(true) ; 
		 } else if( evt.getSource().equals( Verzend ) ) { 
	 		verzend();
		} else {
	 		for( int i = 0; i < 8; i++ ) {
				if( evt.getSource().equals( klr[i] ) ) { 
					Color col = klr[i].getBackground();
					// The clicked colour fills slot keuze and its source button is hidden until it
					// is taken back.
					klr_gekozen[keuze].setBackground( col );
					klr_gekozen[keuze].setVisible( true );
					klr_gekozen[keuze].setEnabled( true );
					klr[i].setVisible( false );
					klr[i].setEnabled( false );
					antwoord[keuze] = i;
					keuze++;
					if( keuze == 8 ) {
						// After the eighth choice the personalia dialog opens; verzend and
						// haaltext read the name and details from pers.
						pers = new ndPersonalia( fr, standAlone, datapad, 
								fr, ndOptions.opt.autoDossier );
						pers.setVisible( true );
						Verzend.setEnabled( true );
					}
			  	} else if( evt.getSource().equals( klr_gekozen[i] ) ) { 
// selected color became not selected
					Color col = klr_gekozen[i].getBackground();
					int ii = 0; 
					for( ; ii < 8; ii++ ) {
						// Compares Color references, so it finds the button whose background
						// object was copied into this slot.
						if( col == klr[ii].getBackground() ) { 
							break;
						}
					}
					klr[ii].setVisible( true );
					klr[ii].setEnabled( true );
					keuze--;
					Verzend.setEnabled( false );
					// Closes the gap. Example: keuze 5 and slot 1 clicked gives keuze 4. Slots 1
					// to 6 take the colours and answers of slots 2 to 7, and slot 7 turns white.
					for( ii = i; ii < 7; ii++ ) {
						klr_gekozen[ii].setEnabled( false );
						klr_gekozen[ii].setBackground( 
						    klr_gekozen[ii+1].getBackground() );
						klr_gekozen[ii].setVisible( true );
						klr_gekozen[ii].setEnabled( true );
						antwoord[ii] = antwoord[ii+1];
					}
					klr_gekozen[7].setBackground( Color.white );
					// Slots from keuze on are empty again and stay disabled until filled.
					for( ii = keuze; ii < 8; ii++ ) {
			    		klr_gekozen[ii].setEnabled( false );
					}
				}
			}
		}
	}
    /**
     * Standalone returns a bare "file:" URL instead of the applet code base.
     */
    public URL getCodeBase() {
    	URL url = null;
		try {
	    	if(standAlone) {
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
		getContentPane().setBackground( Color.lightGray );
		font = fr.getFont();
		setFont( font );
		for( int i = 0; i < 8; i++ ) {
	    	klr[i] = new JButton( "         " );
	    	klr[i].addActionListener( this );
	    	klr_gekozen[i] = new JButton( "    " + (i+1) + "    " );
	    	klr_gekozen[i].addActionListener( this );
		}
// Layout lijst keuze, geselecteerd en bedieningsknoppen. Actionlisteners instellen.
		setSize( 640, 200 );
		// These indices match the names in verzend's kleur array, for example index 4 is "geel".
		klr[0].setBackground( new Color( 127, 127, 127 ) );
		klr[1].setBackground( new Color( 0, 0, 225 ) );
		klr[2].setBackground( new Color( 0, 225, 0 ) );
		klr[3].setBackground( new Color( 255, 128, 0 ) );
		klr[4].setBackground( new Color( 255, 255, 0 ) ); 
		klr[5].setBackground( new Color( 255, 26, 26 ) ); 
		klr[6].setBackground( new Color( 128, 64, 0 ) ); 
		klr[7].setBackground( new Color( 0, 0, 0 ) ); 
		getContentPane().setLayout( new BorderLayout() );
		Start.addActionListener( this );
		Help.addActionListener( this );
		Reset.addActionListener( this );
		Verzend.addActionListener( this );
		Panel p1 = new Panel();
		Label l1 = new Label("Kies hieruit:");
		p1.add( l1 );
		Panel p2 = new Panel();
		Label l2 = new Label("Uw keuze:");
		p2.add(l2);
		for( int i = 0; i < 8; i++ ) { 
		    p1.add( klr[i] );
		    p2.add( klr_gekozen[i] );
		    klr_gekozen[i].setBackground( Color.white );
		}
		Panel p3 = new Panel();
		p3.add( Help );
		p3.add( Reset );
		p3.add( Verzend );
		Verzend.setEnabled( false );
		p3.add( labelIntro );
		getContentPane().add( "North", p1 );
		getContentPane().add( "South", p2 );
		getContentPane().add( "Center", p3 );
		setVisible( true );
	}

	/**
	 * Returns every colour to the pick row and clears slots, answers, personalia and the report.
	 */
	public void reset() {
		for( int i = 0; i < 8; i++ ) {
	    	klr[i].setEnabled( true );
	    	klr_gekozen[i].setBackground( Color.white );
	    	klr_gekozen[i].setEnabled( false );
	    	klr[i].setVisible( true );
	    	antwoord[i] = 0;
		}
		keuze = 0;
		pers = null;
		Rapport = new String();
		label.setText( labtext );
		Verzend.setEnabled( false );
		validate();
	}
	
	public void start() {
		reset();
	}

    /**
     * Assembles and shows the result. The personalia section, then the haaltext interpretation,
     * goes into Rapport. A one-line colour ranking is built separately for saving.
     */
    void verzend() {
		if(pers != null) {
			Rapport += "\nUw Personalia\n" +
			"naam\t\t" + pers.name + "\n" +
			"leeftijd\t" + pers.age + "\n" +
			"sexe\t\t" + pers.sexList.getSelectedItem() + "\n" +
			"groep\t\t" + pers.groepList.getSelectedItem() + "\n" +
			"opleiding\t" + pers.oplList.getSelectedItem() + "\n\n";
		}
		new haaltext( this );
		StringBuffer itembuffer = new StringBuffer();
		String[] kleur = { "grijs", "blauw", "groen", "oranje", "geel", "rood", "bruin", "zwart" };
		itembuffer.append( "Kleurentest :" );
 		for(int i = 0; i < 8; i++) {
	 		// Example: antwoord[0] = 4 gives "Kleurentest :, geel, …".
	 		itembuffer.append((new StringBuffer()).append(", ").append(kleur[antwoord[i]]).toString());
 		}
 		itembuffer.append( "\n" );
        setVisible(false);

        (new ndInfo(this, 
		("Uitslag van de KleurenPersoonlijkheidsTest"), (new StringBuffer(
		Rapport)), "Klaar")).setVisible(true);
		String fln=new String();
		// The personal data file name is used only when a name was entered; otherwise the fixed
		// name "kleurentest" is used.
		if(pers != null && !"".equals(pers.name)) {
			fln += pers.datafile;
		} else {
			fln = "kleurentest";
		}
		// Saving happens only when standalone: the ranking line, then Rapport with the extra
		// argument "klt".
		if(standAlone) {
			utils.save(itembuffer.toString(), null, fln, null);
		}
		if(standAlone) {
			utils.save(Rapport, null, fln, "klt");
		}
		reset();
	}
}
