/*
 * Computes three scale averages from a UBOS answer string and writes them as one score line. With
 * a cdljava parent the answers come from the person's databuffer and the result is saved through
 * it. Standalone, a Start button picks a file, actionPerformed extracts the answer line, and
 * utils.save writes to that file. do_ubos scores and saves, then disposes the frame or exits.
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

public class ubos extends TesterFrame {
    public cdljava p = null;
    StringBuffer out = new StringBuffer();
    String fln;
    String item;
    Button start;

    /**
     * Any exception from do_ubos, such as a missing answer line leaving item null, brings up the
     * Start window instead.
     */
    public ubos(cdljava p) {
        try {
            this.p = p;
            if (p == null) {
                System.out.println("pers=null\n" +
                        "Extra scoring voor UBOS kan alleen in CDLJavapro");
                return;
            }
            do_ubos();
        } catch (Exception e) {
            init();
        }
    }

    public ubos() {
        super("Bereken ubos gemiddelden");
        init();
    }

    public static void main(String[] args) {
        new ubos();
    }

    public void actionPerformed(ActionEvent e) {
        StringBuffer sb = new StringBuffer();
        boolean gevonden = false;

        if (e.getSource().equals(start)) {
            StringTokenizer st;

            try {
                fln = "file:" + utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
                sb = utils.readFile(new URL(fln));
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

            st = new StringTokenizer(sb.toString(), System.getProperty("line.separator"));
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                if (line.startsWith("item " + "ubos" + " 1:")) {
		    // Offset 12 is the length of "item ubos 1:", so item keeps whatever follows the colon,
		    // untrimmed, at index 0; scoring never reads index 0.
		    item = line.substring(12);
                    gevonden = true;
                }
            }
            if (gevonden) do_ubos();
            else JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
        }
    }

    void do_ubos() {

        if (p != null) {
            StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                if (line.startsWith("item " + "ubos" + " 1:")) {
                    item = line.substring(12);
                }

            }
        }


        //gemiddelden per schaal
        float sum = 0;
        // Each of positions 1-15 counts as its answer minus '1', so '1' counts 0. The three scales
        // take five, four and six positions, each position used exactly once, so item needs at
        // least 16 characters. All answers '3' give 2.0 on every scale.
        sum = 0 + (item.charAt(1) - '1') + (item.charAt(3) - '1') + (item.charAt(5) - '1') + (item.charAt(11) - '1') + (item.charAt(13) - '1');
	// sum is a float, so the division keeps fractions: 7/5 gives 1.4.
	float orientatie_ruimte_tijd = sum/5;
        sum = 0 + (item.charAt(2) - '1') + (item.charAt(7) - '1') + (item.charAt(8) - '1') + (item.charAt(14) - '1');
	float attentie = sum/4;
        sum = 0 + (item.charAt(4) - '1') + (item.charAt(6) - '1') + (item.charAt(9) - '1') + (item.charAt(10) - '1') + (item.charAt(12) - '1') + (item.charAt(15) - '1');
	float doelgerichte_activiteit = sum/6;
        out.append("\nscore ubos_gemiddeld : ");
        out.append("" + orientatie_ruimte_tijd + " " + attentie + " " + doelgerichte_activiteit + "\n");

        if (p != null) {
            // The databuffer is emptied first so saveData receives only the new line; standalone,
            // fln still carries its "file:" prefix.
            p.pers.databuffer.setLength(0);
            p.pers.databuffer.append(out);
            p.pers.saveData();
        } else {
            utils.save(out.toString(), null, fln, "");
        }
        // running is cleared before the frame closes or the program exits.
        running = false;
        if (p != null) this.dispose();
        else System.exit(0);
    }

    public void init() {
        this.getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">UBOS</h1></html>"), BorderLayout.NORTH);

        this.setSize(480, 240);
        start = new Button("Start");
        start.addActionListener(this);
        this.getContentPane().add("South", start);
        bepaalMidden();
        this.setVisible(true);
    }

}
