/*
 * Plots CPT response times with Tgraph. The numbers come from the last line starting with "cpt
 * tijden:", read from a file chosen after Start or from a buffer given to the two-argument
 * constructor. do_cpgraph parses up to 600 space-separated integers, draws them on a 0 to 1000
 * scale and gets a picture file name from Tgraph.foto(). In standalone mode, set by main, the
 * graph window is shown. Otherwise the parent person's buffer is replaced with a "picture" line
 * naming that file and saved.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.Tgraph;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class cpgraph extends TesterFrame {

StringBuffer out = new StringBuffer();
/**
 * This field is static, so every instance shares it: main sets it before constructing, and a
 * constructor with a parent clears it.
 */
static boolean Standalone = false;
public String fln;
public String item;
public cdljava parent;
Button start, stop;

public cpgraph(cdljava parent) {
    super("cpgraph: CPT tijden weergeven");
    this.parent = parent;
    if (parent != null) {
        noexit = true;
        // With a parent the frame does not exit on Stop, and the graph goes to the person's data as
        // a picture line instead of being shown.
        Standalone = false;
    }
    init();
}

public cpgraph() {
}

/**
 * Scans the given buffer and draws at once without calling init, so no Start window is built. fln
 * comes from cdljava.pers, referenced through the class.
 */
public cpgraph(cdljava parent, StringBuffer databuffer) {
    super("cpgraph: CPT tijden weergeven");
    this.parent = parent;
    fln = cdljava.pers.getPath();
    StringTokenizer st = new StringTokenizer(databuffer.toString(),
            System.getProperty("line.separator"));
    boolean gevonden = false;
    while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if (token.startsWith("cpt tijden:")) {
            // "cpt tijden:" is eleven characters, so substring(12) also drops the character right
            // after the colon.
            item = token.substring(12);
            gevonden = true;
        }
    }
    if (gevonden) {
        do_cpgraph();
    } else {
        JOptionPane.showMessageDialog(this,
                "Geen CPT-data gevonden!!", "", JOptionPane.WARNING_MESSAGE);
    }
}

public static void main(String a[]) {
    Standalone = true;
    new cpgraph(null);
}

public void actionPerformed(ActionEvent e) {
    StringBuffer databuffer = new StringBuffer();
    boolean gevonden = false;
    if (e.getSource().equals(start)) {
        try {
            fln = "file:" + utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
            databuffer = utils.readFile(new URL(fln));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        StringTokenizer st = new StringTokenizer(databuffer.toString(),
                System.getProperty("line.separator"));
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("cpt tijden:")) {
                item = token.substring(12);
                gevonden = true;
            }
        }
        if (gevonden) {
            do_cpgraph();
        } else {
            JOptionPane.showMessageDialog(this,
                    "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
        }
    } else if (e.getSource().equals(stop)) {
        // This class sets noexit only in the one-argument constructor when a parent exists. There,
        // Stop closes just this frame; standalone, it ends the JVM.
        if (noexit) {
            this.dispose();
        } else {
            System.exit(0);
        }
    }
}

public void do_cpgraph() {
    int Y[] = new int[600];
    StringTokenizer st = new StringTokenizer(item, " ");
    // Tokens past 600 are ignored and missing ones leave zeros; "250 310 275" fills Y[0..2] and
    // leaves the rest 0. A non-numeric token makes new Integer throw.
    for (int i = 0; i < 600; i++) {
        if (st.hasMoreTokens()) {
            String token = st.nextToken();
            Y[i] = new Integer(token).intValue();
        }
    }
    Tgraph tg = new Tgraph(this);
    tg.fln = fln;
    tg.koptext = "CPT tijden";
    tg.xas = "Responsen";
    tg.yas = "Tijd in msec.";
    tg.dataY = Y;
    tg.max = 1000;
    tg.min = 0;
    String file = tg.foto();
    if (Standalone) {
        tg.setVisible(true);
    } else {
        parent.pers.databuffer.setLength(0);
        parent.pers.databuffer.append("picture " + file + "\n");
        parent.pers.saveData();
    }
    running = false;
}

public void init() {
    this.getContentPane().add(
            new JLabel("<html><h1><img src=\"file:pics/tester.gif\">CPT Graphics</h1></html>"),
            "North");
    this.setSize(480, 240);
    Panel p = new Panel();
    start = new Button("Start");
    start.addActionListener(this);
    stop = new Button("Stop");
    stop.addActionListener(this);
    p.add(start);
    p.add(stop);
    getContentPane().add("South", p);
    bepaalMidden();
    setVisible(true);
}
}
