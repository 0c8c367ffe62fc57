/*
 * Launcher usable as an applet, through main, or from cdljava. It loads all texts from one
 * resource split on '#' and builds the Start/Stop/Help panel. On Start it reads the trial count,
 * creates do_swmt and shows a personalia form whose next frame is do_swmt's info dialog.
 */
package com.velrevo.swmt;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Dit is de opzet voor alle schermen; een menubar met het starten en afsluiten
 * Ook wordt hier de tekst ingelezen en wordt de probandparameter naar
 * do_swmt doorgegeven.
 */

public class swmtapplet extends JApplet 
	 implements ActionListener {

	boolean nostart=false;
    boolean isStandalone = false;
    /**
     * When set, Stop disposes the frame instead of ending the JVM.
     */
    static boolean noexit = false;
    static String version="SWMT 3.0a";
    static frame fr = new frame(version);

    ndPersonalia pers = null;

    JButton Start=null;
    JButton Stop=null;
    JButton Help=null;
    do_swmt swmt = null;
    Label label1;
    TextField tf = new TextField("10");

    
	/**
	 * Trials per series, read from tf on Start and capped at 10 to fit do_swmt's arrays.
	 */
	int MAXaantal=10;

	// de datas voor swmt
	StringBuffer sb = new StringBuffer();
	/**
	 * woorden holds the 31 words presented during the second series, woordenlijst the 60
	 * recognition choices, stringlijst the interface texts by index, and info the three
	 * instruction texts.
	 */
	String [] woorden = new String[31];
	String [] woordenlijst = new String[60];
	public String [] stringlijst = new String[60];
	StringBuffer [] info = new StringBuffer[3];
	static String pad="";
	
	cdljava cdl=null;

    public swmtapplet() {}
    
    /**
     * Hosts the applet in the shared static frame; a SecurityException skips the rest of the
     * setup.
     */
    public swmtapplet(cdljava cdlIn) {
    	cdl=cdlIn;
        pad = cdljava.datapad;;	// niet erg elegant, maar werkt wel.
    	try {
        	System.getProperty("user.dir");
        	fr.noexit=true;
        	noexit=true;
        	fr.setSize(640, 240);
            fr.getContentPane().add("Center", this);
           	isStandalone = true;
           	init();
    		fr.BepaalMidden();
    		fr.setVisible(true);
    	}
    	catch(SecurityException e){
    	}

    }

    /**
     * Non-numeric or out-of-range input falls back to 10; e.g. "12" and "abc" both become 10,
     * while "0" stays 0.
     */
    public void actionPerformed(ActionEvent evt) {
    	if(evt.getSource().equals(Start)) {
    		try{
    			MAXaantal=Integer.parseInt(tf.getText());
    		}
    		catch(NumberFormatException n) {
    			MAXaantal=10;	
    		}
    		if(MAXaantal<0||MAXaantal>10){
    			MAXaantal=10;
    		}
			swmt = new do_swmt(this);
			// Under cdljava its shared personalia form is cleared and reused instead of creating a
			// new one.
			if(cdl!=null){
		    	pers = cdljava.pers;
		    	pers.leeg();
		    	pers.nextframe=swmt.info;
		    	pers.setVisible(true);
			}
			else{
				pers = new ndPersonalia(fr,isStandalone,pad,swmt.info,false);
				pers.setVisible(true);
			}
    	}
    	else if(evt.getSource().equals(Stop)) {
			if(swmt!=null) swmt.dispose();
    		if(isStandalone){
        		if(!noexit)  System.exit(0);
        		else fr.dispose();
    		}
    	}
    	else if(evt.getSource().equals(Help)) {
    		new ndInfo(null, "/help/nl/swmt.help").setVisible(true);
    	}
    }

    /**
     * Standalone mode returns a bare file: URL, so the image path built in init resolves against
     * the working directory; errors are printed and null is returned.
     */
    public URL getCodeBase() {
    	URL url=null;
    	try {
    		if(isStandalone) {
    			url = new URL("file:");
    		}
    		else {
    			url =  super.getCodeBase();	// must be applet
    		}
    	}
    	catch(Exception e) {
    		System.out.println(e.getMessage());
    		e.printStackTrace();
    	}
    	return url;
    }
    /**
     * The resource holds sections separated by '#': three info texts, 31 presented words, 60 list
     * words, then up to 60 interface strings, one per line and trimmed. The two word sections need
     * their full count of lines or nextToken throws; missing interface lines leave entries null.
     */
    void leesfile(){
    	try{
    		sb=utils.getResource("/help/nl/swmt.prm");
    	}
    	catch(Exception e){
    		System.out.println("swmt.prm not found\n"+e.getMessage());
    		JOptionPane.showMessageDialog(fr,"swmt.prm not found");
    		nostart=true;
    		if(noexit) fr.dispose();
    		else System.exit(0);
    	}
        StringTokenizer st1 = new StringTokenizer(sb.toString(),"#");
        if(st1.hasMoreTokens()) info[0]= new StringBuffer(st1.nextToken());
        if(st1.hasMoreTokens()) info[1]= new StringBuffer(st1.nextToken());
        if(st1.hasMoreTokens()) info[2]= new StringBuffer(st1.nextToken());
        if(st1.hasMoreTokens()){
        	StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"\n");
        	for(int i=0;i<31;i++){
        		woorden[i]=new String(st2.nextToken().trim());
        	}
        }
        if(st1.hasMoreTokens()){
        	StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"\n");
        	for(int i=0;i<60;i++){
        		woordenlijst[i]=new String(st2.nextToken().trim());
        	}
        }
        if(st1.hasMoreTokens()){
        	StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"\n");
        	for(int i=0;i<60;i++) {
        		if(st2.hasMoreTokens()){
        			stringlijst[i]=new String(st2.nextToken().trim());
        		}
        	}
        }
    }
    //Construeer de applet
    public void init() {
    	leesfile();
    	label1 = new Label(stringlijst[0], Label.RIGHT);

    	getContentPane().setBackground(Color.lightGray);
        setLayout(new BorderLayout());
		Start = new JButton(stringlijst[1]);	
    	Start.addActionListener(this);
		Stop = new JButton(stringlijst[2]);	
    	Stop.addActionListener(this);
		Help = new JButton(stringlijst[3]);	
    	Help.addActionListener(this);

    	Panel p=new Panel();
    	p.add(Start);
    	// Stop is offered only in standalone mode.
    	if (isStandalone) p.add(Stop);
    	p.add(Help);
    	p.add(label1);
    	p.add(tf);

    	this.add("South",p);	
        getContentPane().add(new JLabel("<html><h1><img src=\""+getCodeBase()+"pics/tester.gif\">" + version + "</h1></html>"), BorderLayout.NORTH);

        setVisible(true);
    }

    /**
     * Same setup as the cdljava constructor, but noexit stays false, so Stop ends the JVM.
     */
    public static void main(String[] args) {
        new utils().init();
        swmtapplet applet = new swmtapplet();
		fr.setSize(640, 240);
        fr.getContentPane().add("Center", applet);
       	applet.isStandalone = true;
       	applet.init();
		fr.BepaalMidden();
		fr.setVisible(true);
    }

}
