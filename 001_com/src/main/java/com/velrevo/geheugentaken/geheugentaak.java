/*
 * Launches the memory test inside the static TesterFrame fr, either as an applet or standalone.
 * init builds the header and the control row, fills the test chooser from files in the lijsten
 * directory, and routes all three buttons to actionPerformed. Starting data entry first parses the
 * chosen .memory file into instructie and lijsten with leesmemory, then passes a new Datainvoer to
 * ndPersonalia. The score button opens a Datainvoer directly, and Stop either exits or disposes
 * the frame depending on fr.noexit. Because fr is static, every instance adds itself to the same
 * frame.
 */
package com.velrevo.geheugentaken;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * De main class van de geheugentaken-test
 * @version 2.c
 */
public class geheugentaak extends JApplet implements ActionListener {

	static String version = "GeheugenTaak 2.c";
	/**
	 * Created once, at class load, with the version as title; the constructor, init and Stop all
	 * work on this one frame.
	 */
	static TesterFrame fr = new TesterFrame(version);
  boolean isStandalone = false;
  String Taak;
  String pad = "cdldata";
  JButton Startdatainvoer = new JButton("Start datainvoer");
  JButton scorefile = new JButton("Score bestand");
  JButton Stop = new JButton("Stop");
  Choice Test = new Choice();
  ndPersonalia pers;
  Vector instructie = new Vector();
  Vector lijsten = new Vector();


  /**Constructor for the applet*/
  public geheugentaak() {
  }
  /**
   * Standalone mode (main, and cdljava with its data path): p is the data path handed to
   * ndPersonalia instead of the default "cdldata".
   */
  public geheugentaak(String p) {
	  pad = p;
	  isStandalone = true;
	  fr.noexit = true;
	  fr.getContentPane().add(this,"Center");
	  // init has to come after isStandalone is set, because getCodeBase and vultest both branch on
	  // it.
	  init();
  }

  public URL getCodeBase() {
	    URL url = null;
	    try {
	    	if (isStandalone) {
	    		// With the prefix file:, the header image in init becomes file:pics/tester.gif,
	    		// which is resolved against the working directory.
	    		url = new URL("file:");
	    	} else {
	    		url = super.getCodeBase();
	    	}
	    } catch (Exception e) {
	      // If this fails, url stays null and the header label gets the text null in place of the
	      // code base.
	      e.printStackTrace();
	    }
		return url;
  }
  /**Initialize the applet*/
  public void init() {
      getContentPane().setBackground(Color.lightGray);
      getContentPane().add(new JLabel("<html><h1><img src=\""+getCodeBase()+"pics/tester.gif\">"+version+"</h1></html>"),"North");

      // Applets always get noexit here, while standalone runs set it in the constructor and main.
      if (!isStandalone) {
    	  fr.noexit = true;
      }
  	  fr.setResizable(false);
   	  fr.setSize(640,240);
  	  fr.bepaalMidden();
   	  vultest();
      addlisteners();
      JPanel p1=new JPanel();
      p1.setBackground(Color.lightGray);
      p1.add(new Label("Kies een test",Label.RIGHT));
      p1.add(Test);
      p1.add(Startdatainvoer);
      p1.add(scorefile);
      p1.add(Stop);
      getContentPane().add(p1,"South");
      fr.setVisible(true);
  } //init

	/**
	 * Lists the lijsten directory, sorted by name, and keeps the names ending in memory. Each is
	 * shown only up to its first dot, so abc.memory is listed as abc. Applets also get a fixed
	 * wt15 entry first, which makes it index 0 for select(0).
	 */
	void vultest() {
		String lsts[];
        if (!isStandalone) Test.addItem("wt15");

        File fl = new File ("lijsten");
        lsts = fl.list();
        Arrays.sort(lsts);
        for (int i = 0;i < lsts.length;i++)  {
         if (lsts[i].endsWith("memory")) {
           Test.add(lsts[i].substring(0,lsts[i].indexOf('.')));
         }
        }
        Test.select(0);
	} //vultest
    void addlisteners() {
      Startdatainvoer.addActionListener(this);
      scorefile.addActionListener(this);
      Stop.addActionListener(this);
    } //addlisteners

  /**
   * Both vectors are cleared first, so pressing Start again replaces the previous test's data
   * instead of appending to it. Sections are separated by ~. In the first section, split on #, the
   * first field is dropped and then fields come in pairs whose second element goes to instructie.
   * In every later section the second # field goes to lijsten. For example,
   * kop#a#i1#b#i2~x#L1~y#L2 gives instructie [i1, i2] and lijsten [L1, L2].
   */
  synchronized void leesmemory() {
    StringBuffer sb = null;
    instructie.removeAllElements();
    lijsten.removeAllElements();

	try {
		sb = utils.readFile(new File("lijsten",Test.getSelectedItem()+".memory"));
	} catch (Exception e) {
		e.printStackTrace();
	}
	System.out.println(sb.toString());
    StringTokenizer st= new StringTokenizer(sb.toString(),"~");

    if (st.hasMoreTokens()){
      StringTokenizer st1= new StringTokenizer(st.nextToken(),"#");
      if (st1.hasMoreTokens()) st1.nextToken();

      while(st1.hasMoreTokens()) {
        st1.nextToken();   //instructie-deel niet gebruikt
        if (st1.hasMoreTokens()) instructie.add(st1.nextToken().trim());
      } //while
    } //if
    while(st.hasMoreTokens()) {
      StringTokenizer st1= new StringTokenizer(st.nextToken(),"#");
      if (st1.hasMoreTokens()) st1.nextToken(); //eerste deel niet gebruikt
      if (st1.hasMoreTokens()) lijsten.add(st1.nextToken().trim());
    } //lijsten

  } //leesmemory

  //global variabelen data lijst en insructies gevuld

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource().equals(Startdatainvoer)) {
      // Parses the selected test before the Datainvoer is created, so the vectors hold that test's
      // data.
      leesmemory();
      Datainvoer dinvoer = new Datainvoer(this);
      pers = new ndPersonalia(fr,isStandalone,pad,dinvoer);
      pers.setVisible(true);
    } else if (ae.getSource().equals(Stop)) {
    	// Applets must not call System.exit; noexit is set in init for applets, so they only
    	// dispose the frame.
    	if (!fr.noexit)
    		System.exit(0);
    	else
        fr.dispose();
    } else if (ae.getSource().equals(scorefile)) {
        // No leesmemory runs here, so instructie and lijsten keep whatever the last data entry
        // loaded.
        new Datainvoer(this,true); //boolean true ipv para
    } //if
  } //actionPerformed

  public static void main(String[] args) {
	new geheugentaak("cdldata/data");
	// The constructor set noexit to true; clearing it afterwards makes Stop call System.exit in a
	// standalone run.
	fr.noexit = false;
  }
} //geheugentaak
