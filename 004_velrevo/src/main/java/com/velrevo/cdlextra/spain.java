/*
 * Computes summary scores from a SPAI-N answer string of at least 109 characters and writes them
 * as one score line. With a cdljava parent the constructor reads the answers from the person's
 * databuffer and saves through it. Standalone, a Start button picks a file, actionPerformed
 * extracts the answers, and utils.save writes the result to that file. do_spain does the scoring
 * and saving, then disposes the frame or exits the program.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class spain extends TesterFrame {
    public cdljava p = null;
    StringBuffer out = new StringBuffer();
    String fln;
    String item;
    Button start;

    /**
     * If the dossier lacks the answer line, item stays null and charAt throws inside do_spain; the
     * catch then falls back to the Start window.
     */
    public spain(cdljava p) {
        try {
            this.p = p;
            if (p == null) {
                System.out.println("pers=null\n" +
                        "Extra scoring voor SPAI-N kan alleen in CDLJavapro");
                return;
            }
            do_spain();
        } catch (Exception e) {
            init();
        }
    }

    public spain() {
        super("Bereken spain scores");
        init();
    }

    public void actionPerformed(ActionEvent e) {
        StringBuffer sb = new StringBuffer();
        boolean gevonden = false;

        if (e.getSource().equals(start)) {
            StringTokenizer st;

            try {
                // The chosen path gets a "file:" prefix so it can be read as a URL, and fln keeps
                // that prefix when do_spain saves to it.
                fln = "file:" + utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
                sb = utils.readFile(new URL(fln));
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

            st = new StringTokenizer(sb.toString(), System.getProperty("line.separator"));
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                if (line.startsWith("item " + "spai-n" + " 1:")) {
                    int pos = line.indexOf(':');
                    // Everything after the first colon, trimmed, is the answer string; the last
                    // matching line wins.
                    item = line.substring(pos + 1).trim();
                    gevonden = true;
                }
            }
            if (gevonden) do_spain();
            else JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
        }
    }

    void do_spain() {

        // With a parent the dossier's line replaces whatever item holds.
        if (p != null) {
            StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                if (line.startsWith("item " + "spai-n" + " 1:")) {
                    int pos = line.indexOf(':');
                    item = line.substring(pos + 1).trim();
                }

            }
        }


        //totaalscores
        double total = 0;
        //items 1-8
        for (int i = 0; i < 8; i++) total += (item.charAt(i) - '1');
        // Each answer character minus '1' gives 0 for '1' up to 4 for '5'. Characters 0-7 count
        // singly, and 8-75 form 17 groups of four whose averages are added.
        for (int i = 8; i < 76; i += 4) {
            double dtotal = 0;
            for (int j = 0; j < 4; j++) dtotal += (item.charAt(i + j) - '1');
            dtotal = dtotal / 4;
            total += dtotal;
        }
        //alles optellen
        double smartScore = total;
        // smartScore adds the averages of 76-80, 84-87, 88-90 and 91-95 and the three single
        // answers 81-83. With every answer '2' it is 25 before this line, and 1+3+1+1+1 brings it
        // to 32.
        smartScore += (item.charAt(76) - '1' + item.charAt(77) - '1' + item.charAt(78) - '1' + item.charAt(79) - '1' + item.charAt(80) - '1') / 5.0;
        smartScore = smartScore + (item.charAt(81) - '1') + (item.charAt(82) - '1') + (item.charAt(83) - '1');
        smartScore += (item.charAt(84) - '1' + item.charAt(85) - '1' + item.charAt(86) - '1' + item.charAt(87) - '1') / 4.0;
        smartScore += (item.charAt(88) - '1' + item.charAt(89) - '1' + item.charAt(90) - '1') / 3.0;
        smartScore += (item.charAt(91) - '1' + item.charAt(92) - '1' + item.charAt(93) - '1' + item.charAt(94) - '1' + item.charAt(95) - '1') / 5.0;

        // total is reused as the raw sum of characters 96-108; all '2' gives 13, so the line reads
        // 32.0 13.0 19.0.
        total = 0;
        for (int i = 96; i < 109; i++) total += (item.charAt(i) - '1');
        out.append("\nscore modules/spainscores : ");
        out.append("" + smartScore + " " + total + " " + (smartScore - total) + "\n");

        if (p != null) {
            // The databuffer is cleared so saveData receives only the new score line.
            p.pers.databuffer.setLength(0);
            p.pers.databuffer.append(out);
            p.pers.saveData();
        } else {
            utils.save(out.toString(), null, fln, "");
        }
        running = false;
        if (p != null) this.dispose();
        else System.exit(0);
    }

    public void init() {
        this.getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">spai-n</h1></html>"), BorderLayout.NORTH);

        this.setSize(480, 240);
        start = new Button("Start");
        start.addActionListener(this);
        this.getContentPane().add("South", start);
        bepaalMidden();
        this.setVisible(true);
    }

    public static void main(String[] args) {
        new spain();
    }
}
