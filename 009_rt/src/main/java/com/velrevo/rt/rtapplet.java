/*
 * Provides the control panel for the reaction-time test, which runs as an applet, standalone
 * through main, or inside a cdljava host through the second constructor. Start reads and limits
 * the trial count, creates a do_rt window and hands it to a personalia dialog as its next frame.
 * Stop closes the test window and, when standalone, closes the program or only the frame. The
 * do_rt window reads waarschuwing, cdl, isStandalone, pers and fr back from this object.
 */
package com.velrevo.rt;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class rtapplet extends JApplet implements ActionListener {
  boolean isStandalone=false;
  static boolean noexit=false;
  static String version="Reactietijd Test 3.0a";
  static frame fr=new frame(version);
  ndPersonalia pers=null;
  JButton Start=null,Stop=null,Help=null;
  JCheckBox waarschuwing=new JCheckBox("Met waarschuwing ",true);
  do_rt rt=null;
  JLabel label1=new JLabel("Aantal aanbiedingen",JLabel.LEFT);
  JTextField tf=new JTextField("25");
  /**
   * Holds the trial count, which defaults to 25 and is capped at 50 to match do_rt's time array.
   */
  int MAXaantal=25;
  String pad=null;
  cdljava cdl=null;
  public rtapplet() { };
  /**
   * When embedded, takes the host's data path, places itself in the shared static frame and sets
   * noexit, so Stop disposes the frame instead of exiting.
   */
  public rtapplet(cdljava p) {
    cdl=p;
    pad=p.datapad;
    try {
      System.getProperty("user.dir");
      fr.noexit=true;
      fr.setSize(640,240);
      fr.setLayout(new BorderLayout());
      fr.getContentPane().add("Center", this);
      isStandalone=true;
      init();
      fr.BepaalMidden();fr.setVisible(true);
    } catch (SecurityException e) { };
  }; // einde cdl
  static public void main(String [] args) {
    rtapplet applet=new rtapplet();
    fr.setSize(640,240);
    fr.getContentPane().add("Center",applet);
    applet.isStandalone=true;
    applet.init(); fr.BepaalMidden();
    fr.setVisible(true);
  }; //main
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource().equals(Start)) {
      // Non-numeric or out-of-range input falls back to 25; for example, "abc" or "60" both give
      // 25, while "10" is kept.
      try { MAXaantal=Integer.parseInt(tf.getText()); }
      catch (NumberFormatException n) { MAXaantal=25; }
      if (MAXaantal<1 || MAXaantal>50) MAXaantal=25;
      rt=new do_rt(this,MAXaantal);
      // With a host, its personalia dialog is reused: cleared, with the new test window set as the
      // next frame; otherwise a new dialog is built around the test window.
      if (cdl!=null) {
        pers=cdl.pers;
        pers.leeg();
        pers.nextframe=rt;
        pers.setVisible(true);
      } else {pers=new ndPersonalia(fr,isStandalone,pad,rt,false); pers.setVisible(true);}
    } else
    if (evt.getSource().equals(Stop)) {
      if (rt!=null) rt.dispose();
      if (isStandalone) {if (!fr.noexit) System.exit(0);else {fr.dispose();};}
    } else
    if (evt.getSource().equals(Help)) new ndInfo(null,"/help/nl/rt.help").setVisible(true);
  };////end actionPerformed
  public String getAppletInfo()
  { return "Name: Reaction time task \r\nAuthor: Pat Example\r\n(C) 2000 Example Studio\r\n"; }
  public URL getCodeBase() {
    URL url = null;
    // Standalone, the code base is "file:", so the header image resolves to the relative
    // "file:pics/tester.gif".
    try { if (isStandalone) url = new URL("file:");
    else url = super.getCodeBase(); }
    catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
    return url;
  };
  public void init() {
    getContentPane().setBackground(Color.lightGray);
    getContentPane().setLayout(new BorderLayout());
    Start=new JButton("Start");
    Stop=new JButton("Stop");
    Help=new JButton("Help");
    Start.addActionListener(this);
    Stop.addActionListener(this);
    Help.addActionListener(this);
    JPanel p=new JPanel();
    p.setBackground(Color.LIGHT_GRAY);
    p.add(waarschuwing);
    p.add(Start);
    // The Stop button is added only when standalone.
    if (isStandalone) p.add(Stop);
    p.add(Help);
    p.add(label1);
    p.add(tf);
    getContentPane().add("South",p);
    getContentPane().add(
      new JLabel("<html><h1><img src=\""+getCodeBase()+
      "pics/tester.gif\">"+
      version+"</h1></html>") ,"North");
    setVisible(true);
  };//einde init
}
