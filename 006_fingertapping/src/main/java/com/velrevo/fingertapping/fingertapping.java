/*
 * Provides the launcher for the tapping test: it reads the display texts from help/nl/ft.prm into
 * lijst, builds Start, Stop, Help and About buttons, and on Start opens a do_fingertapping window
 * that reads lijst and pad from this object. It runs either through main or through the cdljava
 * constructor, which records the host and its data path. Both routes place the applet in the
 * shared static frame fr and call init and then start themselves. standAlone must be set before
 * init, since leesparm, getCodeBase and the button panel all branch on it.
 */
package com.velrevo.fingertapping;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.aboutTester;
import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class fingertapping extends JApplet
                implements ActionListener{
        // fingertapping Applet
          static String version = "Fingertapping 3.0a";
        JButton Start = null;
        JButton Stop = null;
        JButton Help = null;
        JButton About = null;
        do_fingertapping doft = null;
        boolean standAlone = false;
        static  boolean noexit = false;
        /**
         * This single frame is shared by all instances, and do_fingertapping also passes it when
         * it builds its form.
         */
        static frame fr = new frame(version);
        String pad = null;
        cdljava cdl = null;
        /**
         * The parameter file's lines in order, indexed by both classes; entries past the last line
         * read stay null.
         */
        String[] lijst = new String[40];

        /**
         * When standAlone, this returns a bare file: URL in place of the applet code base; any
         * failure is printed and the method returns null.
         */
        public URL getCodeBase() {
                URL url=null;
          try {
                        if (standAlone) url = new URL("file:");
                        else url = super.getCodeBase();
          } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                }
                return url;
        }

        public fingertapping() { }

        public fingertapping(cdljava p){
                cdl = p;
                pad = cdljava.datapad;
          try{
                        System.getProperty("user.dir");
                        // Setting the static noexit makes Stop dispose the frame instead of
                        // exiting the JVM, for every instance.
                        noexit = true;
                        fr.noexit = true;
                  fr.setSize(640,240);
                  fr.getContentPane().add("Center", this);
                  (this).standAlone = true;
                  (this).init();
                  (this).start();
                  // Centres the frame; a 640x240 frame on a 1920x1080 screen gets x = 640 and y =
                  // 420.
                  Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                  fr.setBounds(d.width/2-fr.getSize().width/2,
                          d.height/2-fr.getSize().height/2,
                          fr.getSize().width,fr.getSize().height);
                  fr.setVisible(true);
          }
                catch (SecurityException e) {}
        }

        public void actionPerformed(ActionEvent evt) {
                if (evt.getSource().equals(this.Start)) {
                        // Each press opens a fresh test window, and doft keeps only the latest,
                        // which stop disposes.
                        doft = new do_fingertapping(this);
                }
                else if (evt.getSource().equals(this.Stop)) {
                        if (!noexit) {
                                System.exit(0);
                        }
                        else fr.dispose();
                }
                else if (evt.getSource().equals(Help)) {
                        ndInfo p = new ndInfo(null,"/help/nl/ft.help");
                        p.setVisible(true);
                }
                else if (evt.getSource().equals(About)) {
                        aboutTester p = new aboutTester(fingertapping.fr);
                        p.setVisible(true);
                }
        }

        public void init() {
                this.leesparm();
                getContentPane().setBackground(Color.lightGray);
                setSize(200,200);
                this.Start = new JButton(lijst[0]);
                this.Start.addActionListener(this);
                Stop = new JButton(lijst[1]);
                Stop.addActionListener(this);
          Help = new JButton(lijst[2]);
          Help.addActionListener(this);
                About = new JButton(lijst[3]);
                About.addActionListener(this);
                getContentPane().setLayout(new BorderLayout());
                JPanel p1 = new JPanel();
                p1.setBackground(Color.lightGray);
                p1.add(Start);
                // Stop is offered only in standalone mode.
                if (standAlone) p1.add(Stop);
          p1.add(Help);
                p1.add(About);
          getContentPane().add("South",p1);
                getContentPane().add(new JLabel("<html><h1>"+
                        "<img src=\""+getCodeBase()+"pics/tester.gif\">"+
                        version+"</h1></html>"), "North");
        }

        void leesparm() {
          StringBuffer sb = null;
                String prmfile = "help/nl/ft.prm";
                // Lees het parameterbestand
          try {
            // Applet mode reads the file relative to the code base URL, and standalone mode reads
            // it as a local file path; either failure shows a warning and exits with status 1.
            if (!standAlone) {
              try {
                URL url = new URL(getCodeBase(),prmfile);
                sb = utils.readFile(url);
              } catch (MalformedURLException m) {
                System.out.println("ft.prm not found\n"+m.getMessage());
                JOptionPane.showMessageDialog(this,"ft.prm not found, program will stop","",
                    JOptionPane.WARNING_MESSAGE);
                System.exit(1);
              }
            } else {
              sb = utils.readFile(new File(prmfile));
            }
          } catch(Exception e) {
            System.out.println("ft.prm not found\n"+e.getMessage());
            JOptionPane.showMessageDialog(this,"ft.prm not found, program will stop","",
                JOptionPane.WARNING_MESSAGE);
            System.exit(1);
          }
          // StringTokenizer merges consecutive newlines, so blank lines in the file take no index
          // and later texts move up; at most 40 lines are kept, each trimmed.
          StringTokenizer st1 = new StringTokenizer(sb.toString(),"\n");
          for (int i=0;i < 40 && st1.hasMoreTokens();i++) {
            lijst[i] = st1.nextToken().trim();
          }
        }

        //Main method
        public static void main(String[] args) {
                fingertapping applet_fingertapping = new fingertapping();
                fr.setSize(640,240);
                fr.getContentPane().add("Center", applet_fingertapping);
                applet_fingertapping.standAlone = true;
                applet_fingertapping.init();
                applet_fingertapping.start();
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                fr.setBounds(d.width/2-fr.getSize().width/2,
                        d.height/2-fr.getSize().height/2,
                        fr.getSize().width,fr.getSize().height);
                fr.setVisible(true);
        }

        /**
         * Closes any open test window when the applet stops.
         */
        public void stop() {
                if (doft != null)
                        doft.dispose();
                System.gc();
        }
}
