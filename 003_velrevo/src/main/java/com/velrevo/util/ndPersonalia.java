/*
 * Collects a client's personal details (surname, first name, birth date, age, characteristic, sex,
 * education, group, email) in a Swing form, and finds, creates, updates or deletes client dossiers
 * in one of two stores. The constructors call personalia(), which normalises the data path and
 * reads check.properties to choose between the file store (inner class dossier) and the SQL store
 * (inner class database); init() then builds the form. Most outer methods hand off to db when it
 * is set and to dos otherwise, and both stores read and write the shared fields databuffer,
 * datafile, dataPad, dbClientIndex and clientsRecent and the form widgets directly. A typical run
 * searches or picks an entry in hits, which fills the fields through setVelden. Pressing Klaar
 * then runs end(), which creates or updates the dossier when the form is dirty and shows the next
 * frame.
 */
package com.velrevo.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ndPersonalia extends TesterFrame implements ItemListener, FocusListener{
	
	/**
	 * Set true by the indexing thread when it starts and false when it finishes; being static, it
	 * is shared by every instance.
	 */
	public static boolean indexing=false;
    /**
     * Set by every edit event in the form and cleared when fields are loaded or emptied; end()
     * only stores anything when it is true. Static, so all instances share it.
     */
    public static boolean dirty=false;
    static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ndPersonalia.class.getName());
    static final String Versie = "Personalia";
    /**
     * True when jars/zis.jar exists relative to the working directory; end() then refuses to
     * create a dossier unless ZisPersonalia.newPatient is set.
     */
    boolean isZis=false;
    /**
     * Holds the text of the current dossier. Its first line is the ":personalia:" record, and each
     * later "datum :" line opens a dated section; both stores replace or refill this buffer.
     */
    public StringBuffer databuffer = new StringBuffer();
	/**
	 * When true, the search and new buttons, the hits list and the status line are shown, end()
	 * stores changes, and setVelden() loads the "variabel:" lines into vars.
	 */
	boolean m_fStandAlone = false; 
	/**
	 * Set true by end() once the dialog completes; leegVelden() clears it.
	 */
	public boolean bekend = false;
    /**
     * File name of the current dossier, relative to dataPad; getPath() joins the two into URL
     * text.
     */
    public String datafile="";
    public String dataPad ="";
	public String name = "";
	
    public int age = 0;
	public int testleeftijd=0;
	/**
	 * getVelden() stores the sex combo index plus one, so 1 means the first entry and 0 means the
	 * value was not taken from the form.
	 */
	public int sexe = 0;
	public int opleiding = 0;
	public int groep = 0;
    
	public dossier dos;
    public database db;
    
    public myTF geboortedatum;
    public JComboBox groepList;
    public myTF kenmerk;
    public JCheckBox kenmerkUniek;
    public myTF lft;
    public Component nextframe;
    public JComboBox oplList;
	public String pad;
	public java.awt.Frame parent;
    public myTF naam;
    public JComboBox sexList;
    public myTF voornaam;
    public myTF emailAdres;
    public Variabelen vars;
    public JComboBox hits = new JComboBox();
    /**
     * Index 0 heads the recent list, index 1 follows a hit count, index 2 reports a single hit
     * that is loaded at once, and index 3 reports no hits.
     */
    final String[] labText = {"Recent gebruikte bestanden, Kies ==>  ",
        " mogelijkheden gevonden, Kies ==>  ","1 mogelijkheid gevonden, Geladen ==>  ",
        "geen mogelijkheiden gevonden"};
    JLabel hitsLabel = new JLabel(labText[0],JLabel.RIGHT);
    JLabel statusLine = new JLabel("Status:",JLabel.LEFT);
    JButton zoek = new JButton("Zoek dossier"); 
    /**
     * Set to this in init() and used as the dialog owner from the inner classes and the indexing
     * thread, where a bare this would mean something else.
     */
    ndPersonalia THIS;
    JButton klaar,nieuw;
    /**
     * -1 means no client is loaded, so end() creates a new dossier. File mode sets it to 0 after
     * loading a file, and database mode sets it to the client's id.
     */
    public int dbClientIndex = -1;
    int dag=0,maand=0,jaar=0;
    /**
     * Rows from the last clients query in database mode, each an ArrayList of column strings.
     * Setting it to null makes database.vulRecent query the 30 highest ids again.
     */
    ArrayList clientsRecent;
    /**
     * Formats the datum column for rows written by database.save.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Starts a stand-alone form on the data folder "cdldata" after configuring log4j from the
	 * properties file.
	 */
	public static void main(String[] args) {
        PropertyConfigurator.configure("properties/cdljava4log.properties");
		ndPersonalia pers = new ndPersonalia(new TesterFrame(),true,"cdldata",null,true);
        new utils().init();
		// init() sets noexit to true during construction; the stand-alone start switches it back
		// off.
		pers.noexit = false;
		pers.setVisible(true);
	}
	/**
	 * Passes an empty path, which personalia() turns into "file:/": the empty text gets a trailing
	 * "/" and then the "file:" prefix.
	 */
	public ndPersonalia(java.awt.Frame parent,boolean fStandAlone,Component next) {
		super(Versie);
		personalia(parent,fStandAlone,"",next);
	}

	public ndPersonalia(java.awt.Frame parent,boolean fStandAlone,String pad,Component next) {
		super(Versie);
		personalia(parent,fStandAlone,pad,next);
	}

	/**
	 * The zis argument is not handed on; isZis is worked out in personalia() from the presence of
	 * the Zis jar instead.
	 */
	public ndPersonalia(
		java.awt.Frame parent,
		boolean fStandAlone,
		String pad,
		Component next, boolean zis) {
			super(Versie);
			personalia(parent,fStandAlone,pad,next);
	}

    /**
     * Hulpfunctie om dossiers te zoeken, uniek te maken etc
     * @return de naam, voornaam, geboortedatum en kenmerk als een string
     */
    public String getNVGK() {
        // Builds the file-store index key, for example "X | Y | 16-11-1950 | K7". The spaces
        // around each "|" remain in the key, which is why the search code trims every part after
        // splitting.
        return naam.getText()+" | "+voornaam.getText()+" | "+geboortedatum.getText()+
            " | "+kenmerk.getText();
    }

    /**
     * Geeft de sleutels van alle dossiers
     */
    public Object[] getAllNVGK() {

        // In database mode the elements are result rows (id, naam, voornaam, geboortedatum,
        // kenmerk) rather than key strings, so callers get different element types depending on
        // the store.
        if (db != null) return db.getAllNVGK();
        return dos.linkedlist.keySet().toArray();
    }

    /**
     * Hulpfunctie om dossiers te zoeken
     * @return LinkedHashMap
     */
    public LinkedHashMap getLinkedList() {
        // Only meaningful in file mode; in database mode dos is null.
        return dos.linkedlist;
    }

	public String getPath() {
	    logger.debug("pers.getPath "+dataPad+datafile);
		// Concatenates without adding a separator, so dataPad must end in "/"; the file store
		// always gives it one.
		return dataPad+datafile;
	}
	/** Leest de editfields in de membervariabelen*/
	
	public void getVelden(){
		// Copies the form into the member fields and into vars, so the stores and toString() see
		// the values as currently typed.
		name=naam.getText().trim();
		try {
			age=Integer.parseInt(lft.getText());
		} catch (NumberFormatException e) {
			// Non-numeric or empty age text leaves age at 0.
			age=0;
		}
		opleiding=oplList.getSelectedIndex();
		// The +1 shift is undone by database.setVelden, which selects sexe-1.
		sexe=sexList.getSelectedIndex() + 1;
		groep=groepList.getSelectedIndex();
		// vars is created in personalia() before init(), so it is set whenever the form exists.
		if (vars!= null) {
			vars.zetvar("naam",naam.getText());
			vars.zetvar("voornaam",voornaam.getText());
			vars.zetvar("sexe",(String) sexList.getSelectedItem());
			vars.zetvar("geboortedatum",geboortedatum.getText());
			vars.zetvar("leeftijd",lft.getText());
			vars.zetvar("opleiding",(String) oplList.getSelectedItem());
			vars.zetvar("groep",(String) groepList.getSelectedItem());
			vars.zetvar("kenmerk",kenmerk.getText());
			vars.zetvar("emailadres",emailAdres.getText());
		}
	}  

    /** Vult de editfields vanuit het gekozen dossier */

    public void setVelden(int hitnr) {
        
        // Database mode takes the row straight from clientsRecent and skips the file reading
        // below.
        if (db != null) {
            db.setVelden(hitnr);
            klaar.setEnabled(true);
            berekenage();
            return;
        }
        // A hitnr of 0 keeps the datafile already set, which is how indexing loads each file it
        // visits; any other value looks up the selected hits key in the index.
        if (hitnr != 0) datafile = (String)dos.linkedlist.get(hits.getSelectedItem());
        // Clears the form and the buffer first, so a failed read leaves an empty buffer; parsing
        // it in setVelden() then fails and only logs a warning.
        leeg();
        try {
            databuffer =
                utils.readFile(new URL(getPath()));
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        // Marks the loaded file as an existing dossier, so end() takes the update path instead of
        // creating a new one.
        dbClientIndex=0;
        setVelden();
    }
    
   
    public void setVelden() {
        String s[];
        try { 
            // Splits the first line on ":". For example, ":personalia: A: 40: 1: 2: 0: 16-11-1950:
            // K7: B: e:" gives an empty s[0], "personalia" in s[1], the name in s[2], then age,
            // sex, education and group indexes, birth date, characteristic, first name and email.
            s = databuffer.toString().split("\n")[0].split(":");
            naam.setText(s[2].trim());
            
            lft.setText(s[3].trim());
    		sexe=Integer.parseInt(s[4].trim());
    		// The stored index is used directly as the combo index, without the shift applied by
    		// getVelden().
    		sexList.setSelectedIndex(sexe);
    		opleiding=Integer.parseInt(s[5].trim());
    		oplList.setSelectedIndex(opleiding);
    	    groepList.setSelectedIndex(Integer.parseInt(s[6].trim()));
    		// Shorter records, such as the eight-field line repareer() writes, stop before some of
    		// these fields, so each later field is optional.
    		if (s.length > 7) geboortedatum.setText(s[7].trim());
    		if (s.length > 8) kenmerk.setText(s[8].trim());
    		if (s.length > 9) voornaam.setText(s[9].trim());
            if (s.length > 10) emailAdres.setText(s[10].trim());
            age=0;
            try {
                age=Integer.parseInt(lft.getText());
            } catch (NumberFormatException e) {
                logger.debug("lft berekening:"+e.getMessage());
               
            }
            // The "variabel:" lines of the buffer are read into vars only in stand-alone mode.
            if (m_fStandAlone)vars.leesvars(databuffer);
            klaar.setEnabled(true);
        }catch(Exception e){
            logger.warn(e.getMessage());
        }
        // testleeftijd keeps the stored age. berekenage() then recomputes age from the birth date,
        // and sets it to 0 when that field is empty.
        testleeftijd=age;
        berekenage();
    }

    /**
     * Zoek naar reeds bestaande dossiers
     * @return aantal gevonden dossiers
     */

    public int zoek() {
        if (db != null) return db.zoek();
        return dos.zoek();
    }

    /**
     * Sorteer de secties van het dossier op datum oplopend
     * @return ArrayList gesorteerde secties
     */
    public ArrayList sorteerMeetmoment(){
    	// Sorts without merging directly adjacent date lines.
    	return sorteerMeetmoment(false);
    }
    /**
     * Sorteer de secties van het dossier op datum oplopend
     * @param groepMeetMoment == true samenvoegen van opeenvolgende datums
     * @return ArrayList gesorteerde secties
     */
    public ArrayList sorteerMeetmoment(boolean groepMeetMoment) {
    	// Splits databuffer into sections at "datum :" lines, orders the sections by date,
    	// rewrites databuffer in that order and returns the sections in that same order.
    	ArrayList datums = new ArrayList();
    	ArrayList secties = new ArrayList();
		int sectie=-1,i=0,orde=0,j=0;
		int volgorde[];
		String[] s;
		Calendar datum,vorige;

		
		// Removes blank or whitespace-only lines before the split, so they do not become separate
		// entries.
		String data = databuffer.toString().replaceAll("\n([ \t\n\f\r]*)\n","\n"); //verwijder lege regels
		data=data.replaceAll("\r\n","\n"); // win text conversie als posiblitie
		if (groepMeetMoment) {
			// Replaces each non-overlapping pair of directly adjacent date lines with the second
			// one. For example, "datum :A\ndatum :B\ndatum :C" becomes "datum :B\ndatum :C", so a
			// measurement with no text merges into the next one.
			data=data.replaceAll("(datum :)(.*)\n(datum :)","datum :");// verzamel meetmoment
		}
		s = data.split("\n"); // verzamel text tussen datums, maak een aparte sectielijst
		// Section 0 is dated at the epoch and collects every line before the first date line,
		// normally the personalia record; the ordering below always keeps it first.
		vorige =Calendar.getInstance();// maak een object om de nulpunt datum te associeren
		vorige.setTimeInMillis(0);
		datums.add(vorige);// Sectie = datum vorige =(0) voor alle tekst voor de eerste datum
		secties.add(new StringBuffer());
		sectie++; // Aanmaken van de sectie lijst en de bijbehorende datumlijst
		String tag = "datum :";
		for (i=0; i < s.length;i++) {//elke regel
			if (s[i].startsWith(tag)) {// bewaar de data en secties
                datum = utils.makeDate(s[i].replaceFirst(tag,""));
                // A zero time is treated as a date that could not be parsed. It is logged, and the
                // section is still kept.
                if (datum.getTimeInMillis() == 0) {
                    logger.error("Dossier "+datafile+" bevat een foute datum!");
                }
				// A date equal to the previous one continues the same section. The date line
				// itself is always appended, so repeated headers stay in the text.
				if (!datum.equals(vorige)) {
					datums.add(datum);
					secties.add(new StringBuffer());
					sectie++;
					vorige=datum;
				}
			}
			((StringBuffer) secties.get(sectie)).append(s[i]);
			((StringBuffer) secties.get(sectie)).append("\n");
		}
		volgorde=new int[sectie+1];
		volgorde[0]=0; //volgorde is lijst, waar het element de volgorde aangeeft
		// Each section's rank is 1 plus the number of sections dated earlier, plus the number of
		// equal-dated sections that come before it, so ties keep their original order. For
		// example, with section 1 in March, 2 in January and 3 in March, the ranks are 2, 1 and 3,
		// and volgorde becomes [0,2,1,3].
		for (i=1 ; i <=sectie;i++) { // (datum)sectie nr zegt zijn volgorde
			orde=1;
			for (j=1;j <= sectie;j++) {
				if (((Calendar) datums.get(i)).after(datums.get(j)) || j < i && !((Calendar) datums.get(j)).after(datums.get(i))) orde++;
			}
			volgorde[orde]=i; // sorteerlijst: positie zegt (datum)sectie nummer
			if (logger.isDebugEnabled() ) logger.debug("volgorde "+i+"==>"+orde+":"+((Calendar) datums.get(i)).getTime().toString());
		}
	
		// The buffer is rebuilt in sorted order, so after this call databuffer itself holds the
		// sorted text.
		databuffer.setLength(0);
		ArrayList gesorteerdsecties = new ArrayList();
		for (i=0; i < sectie+1 ;i++) {
			databuffer.append(((StringBuffer) secties.get(volgorde[i])));
			gesorteerdsecties.add(secties.get(volgorde[i]));
		}
		return gesorteerdsecties;
    }
    
	public void actionPerformed(ActionEvent e) {
		// Enter in a text field marks the form dirty and moves focus along the form. From the
		// characteristic or the age field it moves to the sex list.
		if (e.getSource().equals(naam)) {
			voornaam.requestFocus();
            dirty=true;
		}else if (e.getSource().equals(voornaam)) {
            dirty=true;
			geboortedatum.requestFocus();
		}else if (e.getSource().equals(geboortedatum)) {
            dirty=true;
			kenmerk.requestFocus();
		}else if (e.getSource().equals(kenmerk)) {
            dirty=true;
			sexList.requestFocus();
        }else if (e.getSource().equals(lft)) {
            dirty=true;
            sexList.requestFocus();
        }else if (e.getSource().equals(emailAdres)) {
            dirty=true;
		}else if (e.getSource().equals(zoek)) {
			zoek();
		}else if (e.getSource().equals(klaar)) {
			end();
		} else if (e.getSource().equals(nieuw)) {
			naam.requestFocus();
            // Clearing clientsRecent makes database mode query the recent clients again.
            // vulRecent() also empties the form and sets dbClientIndex to -1, so the next Klaar
            // creates a dossier.
            clientsRecent=null;
            vulRecent();
        }
	}	
    
    /**
     * add listeners to al items
     */
	
	public void addlisteners() {
        // Registers this object as the key, action, focus and item listener of the widgets;
        // keyReleased enables Klaar whenever any of them gets a key release.
        this.addWindowListener(this);
		naam.addKeyListener(this);
		naam.addActionListener(this);
		naam.addFocusListener(this);
		voornaam.addKeyListener(this);
		voornaam.addActionListener(this);
		voornaam.addFocusListener(this);
        lft.addKeyListener(this);
        lft.addActionListener(this);
        lft.addFocusListener(this);
		geboortedatum.addKeyListener(this);
		geboortedatum.addActionListener(this);
		geboortedatum.addFocusListener(this);
		klaar.addKeyListener(this);
		klaar.addActionListener(this);
		kenmerk.addKeyListener(this);
		kenmerk.addActionListener(this);
		kenmerk.addFocusListener(this);
		emailAdres.addKeyListener(this);
		emailAdres.addActionListener(this);
		emailAdres.addFocusListener(this);
		nieuw.addKeyListener(this);
		nieuw.addActionListener(this);
		oplList.addKeyListener(this);
		oplList.addItemListener(this);
		sexList.addKeyListener(this);
		sexList.addItemListener(this);
		groepList.addKeyListener(this);
		groepList.addItemListener(this);
		zoek.addKeyListener(this);
		zoek.addActionListener(this);
        // The file store removes this item listener from hits while refilling the list, so that
        // adding entries does not run itemStateChanged.
        hits.addKeyListener(this);
        hits.addItemListener(this);
	}


    /**
     * Built from the index keys on the first getPers call in file mode and reused afterwards, so
     * hitnr refers to the key order at that moment.
     */
    Object[] persArray=null;
    /**
     * Geef de indeling met personalia
     */
    public boolean getPers(int hitnr) {
        // hitnr is a position in the index in file mode and a client id in database mode; in file
        // mode true is returned even if the file cannot be read.
        leeg();
        if (db != null) {
            if (!db.getPers(hitnr)) return false;
            loaddata();
        } else {
            if (persArray == null)persArray = dos.linkedlist.keySet().toArray();
            datafile = (String)dos.linkedlist.get(persArray[hitnr]);
            loaddata();
            setVelden();
        }
        return true;
    }
    
	/**
     * End the choices
     */
	public void end() {
        logger.debug("entering end dirty?"+dirty+" new?"+(dbClientIndex==-1));
        // A dossier needs at least a name or a birth date; otherwise a warning is shown and the
        // dialog stays open.
        if (naam.getText().trim().length()==0 && geboortedatum.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(THIS,"Naam en geboortedatum ontbreken!\n"+
                    " Minimaal is een van beide nodig voor een dossier",
                    "Dossier niet te maken",JOptionPane.WARNING_MESSAGE);
            return;
        }
		getVelden();
		// Stand-alone mode only. A new, edited form is created, and an existing, edited one is
		// updated. When either fails, the dialog is shown again and end() stops before the next
		// frame appears.
		if (m_fStandAlone && dbClientIndex == -1 && dirty) {
            // With the Zis system present, new dossiers may only be made through the Zis menu,
            // signalled by ZisPersonalia.newPatient.
            if (isZis&&!ZisPersonalia.newPatient) {
                JOptionPane.showMessageDialog(THIS,
                        "Dossiers maken moet via menu Bestand|Zis-personlia!\n"+
                        " Start menu Bestand|Zis-personalia en \n"+
                        "maak een nieuwe dossier met het patiëntennummer",
                        "Dossier maken via menu Bestand|Zis-personlia",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (!saveClient()) {
                setVisible(true);
                return;
            }
        } else if (m_fStandAlone && dirty) {
            if (!updateClient()) {
                setVisible(true);
                return;
            }
            // dirty is cleared here after a successful update; the create path leaves it set.
            dirty = false;
		}
        if (nextframe != null) {
            nextframe.setVisible(true);
            nextframe.requestFocus();
        }
        // In database mode the client's data rows are read back into databuffer before the next
        // frame uses it.
        if (db != null) loaddata();

        bekend = true;
        logger.debug("exiting end "+bekend);
		setVisible(false);
        // A completed Zis dossier clears the new-patient flag, so the next new dossier again has
        // to come through the Zis menu.
        if (isZis&&ZisPersonalia.newPatient)ZisPersonalia.newPatient=false;

    }
    
	public void focusGained(FocusEvent event) {
	}

	public void focusLost(FocusEvent event) {
		// Leaving the birth date recomputes the age. A valid date makes berekenage() request focus
		// for the sex list, and the request that follows sends it to the characteristic field.
		if (event.getSource().equals(geboortedatum)) {
			 berekenage();
			 kenmerk.requestFocus();
		}
	}

    /**
     * Herindexeer de dossiers
     */
    public void indexeer() {
        // Does nothing in database mode, where dos is null.
        if (dos != null) dos.indexeer();
    }

	/**
	 * Has to run after personalia() has chosen db or dos, because the characteristic checkbox and
	 * vulRecent() depend on the store; personalia() calls it last.
	 */
	public void init() {
		this.THIS=this;
        noexit = true;
        escExit = true;
		this.setResizable(false);
		// name is still empty here, so both name fields start blank.
		this.naam = new myTF(name,40);
		this.voornaam = new myTF(name,40);
		this.lft =new myTF();
		this.geboortedatum =new myTF();
        this.kenmerk =new myTF();
		this.emailAdres =new myTF();
		kenmerkUniek = new JCheckBox("Uniek");
		// Loads the combo entries from the classpath resource; if loading fails, the trace is
		// printed and the combos stay empty.
		Properties Resource = new Properties();
		try {
			InputStream is =
				this.getClass().getResourceAsStream("/properties/personalia.properties");
			Resource.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.oplList = new JComboBox();
		this.sexList = new JComboBox();
		this.groepList = new JComboBox();
		this.klaar=new JButton("Klaar");
		this.nieuw=new JButton("Nieuw");
		Object[] keys = Resource.keySet().toArray();
		// Keys are sorted as strings, so entries appear in text order; for example eduList1,
		// eduList10 and eduList2 appear in that order.
		Arrays.sort(keys);
		String wrk;
		for (int i = 0; i < keys.length; i++) {
			wrk = (String) keys[i];
			// The key prefix picks the combo: eduList for education, sexList for sex and groupList
			// for group.
			if (wrk.startsWith("eduList")) {
				oplList.addItem(Resource.getProperty(wrk));
    		}else if (wrk.startsWith("sexList")) {
                sexList.addItem(Resource.getProperty(wrk));
			}else if (wrk.startsWith("groupList")) {
				groepList.addItem(Resource.getProperty(wrk));
		}
	
		}
		
		// Components are added in label and control pairs, two per row.
		JPanel panelR = new JPanel(new GridLayout2(0,2,0,0));
		panelR.setBackground(Color.lightGray);
		panelR.add(new JLabel("Naam  ",JLabel.RIGHT));
		panelR.add(this.naam);
		panelR.add(new JLabel("Voornaam  ",JLabel.RIGHT));
		panelR.add(this.voornaam);
		panelR.add(new JLabel("Geboortedatum  ",JLabel.RIGHT));
		panelR.add(this.geboortedatum);
		panelR.add(new JLabel("Huidige leeftijd  ",JLabel.RIGHT));
		panelR.add(this.lft);
		
		JPanel flow1 = new JPanel();
		flow1.setBackground(Color.lightGray);
		kenmerkUniek.setBackground(Color.lightGray);
		flow1.add(kenmerkUniek);
		flow1.add(new JLabel("Kenmerk  ",JLabel.RIGHT));
		kenmerkUniek.setSelected(true);
        // In database mode the uniqueness checkbox stays ticked and cannot be changed.
        if (db != null) kenmerkUniek.setEnabled(false);
		
		panelR.add(flow1);
		panelR.add(this.kenmerk);
		panelR.add(new JLabel("Geslacht  ",JLabel.RIGHT));
		panelR.add(this.sexList);
		panelR.add(new JLabel("Opleidingsnivo  ",JLabel.RIGHT));
		panelR.add(this.oplList);
        
		panelR.add(new JLabel("Groep  ",JLabel.RIGHT));
		panelR.add(this.groepList);
		panelR.add(new JLabel("Emailadres  ",JLabel.RIGHT));
		panelR.add(this.emailAdres);
        // The search and new buttons, the hits list and the status line appear only in stand-alone
        // mode.
        if (m_fStandAlone) {
			panelR.add(new JLabel("Zoek Dossier  ",JLabel.RIGHT));
			panelR.add(this.zoek);
            panelR.add(new JLabel("Nieuw Dossier  ",JLabel.RIGHT));
			panelR.add(this.nieuw);
        }
		panelR.add(new JLabel("Klaar --->  ",JLabel.RIGHT));
		panelR.add(this.klaar);
        if (m_fStandAlone) {
            panelR.add(hitsLabel);
            panelR.add(hits);
        }
		getContentPane().add(panelR,BorderLayout.CENTER);
        if (m_fStandAlone) getContentPane().add(statusLine,BorderLayout.SOUTH);
        
		addlisteners();
		pack();
        status();
		bepaalMidden();
        // Called last because it empties the widgets built above and fills hits from the store.
        vulRecent();
		
	}
	/**
	 * Combo changes mark the form dirty and move focus to the next control.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource().equals(sexList)) {
            dirty=true;
			oplList.requestFocus();
		}else if (event.getSource().equals(oplList)) {
            dirty=true;
			groepList.requestFocus();
		}else if (event.getSource().equals(groepList)) {
            dirty=true;
			emailAdres.requestFocus();
        }else if (event.getSource().equals(hits)) {
            // Index 0 is the placeholder entry, and -1 occurs while the list is cleared; neither
            // loads anything.
            if (hits.getSelectedIndex() <= 0) return;
            setVelden(hits.getSelectedIndex());
            // Loading a dossier sets the combos, which fires this listener and sets dirty, so
            // dirty is cleared again afterwards because loading is not an edit.
            dirty = false;
            naam.requestFocus();
            status();
		}
	}	
    

	public void keyReleased(KeyEvent event){
		// Any key release in the form enables Klaar. Enter on Klaar ends the dialog, and F1 opens
		// the help page.
		klaar.setEnabled(true);
		switch (event.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			if (klaar.hasFocus())end();
			break;
		case KeyEvent.VK_F1:
			new HtmlPanel(this, "html/nl/cdl/dossier.html",null);
			break;
		}
	}
	
	/**
	 * Besides emptying the fields, forgets the loaded client, so the next end() creates a new
	 * dossier.
	 */
	public void leeg() {
        leegVelden();
        dbClientIndex =-1;
	}

    public void leegVelden() {
        // Klaar stays disabled until a key is released or a dossier is loaded.
        klaar.setEnabled(false);
        bekend = false;
        this.dirty=false;
        naam.setText("");
        voornaam.setText("");
        lft.setText("");
        geboortedatum.setText("");
        emailAdres.setText("");
        this.kenmerk.setText("");
        // Requires every combo to hold at least one entry.
        this.sexList.setSelectedIndex(0);
        this.oplList.setSelectedIndex(0);
        this.groepList.setSelectedIndex(0);
        groep = 0;
        opleiding = 0;
        sexe = 0;
        age = 0;
        databuffer.setLength(0);
        // Variables from the previous dossier are dropped too, so they cannot leak into the next
        // save.
        vars.leeg();
    }
    
      /**
	 * @param patientbestand
	 */
	public void loaddata(String patientbestand) {
        datafile=patientbestand;
        loaddata();
	}
    
	/**
	 * Reads the dossier through the active store. Any "\ndate :" section header is then renamed to
	 * "\ndatum :", which is the header that sorting and the database save look for. Finally the
	 * "variabel:" lines are read into vars.
	 */
	public void loaddata() {
        logger.debug("entring loaddata "+datafile);
        
        if (db != null) db.loaddata();
        else dos.loaddata();
        if (databuffer.indexOf("\ndate :")> -1) {
            String s = databuffer.toString().replaceAll("\ndate :","\ndatum :");
            databuffer.setLength(0);
            databuffer.append(s);
        }
        vars.leesvars(databuffer);
	}
	
	public boolean updateClient() {
        // getVelden() runs first so that the store sees the current age, sex, education and group;
        // false means neither store exists.
        getVelden();
        if (db != null) return db.updateClient();
        if (dos != null) return dos.updateClient();
        return false;
	}
	
	public boolean saveClient() {
        // Same order as updateClient: the fields are read before the store writes them.
        getVelden();
        if (db != null) return db.saveClient();
        if (dos != null) return dos.saveClient();
        return false;
	}
    
    /**
     * leeg het database van de dossierances voor de client
     */
    public void delData() {
        // The file store keeps only the personalia line and adds a fresh date header; the database
        // store deletes all data rows of the client.
        logger.debug("entring delData "+datafile);
        if (db != null) {
            db.delData();
        } else {
            dos.delData();
        }
    }
    public void saveData() {
        logger.debug("entring saveData "+datafile);
        if (db != null) {
            db.saveData();
        } else {
            dos.saveData();
        }
    }

	public boolean delClient() {
        logger.debug("entring delClient "+datafile);
        if (db != null) return db.delClient();
        return dos.delClient();
	}

	public String toString() {
	
		StringBuffer t = new StringBuffer("Personalia \n");
		t.append("naam ");
		t.append(name);
		t.append("\n");
		t.append("sexe ");
		t.append(sexe);
		t.append("\n");
		t.append("leeftijd ");
		t.append(age);
		t.append("\n");
		t.append("kenmerk ");
		t.append(kenmerk.getText());
		t.append("\n");
		t.append("opleiding ");
		t.append(opleiding);
		t.append("\n");
		t.append("groep ");
		t.append(groep);
        t.append("\n");
		t.append("email ");
		t.append(emailAdres.getText());
		t.append("\n");
		t.append("bestand "+" ");
		t.append(datafile);
		return t.toString();
	}
    /**
     * verzamel recente dossiers
     */
    public void vulRecent() {
        // Empties the form and forgets the loaded client before the store refills hits.
        leeg();
    	if (dos != null) dos.vulRecent();
    	else if (db != null) db.vulRecent();
        status();
    }
	/**
     * 
     * On activate put the default choice in the menu
     */
	public void windowActivated(WindowEvent e) {
        // Resets the list to the placeholder; itemStateChanged ignores index 0, so activating the
        // window loads nothing.
        if (hits != null) {
            hits.setSelectedIndex(0);
        }
	}


    /**
     * Required, empty
     */
    public void windowOpened(WindowEvent event) {
    }
    /**
     * Bereken de leeftijd uit de ingevulde gegevens
     */
    void berekenage() {
        // Example: born 16-11-1950 and checked on 20-03-2021 gives 2021-1950 = 71; March comes
        // before November, so the age is 70. In the same month, the age drops by one only when
        // today's day is earlier than the birth day.
        Calendar g,h;
        // An empty birth date gives age 0 and leaves the age field untouched.
        if(geboortedatum.getText().trim().equals("")) {
			age= 0;
            return;
        }
        g = utils.makeDate(geboortedatum.getText());
        if (g.getTimeInMillis() == 0l) {
           	// An unparsable date shows the expected format only when the window is visible, and
           	// leaves age and the age field unchanged.
           	if (this.isShowing()) JOptionPane.showMessageDialog(this,"Datum fout: formaat dag-maand-jaar bv. 16-11-1950");
        } else {
    		h = Calendar.getInstance();
    		age = h.get(Calendar.YEAR)-g.get(Calendar.YEAR);
    		if (h.get(Calendar.MONTH) < g.get(Calendar.MONTH)) {
    			age--;
    		}else if (h.get(Calendar.MONTH) == g.get(Calendar.MONTH) &&
                h.get(Calendar.DATE) != g.get(Calendar.DATE)) {
                if (h.get(Calendar.DATE) < g.get(Calendar.DATE)) {
                    age--;
                }
    		}
    		lft.setText(""+age);
            sexList.requestFocus();
        }
    }

    /**
     * Berekent de leeftijd op datum meegegeven in test
     */
    public void berekenTestLeeftijd(String s) {
        // An empty test date or an empty birth date falls back to the current age.
        Calendar g,h;
        if (s.equals("") || geboortedatum.getText().equals("")){
            testleeftijd=age;
            return;
        }
        g = utils.makeDate(geboortedatum.getText());
        h = utils.makeDate(s);
        // Same rule as berekenage, but measured at the test date. For example, born 16-11-1950 and
        // tested 15-11-2000 gives 50, and because 15 is before 16 in the same month, the age is
        // 49.
        testleeftijd = h.get(Calendar.YEAR)-g.get(Calendar.YEAR);
        if (h.get(Calendar.MONTH) < g.get(Calendar.MONTH)) {
            testleeftijd--;
        }else if (h.get(Calendar.MONTH) == g.get(Calendar.MONTH) &&
            h.get(Calendar.DATE) < g.get(Calendar.DATE)) {
            testleeftijd--;
        }
    }

    /**
     * Zet de paden, kiest de opslag (bestanden of database) en bouwt het venster op
     */
    synchronized void personalia(java.awt.Frame parent, boolean fStandAlone, String pad, Component next) {
        // Synchronized so that the indexing thread, which briefly locks this object, waits until
        // the form is built. The path is normalised, for example "cdldata" becomes
        // "file:cdldata/".
        if (pad == null) this.pad = "file:/";
        else this.pad = pad;
        if (!this.pad.endsWith("/"))this.pad += "/";
        if (!this.pad.startsWith("file:") && !this.pad.startsWith("http:")) this.pad = "file:"+this.pad;

        isZis = new File("jars/zis.jar").exists(); //is Zis Systeem in use
        // Takes the raw argument; the file store overwrites it with its dossier folder.
        dataPad = pad;
		this.parent = parent;
		vars = new Variabelen(this);
		m_fStandAlone = fStandAlone;
        nextframe = next;
        
        Properties Resource = new Properties(); //check properties
        try {
            // A missing resource gives a null stream, and the exception from load ends in the
            // empty catch, leaving the file store as the default.
            InputStream is =this.getClass().getResourceAsStream("/properties/check.properties");
            Resource.load(is);
            is.close();
        } catch (Exception e) {
        }
        logger.debug("Personalia via: "+Resource.getProperty("dataOpslag","bestanden"));
        // Only the exact value "database" selects the SQL store; any other value or no value uses
        // files.
        if (Resource.getProperty("dataOpslag","").equals("database")) db = new database();
        else dos = new dossier();
        
		init();

		
	}


	
	/**
	 * Asks whether to repair a dossier whose first line is not a personalia record; false when the
	 * user declines or no variables can be read.
	 */
	boolean repareer() {
		// Stap 1 dossier repareren
		if (utils.JaNee(this,"Dossier "+datafile+"\n"+
				"heeft geen standaard indeling\n"+
				"proberen te repareren?",
				"Rapareren?")) {
			if (m_fStandAlone) {
				//proberen data in velden te stoppen
				vars.leesvars(databuffer);
					// Without any "variabel:" lines there is nothing to rebuild the fields from.
					if(vars.size() == 0) {
					JOptionPane.showMessageDialog(this,
					"Het dossier "+datafile+"\n is helaas niet te repareren!");
					return false;
					}
				// The text "...." from vars counts as an unset value and empties the field.
				if (!vars.leesvar("naam").equals("....")) naam.setText(vars.leesvar("naam"));
				else naam.setText("");
				if (!vars.leesvar("geboortedatum").equals("....")) geboortedatum.setText(vars.leesvar("geboortedatum"));
				else geboortedatum.setText("");
				if (!vars.leesvar("leeftijd").equals("....")) lft.setText(vars.leesvar("leeftijd"));
				else lft.setText("");
				if (!vars.leesvar("kenmerk").equals("....")) kenmerk.setText(vars.leesvar("kenmerk"));
				else kenmerk.setText("");
				if (!vars.leesvar("voornaam").equals("....")) voornaam.setText(vars.leesvar("voornaam"));
				else voornaam.setText("");
				if (!vars.leesvar("emailadres").equals("....")) emailAdres.setText(vars.leesvar("emailadres"));
				else emailAdres.setText("");
			}
			// Stap 2 de personalia opslaan
			StringBuffer t =new StringBuffer(":personalia: ");
			t.append(naam.getText()+": ");
			t.append(lft.getText()+": ");
			t.append(sexList.getSelectedIndex()+": ");
			t.append(oplList.getSelectedIndex() +": ");
			t.append(groepList.getSelectedIndex()+": ");
			t.append(geboortedatum.getText()+": ");
			t.append(kenmerk.getText()+": ");
			t.append("\n");
			t.append(databuffer);
            // The new record goes in front of the old text. The buffer then starts with
            // ":personalia:", so the file store's saveData overwrites the file rather than
            // appending.
            databuffer=t;
            saveData();
		    return true;
		}
		return false;
	}

    void status() {
        // In file mode it shows how many dossiers are indexed and the current file; in database
        // mode only that a database is used.
        StringBuffer t =new StringBuffer("<html><Small>Status: ");
        if (dos != null){
            t.append(dos.linkedlist.size());
            t.append(" dossiers aanwezig. "+ "Actueel dossierbestand: ");
            t.append(datafile);
        } else if (db != null) {
            t.append("Dossiers via database ");
        }
        t.append(" De toets F1 geeft Help!</html>");
        statusLine.setText(t.toString());
    }

    public int aantalDossiers() {
        // In file mode the count matches getPers's positional lookup.
        if (db != null) return db.sizeDB() + 1; // getPers(j) zoekt op id: tot en met het hoogste
        return dos.linkedlist.size();
    }
    /**
     * File store. It keeps an index map from getNVGK() keys to dossier file names, held at pad +
     * "linkedlist" and read and written through utils.
     */
    class dossier {
        /**
         * True while indexing copies files from data/ into dossier/. It makes verwerkBestanden
         * write new files there instead of indexing the files where they are.
         */
        boolean copy=false;
        /**
         * Fixed dossier folder; dataPad is changed while folders are walked and restored from this
         * value.
         */
        String dosPad=null;
        URL dosFileURL;
        LinkedHashMap linkedlist;
        inform info;


        public dossier() {
            try{
                dataPad = pad + "dossier/";
                dosPad = dataPad;
                dosFileURL = new URL(pad + "linkedlist");
                
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                
            }
            if (!utils.fileExists(dosFileURL)) {
                // Access-ordered map, so each get() moves its entry to the end. vulRecent lists
                // from the end, which shows the most recently used dossiers first.
                linkedlist = new LinkedHashMap(1000,0.75f,true);
                // Without an index file, indexing starts in the background; otherwise the stored
                // index is read.
                indexeer();
            } else lees();
        }

        /**
         * Runs the indexing on its own thread while an information window is shown and the form is
         * hidden.
         */
        public void indexeer() {

            (new Thread("Indexeer") {
                public void run() {
                    indexing=true;
                    synchronized (ndPersonalia.this) {} // wacht tot personalia() het venster heeft gebouwd
                    info = new inform("CDLJava indexeert dossiers ...........");
                    info.regel.setText("CDLJava indexeert dossiers ...........");
                    yield();
                    // The form's visibility is remembered before hiding it and restored at the
                    // end.
                    boolean copie = THIS.isShowing();
                    THIS.setVisible(false);
                    linkedlist.clear();
                    boolean b = false;
                    try{
                        b=utils.dirExists(new URL(pad+"dossier"));
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                        e.printStackTrace();
                    }
                    // If the dossier folder exists, the old index file is deleted and every file
                    // in it is indexed where it is. Otherwise the afgebroken, data and dossier
                    // folders are created and the files in data/ are copied in.
                    if (b) {
                        utils.delFile(dosFileURL);
                        logger.debug("Oude index verwijderd\n");
                        verwerkBestanden(dataPad);
                    } else {
                        try{
                            utils.mkdirs(new URL(pad+"afgebroken"));
                            utils.mkdirs(new URL(pad+"data"));
                            utils.mkdirs(new URL(pad+"dossier"));
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(THIS,
                                    "Automatisch dossier beheer niet mogelijk,\n "+e.getMessage(),
                                    "Mappen fout",JOptionPane.WARNING_MESSAGE);
                        }
                         logger.debug("Nieuwe index gemaakt\n"+"Bestanden worden gecopieerd\n\n");
                        verwerkBestanden(null);

                    }
                    schrijf();
                    // Walking the folders changes dataPad, so it is set back to the dossier folder
                    // before the recent list is rebuilt.
                    dataPad = dosPad;
                    copy=false;
                    vulRecent();
                    THIS.setVisible(copie);
                    info.dispose();
                    // After a first-time copy, the program asks for a restart and exits.
                    if (!b) {
                        JOptionPane.showMessageDialog(THIS,
                                "Alle dossiers zijn nu gemaakt,\n"+
                                " U moet CDLJava opnieuw starten",
                                "Opnieuw starten",JOptionPane.WARNING_MESSAGE);
                        System.exit(0);
                    }
                    indexing=false;
                }
            }
            ).start();


        }

        /**
         * @return de bestandsnaam van het nieuwe dossier, leeg als het niet te maken is
         */
        public String newDossier() {
            logger.debug("entering newDossier");
            if (kenmerkUniek.isSelected() && kenmerk.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(THIS,
                "Kenmerk is leeg, vul het kenmerk in","Kenmerk niet uniek",
                JOptionPane.WARNING_MESSAGE);
                THIS.setVisible(true);
                return "";
            }
            // Rereads the index from file before checking, so entries written since the last read
            // also count.
            lees();
            if (linkedlist.containsKey(getNVGK()) ){
                JOptionPane.showMessageDialog(THIS,
                    "Dossier bestaat al met "+"\n"+
                    "naam: "+naam.getText() +"\n"+
                    "en geboortedatum: "+geboortedatum.getText()+"\n"+
                    "en kenmerk: "+kenmerk.getText()+"\n"+
                    "wijzig eventueel de naam of kenmerk",
                    "Dossier bestaat al",JOptionPane.WARNING_MESSAGE);
                THIS.setVisible(true);
                return "";
            }
            if (kenmerkUniek.isSelected() && bestaatKenmerk()) return "";
            
            URL url=null;
            try {
                
                // The name is the current time in milliseconds, taken again until no file of that
                // name exists.
                url = new URL(dataPad+System.currentTimeMillis());
                while(utils.fileExists(url)) {
                    url = new URL(dataPad+System.currentTimeMillis());
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                "Dossier bestaat al met "+"\n"+
                "naam: "+naam.getText() +"\n"+
                "en geboortedatum: "+geboortedatum.getText()+"\n"+
                "en kenmerk: "+kenmerk.getText()+"\n"+
                "wijzig eventueel de naam of kenmerk",
                "Dossier niet te maken",JOptionPane.WARNING_MESSAGE);
            }
            // The key is added and the index written before the dossier file itself is written.
            linkedlist.put(getNVGK(),url.getFile().substring(url.getFile().lastIndexOf("/")+1));
            schrijf();
            if (logger.isDebugEnabled()) logger.debug("exiting newDossier :"+url.getFile().substring(url.getFile().lastIndexOf("/")+1));
            return (url.getFile().substring(url.getFile().lastIndexOf("/")+1));
        }

        /**
         * Verzamel laatste dossiers
         *
         */
        public void vulRecent() {
            hits.removeItemListener(THIS);
            hitsLabel.setText(labText[0]);
            hits.removeAllItems();
            hits.addItem("--- Kies hier ---");
            Object[] a = linkedlist.keySet().toArray();
            // Adds at most 30 keys from the end. For example, with 50 keys the loop runs i from 49
            // down to 20.
            for (int i = a.length-1; i > (a.length-31) && i > -1; i--){
                hits.addItem(a[i]);
            }
            hits.addItemListener(THIS);
            status();
        }

        /**
         * Zoek een bestaand dossier
         * @return aantal gevonden dossiers
         */
        int zoek() {
            int wrk = 0;
            logger.debug("start zoek");
            boolean dname = naam.getText().trim().length() != 0;
            boolean dvoornaam = voornaam.getText().trim().length() != 0;
            boolean dgeboortedatum = geboortedatum.getText().trim().length() != 0;
            boolean dkenmerk = kenmerk.getText().trim().length() != 0;
            
            if (!(dname || dvoornaam || dgeboortedatum || dkenmerk)){
                JOptionPane.showMessageDialog(THIS,
                "Automatisch dossier zoek niet mogelijk,\n "+
                        "vul (een deel van) " +
                        "de (voor)naam en/of geboortedatum en/of kenmerk in!",
                        "Zoeken kan niet",JOptionPane.WARNING_MESSAGE);
            } else {
                lees();
                Object[] a = linkedlist.keySet().toArray();
                String kLow = kenmerk.getText().trim().toLowerCase();
                String gLow = geboortedatum.getText().trim().toLowerCase();
                String nLow = naam.getText().trim().toLowerCase();
                String vLow = voornaam.getText().trim().toLowerCase();
                Vector treffers = new Vector();
                String s, wa[];
                for (int i = 0; i < a.length ; i++){
                    s = (String) a[i];
                    wa = s.split("[|]");
                	if (dname && wa[0].trim().length() > 0 && wa[0].trim().toLowerCase().indexOf(nLow) > -1) {
                        treffers.add(s);
                    } else if (dvoornaam && wa[1].trim().length() > 0 && wa[1].trim().toLowerCase().indexOf(vLow) > -1) {
                        treffers.add(s);
                    } else if (dgeboortedatum && wa[2].trim().length() > 0 && wa[2].trim().toLowerCase().indexOf(gLow) > -1) {
                        treffers.add(s);
                    } else if (dkenmerk && wa[3].trim().length() > 0 && wa[3].trim().toLowerCase().indexOf(kLow) > -1) {
                        treffers.add(s);
                    }
                }
                wrk = treffers.size();
                a = treffers.toArray();
                Arrays.sort(a);
                hits.removeItemListener(THIS);
                hits.removeAllItems();
                hits.addItem("--- Kies hier ---");
                for (int i = 0; i < a.length ; i++){
                    hits.addItem(a[i]);
                }
                hits.addItemListener(THIS);
                // With exactly one hit, index 1 is selected after the listener is attached again,
                // so that dossier loads straight away.
                if (hits.getItemCount() > 2)hitsLabel.setText((hits.getItemCount()-1)+
                        labText[1]);
                else if (hits.getItemCount() == 2) {
                    hitsLabel.setText(labText[2]);
                    hits.setSelectedIndex(1);

                } else {
                    // With no hits the recent list is restored, and the label is then replaced
                    // with the "nothing found" text.
                    vulRecent();
                    hitsLabel.setText(labText[3]);
                }
            }
            return wrk;
        }
        /**
         * Den dossier worden niet verwijderd maar leeggemaakt,
         * datum wordt bijgewerkt
         */
        void delData() {
            try {
                URL url = new URL(getPath());
                StringBuffer sb = new StringBuffer();
                // Keeps only the first line, the personalia record, and adds a date header with
                // the current date and time.
                sb.append(databuffer.substring(0, databuffer.indexOf("\n")));
                DateFormat df = DateFormat.getDateTimeInstance
                (DateFormat.LONG, DateFormat.SHORT);
                sb.append("\ndatum : "+df.format(new Date())+"\n");
                vars.leeg(); // de vars zijn ook mee verwijder
                utils.writeFile(sb.toString(), url, false);
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                "Data niet te saven");
            } 
        }
        void saveData() {
            boolean append=true;
            DateFormat df = DateFormat.getDateTimeInstance
            (DateFormat.LONG, DateFormat.SHORT);
            try {
                URL url = new URL(getPath());
                logger.debug("savedata to: "+url.toString());
                StringBuffer sb = new StringBuffer();
                // A buffer holding a full dossier overwrites the file; other text is appended
                // under a new date header.
                if (databuffer.indexOf(":personalia:") == 0) {
                    append = false;
					sb.append(databuffer);
                } else {
                    sb.append("datum : "+df.format(new Date())+"\n");
                    sb.append(databuffer);
                }
				
                utils.writeFile(sb.toString(), url, append);
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                "Data niet te saven");
            } 
        }
        /**
         * The index entry is removed by the key built from the current fields, so the form must
         * still show the values the dossier was indexed under.
         */
        boolean delClient() {
            logger.debug("entring delClient ");
            try {
                utils.delFile(new URL(getPath()));
                datafile=null;
                linkedlist.remove(getNVGK());    //naam+voornaam+geboortedatum+kenmerk
                schrijf();
                leeg();
            } catch (Exception e) {
                logger.error(e.getMessage());
                JOptionPane.showMessageDialog(THIS,
                    "Data niet te verwijderen");
                return false;
            } 
            return true;
         }
        boolean saveClient() {
            logger.debug("entring saveClient ");
			// An empty name from newDossier means creation was refused, and the user has already
			// been warned.
			datafile=newDossier();
			if (datafile.length() == 0)return false;
            try {
                URL url = new URL(getPath());
                logger.debug("saveClient to: "+url.toString());
                StringBuffer sb = new StringBuffer();
                sb.append(":personalia: ");
                sb.append(naam.getText().trim()+": ");
                sb.append(lft.getText().trim()+": ");
                sb.append(sexList.getSelectedIndex()+": ");
                sb.append(oplList.getSelectedIndex() +": ");
                sb.append(groepList.getSelectedIndex()+": ");
                sb.append(geboortedatum.getText().trim()+": ");
                sb.append(kenmerk.getText().trim()+": ");
                sb.append(voornaam.getText().trim()+": ");
                sb.append(emailAdres.getText().trim()+":\n");
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
                sb.append("datum : "+df.format(new Date())+"\n");
                // The dossier's own file path is stored as a variable before the variables are
                // written.
                vars.zetvar("bestand",url.getFile());
                Object[] varArray = vars.getMap().keySet().toArray();
                for (int i = 0; i < vars.size(); i++) {
                    sb.append("variabel:  "+varArray[i] +" = " +vars.hashMap.get(varArray[i])+"\n");
                }          
                utils.writeFile(sb.toString(), url, false);
                // The buffer now matches the new file.
                databuffer = sb;
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                "Data niet te saven");
                return false;
            } 
            vulRecent();
            return true;
        }
        /**
         * Needs a current datafile. The file is reread first, so the buffer holds what is on disk
         * rather than unsaved text.
         */
        boolean updateClient() {
            logger.debug("entring updateClient ");
			if (datafile.length() == 0)return false;
			loaddata();
            try {
                URL url = new URL(getPath());
                logger.debug("savedata to: "+url.toString());
                StringBuffer sb = new StringBuffer();
                sb.append(":personalia: ");
                sb.append(naam.getText().trim()+": ");
                sb.append(lft.getText().trim()+": ");
                sb.append(sexList.getSelectedIndex()+": ");
                sb.append(oplList.getSelectedIndex() +": ");
                sb.append(groepList.getSelectedIndex()+": ");
                sb.append(geboortedatum.getText().trim()+": ");
                sb.append(kenmerk.getText().trim()+": ");
                sb.append(voornaam.getText().trim()+": ");
                sb.append(emailAdres.getText().trim()+":\n");
                Object[] varArray = vars.getMap().keySet().toArray();
                for (int i = 0; i < vars.size(); i++) {
                    sb.append("variabel:  "+varArray[i] +" = " +vars.hashMap.get(varArray[i])+"\n");
                }          
                // Everything after the old first line is kept, from its newline onward, so only
                // the personalia line is replaced.
                sb.append(databuffer.substring(databuffer.indexOf("\n")));
                utils.writeFile(sb.toString(), url, false);
                databuffer = sb;
                // Removes the first mapping whose value is this file, then adds the file again
                // under the key built from the edited fields.
                linkedlist.values().remove(datafile);
                linkedlist.put(getNVGK(),datafile);
                schrijf();
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                "Data niet te saven");
                return false;
            } 
            return true;
        }
        /**
         * Geef de indeling met personalia
         * @return true als personalia wordt gevonden
         */
        boolean loaddata() {
            // A read failure returns false and leaves the buffer as it was; content without a
            // personalia record goes to repareer().
            try {
                databuffer= utils.readFile(new URL(getPath()));
            } catch (Exception e) {
                return false;
            }
            if (databuffer.toString().startsWith(":personalia:")) return true;
            return repareer();
        }

        void lees() {
            logger.debug("entring lees ");
            try {
                // Replaces the in-memory index with the one on file; if reading fails, the
                // previous map is kept and a warning is shown.
                linkedlist =
                    (LinkedHashMap) utils.readObject(dosFileURL);
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                    "Automatisch dossier beheer niet mogelijk,\n "+
                    e.getMessage(), "Indexfile fout",JOptionPane.WARNING_MESSAGE);
            } 
            
            logger.debug("exiting lees");
         }

        /**
         * Schrijf de index weg
         */
        void schrijf() {
            logger.debug("entering schrijf index");
            try {
                utils.writeObject(linkedlist,dosFileURL);

            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                    "Automatisch dossier beheer niet mogelijk,\n "+
                    e.getMessage(), "Indexfile fout",JOptionPane.WARNING_MESSAGE);
            }
            logger.debug("exiting schrijf index");
        }

        /**
         * @param wrkMap te verwerken map of bestand, null verwerkt de map data/ als kopie
         */
        void verwerkBestanden(String wrkMap) {
            Thread.yield();
            if (logger.isDebugEnabled()){
                logger.debug("verwerkBestanden: "+wrkMap);
            }
            try {
                if (wrkMap == null) {
                    copy = true;
                    verwerkBestanden(pad + "data/");
                    return;
                }
                if (utils.dirExists(new URL(wrkMap))) {
                    String[] files = utils.getDir(wrkMap);
                    if (files == null) return;
                    for (int i = 0; i < files.length; i++) {
                        dataPad = wrkMap;
                        if (!dataPad.endsWith("/"))dataPad += "/";
                        verwerkBestanden(dataPad + files[i]);
                    }
                    return;
                }
                // Log, SPSS and image files are skipped.
                if (wrkMap.endsWith("backup.log") || wrkMap.endsWith(".sps") || wrkMap.endsWith(".jpg")) return;
			    datafile = wrkMap.substring(wrkMap.lastIndexOf("/") + 1);
                // datafile is set above and dataPad by the folder level, so setVelden(0) loads
                // exactly this file.
                setVelden(0);
                if (wrkMap.endsWith(".afgebroken")) {
                    try {
                        int i = 2;
                        // Finds a free characteristic. For example, if the original key exists but
                        // the key with "afname 2" does not, the loop stops and i-- leaves "afname
                        // 2".
                        while (linkedlist.containsKey(getNVGK())) {
                            kenmerk.setText("afname "+i++);
                        }
                        i--;
                        kenmerk.setText("afname "+i);
                        String wrkkey, wrkFile = (String)linkedlist.get(getNVGK());
                        // With no dossier under that key, a new one is created and the partial
                        // text written to it; the text then records the file it belongs to.
                        if ( wrkFile == null) {
                            wrkFile = newDossier();
                            URL URLwrk = new URL(dosPad+wrkFile);
                            utils.writeFile(databuffer.toString(), URLwrk, false);
                            databuffer.append("\nvariabel:  OorspronkelijkBestand  = " +wrkFile);
                        } else {
                            databuffer.append("\nvariabel:  OorspronkelijkBestand  = " +wrkFile);
                        }
                        kenmerk.setText("afgebroken");

                    // store the uncomplete test in afgebroken pad
                        try {
                            // The partial test is stored in the afgebroken folder under the source
                            // name without its extension, and no further index entry is added.
                            wrkkey = wrkMap.substring(wrkMap.lastIndexOf("/") + 1,wrkMap.lastIndexOf("."));
                            String dpat = dosPad.replaceAll("/dossier/","/afgebroken/");
                            URL URLwrk = new URL(dpat+wrkkey);
                            utils.writeFile(databuffer.toString(), URLwrk, false);
                            return;
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(THIS,
                                "Automatisch dossier niet mogelijk voor\n "+
                                e.getMessage(), "Fout bij copieren van dossiers",JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                        JOptionPane.showMessageDialog(THIS,
                            "Fout bij bewaren afgebroken bestand,\n "+
                            e.getMessage(), "Fout bij bewaren afgebroken bestand",JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                } else {
                    // A dossier without a name is indexed under its file name.
                    if (naam.getText().length() == 0) {
                        naam.setText(datafile);
                    }

                    // A file whose content equals the dossier already indexed under the same key
                    // is skipped.
                    if (linkedlist.containsKey(getNVGK())) {
                        // gelijk dossier is al geindexeerd
                        if (utils.readFile(new URL(dosPad+linkedlist.get(getNVGK()))).toString().
                        equals(databuffer.toString())) return;
                    }
                }
                
                
                int i = 2;
                while (linkedlist.containsKey(getNVGK())) {
                    kenmerk.setText("afname "+i++);
                }

                // In copy mode the new file is named after the source's last-modified time,
                // counted up until the name is free; saveData() then writes the buffer there.
                long wrktijd = new URL(wrkMap).openConnection().getLastModified();
                URL URLwrk = new URL(dosPad+wrktijd);
                if (copy) {
                    while(utils.fileExists(URLwrk)) {
                        wrktijd++;
                        URLwrk = new URL(dosPad+wrktijd);
                    }
                    dataPad=dosPad;
                    datafile = ""+wrktijd;
                    saveData();
                } else {
                    URLwrk = new URL(wrkMap);
                }
                // In place mode the index points at the existing file name.
                linkedlist.put(getNVGK(), datafile);
            } catch (Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(THIS,
                    "Automatisch dossier zoek niet mogelijk,\n "+
                    e.getMessage(), "Fout bij maken van dossiers",JOptionPane.WARNING_MESSAGE);
            }

        }
        private boolean bestaatKenmerk() {
            int i;
            String s[];
            Object[] a = linkedlist.keySet().toArray();
            String kenmerkWrk = kenmerk.getText().toLowerCase().trim();
            for (i = 0; i < a.length ; i++){
                s = ((String) a[i]).split("[|]");
                // Compares the fourth key part, trimmed and lower-cased; a match belonging to the
                // current datafile does not count.
                if (s[3].trim().toLowerCase().equals(kenmerkWrk)) {
                    if (!linkedlist.get(a[i]).equals(datafile)){
                        JOptionPane.showMessageDialog(THIS,
                            "Kenmerk "+kenmerk.getText()+"\n"+
                            "bestaat al, wijzig het kenmerk",
                            "Kenmerk niet uniek",JOptionPane.WARNING_MESSAGE);
                        THIS.setVisible(true);
                        return true;
                    }
                }
            }
            return false;
        }
    }
    /**
     * SQL store using the tables clients and data through DbSql.
     */
    class database {
        /** Constructor create the connection
        *
        */
        public database() {
            new DbSql();
        }
        /**
         * 
         * @return het hoogste id in de personaliatabel
         */
        int sizeDB() {
            ArrayList ar;
            // MySQL uses LIMIT and other servers use TOP to fetch the row with the highest id; the
            // first column of that row is the id.
            if (DbSql.sqlType.equals("mysql")) ar = DbSql.doSQL("SELECT * FROM clients ORDER BY id DESC LIMIT 1");
            else ar = DbSql.doSQL("SELECT TOP 1 *  FROM clients ORDER BY id DESC");
            return Integer.parseInt(((String)((ArrayList)ar.get(0)).get(0)).trim());
        }

        /** Verdubbelt enkele aanhalingstekens (en bij mysql backslashes) voor gebruik binnen een SQL-string */
        String sqlTekst(String s) {
            if (DbSql.sqlType.equals("mysql")) s = s.replace("\\", "\\\\");
            return s.replace("'", "''");
        }

        /** Maakt tekst geschikt voor gebruik binnen een mysql-string tussen dubbele aanhalingstekens */
        private String sqlTekstDubbel(String s) {
            // For MySQL text between double quotes: a"b becomes a""b and each backslash is
            // doubled.
            return s.replace("\\", "\\\\").replace("\"", "\"\"");
        }

        /**
         * Inserts one data row with bound values for client id, date and text. The first cell of
         * the first result row must read "1"; otherwise a warning is shown.
         */
        public void save(StringBuffer data,Calendar datum) {
            ArrayList result = DbSql.doSQL(
                    "INSERT INTO data (clientId, datum, data) "+
                    "VALUES(?,?,?)", dbClientIndex,
                    df.format(datum.getTime()),
                    data.toString());
                    if ( !((String)((ArrayList)result.get(0)).get(0)).trim().equals("1")){
                        JOptionPane.showMessageDialog(THIS, "Fout in db SAVE-opdracht\n actie stopt.", "Fout in db SAVE-opdracht",JOptionPane.WARNING_MESSAGE);
                        return;
                    }
            
        }


        /**
         * put data in Personalia om de personalia te vernieuwen
         *
         */
        void setVelden(int hitnr) {
            leegVelden();
            if (clientsRecent == null) vulRecent();
            // hitnr is the hits index, and index 0 is the placeholder, so row hitnr-1 is used.
            ArrayList r = (ArrayList)clientsRecent.get(hitnr-1);
            // Columns are read by position: 0 id, 1 naam, 2 voornaam, 3 geboortedatum, 4 leeftijd,
            // 5 sexe, 6 opleiding, 7 groep, 8 kenmerk, 9 emailadres.
            dbClientIndex = Integer.parseInt((String) r.get(0));
            naam.setText((String) r.get(1));
            voornaam.setText((String) r.get(2));
            // reverseGBD converts the stored date, and the part before the first space is kept,
            // dropping any time.
            geboortedatum.setText(utils.reverseGBD((String) r.get(3)).split(" ")[0]);
            lft.setText((String) r.get(4));
            kenmerk.setText((String) r.get(8));
            emailAdres.setText((String) r.get(9));
            try {
                opleiding=Integer.parseInt((String) r.get(6));
            } catch (Exception e) {
                opleiding =0;
            }
            try {
                sexe=Integer.parseInt((String) r.get(5));
            } catch (Exception e) {
                sexe =0;
            }
            try {
                groep=Integer.parseInt((String) r.get(7));
            } catch (Exception e) {
                groep =0;
            }
            try {
                age=Integer.parseInt((String) r.get(4));
            } catch (Exception e) {
                age =0;
            }
            
            // Undoes the +1 applied by getVelden. A sexe of 0 from a failed parse gives -1, which
            // leaves the combo without a selection.
            sexList.setSelectedIndex(sexe-1);
            oplList.setSelectedIndex(opleiding);
            groepList.setSelectedIndex(groep);
            logger.debug("active pers: "+dbClientIndex);
            
        }
        
        /**
         * Splits the buffer at date lines and stores each chunk as a row dated by its header.
         * Lines are trimmed and joined with "<br>", and text before the first header gets the
         * current time.
         */
        void saveData() {
            StringBuffer tekst = new StringBuffer();
            Calendar d = Calendar.getInstance();
            String s[] = databuffer.toString().split("\n");
            for (int i = 0; i < s.length; i++) {
                // A chunk longer than 1024 characters is saved before the next line is added and
                // continues in a new row under the same date, so one row can exceed 1024 by one
                // line.
                if (tekst.length() > 1024) {
                    save(tekst,d);
                    tekst.setLength(0);
                }
                if (s[i].startsWith("datum")) {
                    if (tekst.length() != 0) {
                        save(tekst,d);
                    } 
                    tekst.setLength(0);
                    d=utils.makeDateTime(s[i].replaceFirst("datum :",""));
                } else if (s[i].trim().length() != 0){
                    tekst.append(s[i].trim()+"<br>");
                }
            }
            if (tekst.length() != 0) {
                save(tekst,d);
            }
        }
        /**
         * leeg het database van de dossierances voor de client
         */
        void delData() {
            // Only runs when a client is chosen.
            if (dbClientIndex > -1){
                DbSql.doSQL("DELETE FROM data WHERE clientId="+dbClientIndex);
            }
        }
        public Object[] getAllNVGK() {
            ArrayList res = DbSql.doSQL("SELECT id,naam,voornaam,geboortedatum,kenmerk FROM clients");
            return res.toArray();
        }

        /**
         * Geef de indeling met personalia
         * @return true als personalia wordt gevonden
         */
        boolean getPers(int hitnr) {
            
            // The single row becomes clientsRecent, so setVelden(1) reads it as row 0; false when
            // no row comes back or its id cannot be parsed.
            clientsRecent  = DbSql.doSQL("SELECT * FROM clients WHERE id="+hitnr);
            try {
				ArrayList result = (ArrayList)clientsRecent.get(0);
				dbClientIndex = Integer.parseInt((String) result.get(0));
			} catch (Exception e) {
				return false;
			}
			setVelden(1);
			return true;
		}

		/**
         * Load the personalia  data
         * @return true als data wordt gevonden
         */
        boolean loaddata() {
            // Rebuilds the buffer from the data rows in date order, turning "<br>" back into
            // newlines. The result starts with "\ndatum :" and has no personalia line.
            databuffer.setLength(0);
            logger.debug("entering loaddata ");
            ArrayList v = DbSql.doSQL("SELECT * FROM data "+
                "WHERE clientId ="+dbClientIndex+" "+
                "ORDER BY datum ASC ");
            Iterator vIter=v.iterator();
            ArrayList vi;
            while (vIter.hasNext()) {
                vi=(ArrayList)vIter.next();
                // Rows with four or fewer columns or an empty date in column 2 are skipped.
                if (vi.size() > 3 && !vi.get(2).equals("")) {
                    databuffer.append("\ndatum : "+utils.reverseGBD((String)vi.get(2))+"\n"+
                        ((String)vi.get(3)).replaceAll("<br>","\n").trim());
                }
            }
            logger.debug("======data=====\n"+databuffer.toString());
            return true;
        }

        void vulRecent() {
            Iterator rIter;
            // Existing search results are reused; otherwise the 30 clients with the highest ids
            // are fetched.
            if (clientsRecent == null) {
            	if (DbSql.sqlType.equals("mysql")) clientsRecent  = DbSql.doSQL("SELECT * FROM clients ORDER BY id DESC LIMIT 30");
            	else clientsRecent  = DbSql.doSQL("SELECT TOP 30 * FROM clients ORDER BY id DESC");
            }
            ArrayList f;
            hits.removeAllItems();
            hits.addItem("Kies dossier");
            rIter = clientsRecent.iterator();
            String key,wrk;
			String wrk2="";
            while(rIter.hasNext()) {
                f = (ArrayList)rIter.next();
                wrk=(String)f.get(1); // naam
				wrk2=(String)f.get(2); // voornaam
				// The entry reads naam|voornaam|birth date|groep|kenmerk, and a missing birth date
				// leaves its part empty.
				key=wrk+"|"+ wrk2;
                if (f.get(3) == null || f.get(3).equals("")) {
					key+="|";
				} else {
					key+="|"+utils.reverseGBD((String)f.get(3)).split(" ")[0]; //Geboorte datum
				}
                wrk =(String)f.get(7); //groep
				key+="|"+wrk;
                wrk=(String)f.get(8); // kenmerk
				key+="|"+wrk;
                hits.addItem(key);
            }
            // The label shows the number of entries before the recent-list text.
            hitsLabel.setText(""+(hits.getItemCount()-1)+" "+labText[0]);
		}
        int zoek() {
            
            Iterator rIter;
            int wrk = 0;
            boolean dname = naam.getText().trim().length() != 0;
            boolean dvoornaam = voornaam.getText().trim().length() != 0;
            boolean dgeboortedatum = geboortedatum.getText().trim().length() != 0;
            boolean dkenmerk = kenmerk.getText().trim().length() != 0;
            boolean demailadres = emailAdres.getText().trim().length() != 0;
            // At least one field must be filled; otherwise 0 is returned after a warning.
            if (!(dname || dvoornaam || dgeboortedatum || dkenmerk || demailadres)){
                JOptionPane.showMessageDialog(THIS,
                    "Zoek dossier niet mogelijk,\n "+
                    "vul (een deel van) " +
                    "de (voor)naam en/of geboortedatum en/of kenmerk en/of email in!",
                    "Zoeken kan niet",JOptionPane.WARNING_MESSAGE);
                return 0;
            } 
            
            // Filled fields combine with AND. Text fields match with LIKE as substrings, while the
            // birth date must match exactly after conversion with reverseGBD.
            String where = "";
            if (dname) where = " WHERE naam LIKE '%"+
                    sqlTekst(naam.getText().trim())+"%'";
            if (dgeboortedatum) {
                if (where.length() != 0) where +=" AND ";
                else where +=" WHERE";
                where +=" geboortedatum"+" = '"+
                sqlTekst(utils.reverseGBD(geboortedatum.getText().trim()).split(" ")[0])+"'";    
            }
            if (dvoornaam) {
                if (where.length() != 0) where +=" AND ";
                else where +=" WHERE";
                where +=" voornaam"+" LIKE '%"+
                    sqlTekst(voornaam.getText().trim())+"%'";
            }
            if (dkenmerk) {
                if (where.length() != 0) where +=" AND ";
                else where +=" WHERE";
                where +=" kenmerk"+" LIKE '%"+
                    sqlTekst(kenmerk.getText().trim())+"%'";
            }
            if (demailadres) {
                if (where.length() != 0) where +=" AND ";
                else where +=" WHERE";
                where +=" emailadres"+" LIKE '%"+
                    sqlTekst(emailAdres.getText().trim())+"%'";
            }
            where += " ORDER BY naam";
            // The results become clientsRecent, so picking hits entry n later reads row n-1.
            clientsRecent  =  DbSql.doSQL("SELECT * FROM clients "+where);
            
            rIter = clientsRecent.iterator();
            wrk = clientsRecent.size();
            ArrayList f ;
            hits.removeAllItems();
            hits.addItem("Kies dossier");
            while(rIter.hasNext()) {
                f = (ArrayList)rIter.next();
                // Only rows with more than nine columns get an entry, shown as naam|voornaam|birth
                // date|kenmerk|email.
                if (f.size()> 9) hits.addItem(
                    f.get(1)+"|"+ //naam
                    f.get(2)+"|"+ //voornaam
                    utils.reverseGBD((String)f.get(3)).split(" ")[0]+"|"+ //Geboorte datum
                    f.get(8)+"|"+ //kenmerk
                    f.get(9));  //emailadres
                    
                
                
            }
            if (hits.getItemCount() > 2)hitsLabel.setText((hits.getItemCount()-1)+" "+
                    labText[1]);
            else if (hits.getItemCount() == 2) hitsLabel.setText(
                    labText[2]);
            else
                hitsLabel.setText(labText[3]);
            
            // Clears the form and the chosen client while the hits and clientsRecent stay filled.
            leeg();
            return wrk;
        }

        boolean delClient() {
            logger.debug("entring delClient");
            if (dbClientIndex == -1) {
                JOptionPane.showMessageDialog(THIS,
                    "Geen client gekozen!");
                return false;
            }
            // Deletes the client row and then all of its data rows.
            DbSql.doSQL("DELETE FROM clients WHERE id="+dbClientIndex+"");
            DbSql.doSQL("DELETE FROM data WHERE clientId="+dbClientIndex+"");
           
            vulRecent();
            return true;
        }

        boolean bestaatKenmerk() {
            ArrayList result = DbSql.doSQL("SELECT * FROM clients "+
                    "WHERE kenmerk='"+sqlTekst(kenmerk.getText().trim())+"'");
            // A row with the same characteristic but a different id blocks saving; the client's
            // own row does not.
            if (result.size() > 0){
                Iterator ResIter = result.iterator();
                ArrayList Row;
                while (ResIter.hasNext()) {
                    Row=(ArrayList)ResIter.next();
                    if (Row.size()>1 && Integer.parseInt((String)Row.get(0)) != dbClientIndex){
                        JOptionPane.showMessageDialog(THIS,
                            "Er bestaat al een dossier met dit kenmerk!,"+"\n"+
                            " Controleer via zoek: "+Row.get(8),
                            "Dossier bestaat al",JOptionPane.WARNING_MESSAGE );
                        return true;
                    }
                }
            }
            return false;
        }

        boolean saveClient() {
            // When uniqueness is ticked, an existing characteristic stops the insert before
            // anything is written.
            if (kenmerkUniek.isSelected() && bestaatKenmerk()) return false;
            logger.debug("entering saveClient ");
            String wrk,geboortedatumStr=geboortedatum.getText().trim();
            if (DbSql.sqlType.equals("mysql")) {
            	// An empty birth date is stored as NULL. Otherwise the converted date is quoted
            	// with double quotes for MySQL and single quotes for other servers.
            	if (geboortedatumStr.length() == 0)wrk = "NULL";
            	else wrk = "\"" + sqlTekstDubbel(utils.reverseGBD(geboortedatumStr)) +"\"";
            } else {
        		if (geboortedatumStr.length() == 0)wrk = "NULL";
        		else wrk = "'" + sqlTekst(utils.reverseGBD(geboortedatumStr)) +"'";
        		logger.debug("saveClient: "+wrk);
            }
            DbSql.doSQL("INSERT INTO clients (naam ," +
                    "voornaam ," +
                    "geboortedatum ," +
                    "leeftijd ," +
                    "sexe ," +
                    "opleiding ," +
                    "groep ," +
                    "kenmerk ," +
                    "emailadres"+
                    ")"+
                    "VALUES ("+
                    "'"+sqlTekst(naam.getText().trim())+"',"+
                    "'"+sqlTekst(voornaam.getText().trim())+"',"+
                    wrk+","+
                    age+","+
                    sexe+","+
                    opleiding+","+
                    groep+","+
                    "'"+sqlTekst(kenmerk.getText().trim())+"',"+
                    "'"+sqlTekst(emailAdres.getText().trim())+"'"+
                    ") ");
            // Takes the new client's id to be the highest id in the table.
            dbClientIndex = sizeDB();
            // Clearing clientsRecent makes vulRecent fetch the newest clients, including the one
            // just added.
            clientsRecent = null;
            vulRecent();
            return true;

        }
        /**
         * Writes the form values to the row of dbClientIndex; unlike saveClient, no characteristic
         * check runs here.
         */
        boolean updateClient() {
            logger.debug("entring updateClient ");
            String wrk,geboortedatumStr = geboortedatum.getText().trim();
            if (DbSql.sqlType.equals("mysql")) {
            	if (geboortedatumStr.length() == 0)wrk = "NULL";
            	else wrk = "\"" + sqlTekstDubbel(utils.reverseGBD(geboortedatumStr)) +"\"";
            } else {
            	if (geboortedatumStr.length() == 0)wrk = "NULL";
            	else wrk = "'" + sqlTekst(utils.reverseGBD(geboortedatumStr)) +"'";
            	logger.debug("saveClient: "+wrk);
            }
            DbSql.doSQL("UPDATE  clients "+
                "SET naam='"+sqlTekst(naam.getText().trim())+"',"+
                "voornaam='"+sqlTekst(voornaam.getText().trim())+"',"+
                "geboortedatum="+wrk+","+
                "leeftijd="+age+","+
                "sexe="+sexe+","+
                "opleiding="+opleiding+","+
                "groep="+groep+","+
                "kenmerk='"+sqlTekst(kenmerk.getText().trim())+"',"+
                "emailadres='"+sqlTekst(emailAdres.getText().trim())+"' "+
                "WHERE id="+dbClientIndex);
            // The list is fetched again so it shows the edited values.
            clientsRecent = null;
            vulRecent();
            return true;
        }

    }
}
