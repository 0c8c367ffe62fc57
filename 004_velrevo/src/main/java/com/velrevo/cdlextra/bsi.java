/*
 * Scores a BSI answer string. The answers come from the last line starting with "item bsi 1:",
 * read either from the parent cdljava person's data buffer or from a file picked after pressing
 * Start. do_bsi turns 53 answer characters into nine subscale means, an overall mean, a count of
 * answers above the lowest, and the mean of those answers. All twelve values go into one "score
 * modules/bsi-schalen" line, written with a period as decimal point. With a parent, that line
 * replaces the person's buffer and the frame is disposed; standalone, it is saved to the chosen
 * file and the JVM exits.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class bsi extends TesterFrame {

public cdljava p = null;
StringBuffer out = new StringBuffer();
String fln;
/**
 * Holds the characters after the first colon of the matched line. Index 0 is never scored; indices
 * 1 to 53 are.
 */
String item;
Button start;

public bsi() {
    super("Bereken bsi schalen");
    init();
}

/**
 * Scores straight away without building the window. If do_bsi throws, for example because no
 * answer line was found and item is still null, init shows the Start window instead. A null parent
 * only prints a message and leaves the frame unshown.
 */
public bsi(cdljava p) {
    try {
        this.p = p;
        if (p == null) {
            System.out
                    .println("pers=null\nExtra scoring voor BSI kan alleen in CDLJavapro");
            return;
        }
        do_bsi();
    } catch (Exception e) {
        this.init();
    }
}

public static void main(String a[]) {
    new bsi();
}

public void actionPerformed(ActionEvent e) {
    StringBuffer databuffer = new StringBuffer();
    boolean bsi = false;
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
            // Scanning goes on after a match, so the last such line in the file decides item.
            if (token.startsWith("item bsi 1:")) {
                item = token.substring(token.indexOf(':') + 1);
                bsi = true;
            }
        }
        if (bsi) {
            do_bsi();
        } else {
            JOptionPane.showMessageDialog(this,
                    "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
        }
    }
}

void do_bsi() {

    if (p != null) {
        StringTokenizer st = new StringTokenizer(p.pers.databuffer
                .toString(), System.getProperty("line.separator"));
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("item bsi 1:")) {
                item = token.substring(token.indexOf(':') + 1);
            }
        }
    }

    double schaal = 0;
    double dkns = 0;
    double dps = 0;
    double eds = 0;
    double fos = 0;
    double oms = 0;
    double owls = 0;
    double pas = 0;
    double pars = 0;
    double pss = 0;
    double snl = 0;
    // Each answer counts as its digit minus one. A '1' adds nothing and is not counted in snl; a
    // '4' adds 3 to schaal and 1 to snl.
    for (int i = 1; i < 54; i++) {
        schaal += item.charAt(i) - '1';
        if (item.charAt(i) - '1' > 0) {
            snl += 1;
        }
    }
    // answers are digit characters '1'..; subtracting 49 per item yields the scale mean
    dkns = (item.charAt(2) + item.charAt(7) + item.charAt(23)
            + item.charAt(29) + item.charAt(30) + item.charAt(33) + item.charAt(37) - 343) / 7d;
    dps = (item.charAt(5) + item.charAt(15) + item.charAt(26)
            + item.charAt(27) + item.charAt(32) + item.charAt(36) - 294) / 6d;
    // For example, answers '3', '1', '2' and '5' at indices 20, 21, 22 and 42 give 51+49+50+53-196
    // = 7, so eds = 1.75.
    eds = (item.charAt(20) + item.charAt(21) + item.charAt(22)
            + item.charAt(42) - 196) / 4d;
    fos = (item.charAt(9) + item.charAt(16) + item.charAt(17)
            + item.charAt(18) + item.charAt(35) + item.charAt(50) - 294) / 6d;
    oms = (item.charAt(1) + item.charAt(12) + item.charAt(19)
            + item.charAt(38) + item.charAt(45) + item.charAt(49) - 294) / 6d;
    owls = (item.charAt(6) + item.charAt(13) + item.charAt(40)
            + item.charAt(41) + item.charAt(46) - 245) / 5d;
    pas = (item.charAt(8) + item.charAt(28) + item.charAt(31)
            + item.charAt(43) + item.charAt(47) - 245) / 5d;
    pars = (item.charAt(4) + item.charAt(10) + item.charAt(24)
            + item.charAt(48) + item.charAt(51) - 245) / 5d;
    pss = (item.charAt(3) + item.charAt(14) + item.charAt(34)
            + item.charAt(44) + item.charAt(53) - 245) / 5d;

    // psdi averages over the non-lowest answers only and is guarded against dividing by zero. With
    // ten '3' answers and 43 '1' answers, schaal is 20, snl is 10, psdi is 2.0 and the overall
    // mean is 20/53 ≈ 0.377.
    double psdi = (snl != 0 ? schaal / snl : 0);
    schaal = schaal / 53d;
    // getInstance returns the default locale's format. Forcing '.' as the decimal separator keeps
    // the output the same under locales that use a comma, and at most three decimals are written.
    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
    df.setMaximumFractionDigits(3);
    DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
    dfs.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(dfs);

    out.append("\nscore modules/bsi-schalen : "
            + df.format(dkns) + " "
            + df.format(dps) + " "
            + df.format(eds) + " "
            + df.format(fos) + " "
            + df.format(oms) + " "
            + df.format(owls) + " "
            + df.format(pas) + " "
            + df.format(pars) + " "
            + df.format(pss) + " "
            + df.format(schaal) + " "
            + df.format(snl) + " "
            + df.format(psdi) + "\n");

    // The result replaces everything in the person's buffer before saveData; it is not added to
    // the existing content.
    if (p != null) {
        p.pers.databuffer.setLength(0);
        p.pers.databuffer.append(out);
        p.pers.saveData();
    } else {
        utils.save(out.toString(), null, fln, "");
    }
    running = false;
    if (p != null) {
        this.dispose();
    } else {
        System.exit(0);
    }
}

public void init() {
    this.getContentPane().add(
            new JLabel("<html><h1><img src=\"file:pics/tester.gif\">BSI</h1></html>"),
            "North");
    this.setSize(480, 240);
    start = new Button("Start");
    start.addActionListener(this);
    getContentPane().add("South", start);
    bepaalMidden();
    setVisible(true);
}
}
