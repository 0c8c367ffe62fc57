/*
 * Scores an occupational-interest answer string and writes the result as HTML. The answers come
 * from the last line starting with "item bzo 1:", read from the parent cdljava person's buffer or
 * from a file picked after pressing Start. do_bzo sums 288 digit answers into four parts of six R,
 * I, A, S, O, C columns, totals each column, and takes the three highest columns as a three-letter
 * code. When the file com/velrevo/cdlextra/beroepen exists, it then lists occupations from that
 * file whose codes match. Saving and closing follow the same parent-or-standalone split as bsi.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class bzo extends TesterFrame {

public cdljava p = null;
StringBuffer out = new StringBuffer();
String fln;
/**
 * Holds the digits after the first colon. do_bzo reads indices 1 to 288, so a shorter string makes
 * it throw.
 */
String item;
Button start;

public bzo() {
    super("Bereken bzo ");
    init();
}

/**
 * Scores at once. Any exception from do_bzo, such as item still being null, falls back to the
 * Start window.
 */
public bzo(cdljava p) {
    try {
        this.p = p;
        if (p == null) {
            System.out
                    .println("pers=null\nExtra scoring voor BZO kan alleen in CDLJavapro");
            return;
        }
        do_bzo();
    } catch (Exception e) {
        this.init();
    }
}

public static void main(String a[]) {
    new bzo();
}

public void actionPerformed(ActionEvent e) {
    StringBuffer databuffer = new StringBuffer();
    boolean bzo = false;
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
            // The last matching line wins.
            if (token.startsWith("item bzo 1:")) {
                item = token.substring(token.indexOf(':') + 1);
                bzo = true;
            }
        }
        if (bzo) {
            do_bzo();
        } else {
            JOptionPane.showMessageDialog(this,
                    "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
        }
    }
}

void do_bzo() {
    // Unlike the file path, this splits the person's buffer on "\n" only, not on the platform line
    // separator.
    if (p != null) {
        StringTokenizer st = new StringTokenizer(p.pers.databuffer
                .toString(), "\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("item bzo 1:")) {
                item = token.substring(token.indexOf(':') + 1);
            }
        }
    }

    int ACTIVITEITEN[] = new int[6];
    int VAARDIGHEDEN[] = new int[6];
    int BEROEPEN[] = new int[6];
    int EIGENSCHAPPEN[] = new int[6];
    int TOTAAL[] = new int[6];

    // Each cell sums twelve items, laid out part by part. Part k (0 to 3) and column c (0 to 5)
    // use indices 1 + 72k + 12c through 12 + 72k + 12c, so VAARDIGHEDEN[2] sums characters 97 to
    // 108. Each digit adds its own value, so '0' adds nothing.
    for (int i = 1; i < 13; i++) {
        ACTIVITEITEN[0] += item.charAt(i) - '0';
        ACTIVITEITEN[1] += item.charAt(i + 12) - '0';
        ACTIVITEITEN[2] += item.charAt(i + 24) - '0';
        ACTIVITEITEN[3] += item.charAt(i + 36) - '0';
        ACTIVITEITEN[4] += item.charAt(i + 48) - '0';
        ACTIVITEITEN[5] += item.charAt(i + 60) - '0';

        VAARDIGHEDEN[0] += item.charAt(i + 72) - '0';
        VAARDIGHEDEN[1] += item.charAt(i + 84) - '0';
        VAARDIGHEDEN[2] += item.charAt(i + 96) - '0';
        VAARDIGHEDEN[3] += item.charAt(i + 108) - '0';
        VAARDIGHEDEN[4] += item.charAt(i + 120) - '0';
        VAARDIGHEDEN[5] += item.charAt(i + 132) - '0';

        BEROEPEN[0] += item.charAt(i + 144) - '0';
        BEROEPEN[1] += item.charAt(i + 156) - '0';
        BEROEPEN[2] += item.charAt(i + 168) - '0';
        BEROEPEN[3] += item.charAt(i + 180) - '0';
        BEROEPEN[4] += item.charAt(i + 192) - '0';
        BEROEPEN[5] += item.charAt(i + 204) - '0';

        EIGENSCHAPPEN[0] += item.charAt(i + 216) - '0';
        EIGENSCHAPPEN[1] += item.charAt(i + 228) - '0';
        EIGENSCHAPPEN[2] += item.charAt(i + 240) - '0';
        EIGENSCHAPPEN[3] += item.charAt(i + 252) - '0';
        EIGENSCHAPPEN[4] += item.charAt(i + 264) - '0';
        EIGENSCHAPPEN[5] += item.charAt(i + 276) - '0';
    }

    // Each column total is the sum of its four part scores and drives the code chosen below.
    TOTAAL[0] = ACTIVITEITEN[0] + VAARDIGHEDEN[0] + BEROEPEN[0] + EIGENSCHAPPEN[0];
    TOTAAL[1] = ACTIVITEITEN[1] + VAARDIGHEDEN[1] + BEROEPEN[1] + EIGENSCHAPPEN[1];
    TOTAAL[2] = ACTIVITEITEN[2] + VAARDIGHEDEN[2] + BEROEPEN[2] + EIGENSCHAPPEN[2];
    TOTAAL[3] = ACTIVITEITEN[3] + VAARDIGHEDEN[3] + BEROEPEN[3] + EIGENSCHAPPEN[3];
    TOTAAL[4] = ACTIVITEITEN[4] + VAARDIGHEDEN[4] + BEROEPEN[4] + EIGENSCHAPPEN[4];
    TOTAAL[5] = ACTIVITEITEN[5] + VAARDIGHEDEN[5] + BEROEPEN[5] + EIGENSCHAPPEN[5];

    // The output is an HTML fragment wrapped in a text element. The score table's header row is
    // repeated under the totals before the table closes.
    out.append("\n<text><hr/><h2>Beroepskeuze Zelf-onderzoek </h2>\n");
    out.append("\n<table ><tr>" +
            "<td>Onderdeel</td>" +
            "<td align=\"center\">R</td>" +
            "<td align=\"center\">I</td>" +
            "<td align=\"center\">A</td>" +
            "<td align=\"center\">S</td>" +
            "<td align=\"center\">O</td>" +
            "<td align=\"center\">C</td></tr>");
    out.append("\n<tr>" +
            "<td>Activiteiten</td>" +
            "<td >" + ACTIVITEITEN[0] + "</td>" +
            "<td >" + ACTIVITEITEN[1] + "</td>" +
            "<td >" + ACTIVITEITEN[2] + "</td>" +
            "<td >" + ACTIVITEITEN[3] + "</td>" +
            "<td >" + ACTIVITEITEN[4] + "</td>" +
            "<td >" + ACTIVITEITEN[5] + "</td>" +
            "</tr>");
    out.append("\n<tr>" +
            "<td>Vaardigheden</td>" +
            "<td >" + VAARDIGHEDEN[0] + "</td>" +
            "<td >" + VAARDIGHEDEN[1] + "</td>" +
            "<td >" + VAARDIGHEDEN[2] + "</td>" +
            "<td >" + VAARDIGHEDEN[3] + "</td>" +
            "<td >" + VAARDIGHEDEN[4] + "</td>" +
            "<td >" + VAARDIGHEDEN[5] + "</td>" +
            "</tr>");
    out.append("\n<tr>" +
            "<td>Beroepen</td>" +
            "<td >" + BEROEPEN[0] + "</td>" +
            "<td >" + BEROEPEN[1] + "</td>" +
            "<td >" + BEROEPEN[2] + "</td>" +
            "<td >" + BEROEPEN[3] + "</td>" +
            "<td >" + BEROEPEN[4] + "</td>" +
            "<td >" + BEROEPEN[5] + "</td>" +
            "</tr>");
    out.append("\n<tr>" +
            "<td>Eigenschappen</td>" +
            "<td >" + EIGENSCHAPPEN[0] + "</td>" +
            "<td >" + EIGENSCHAPPEN[1] + "</td>" +
            "<td >" + EIGENSCHAPPEN[2] + "</td>" +
            "<td >" + EIGENSCHAPPEN[3] + "</td>" +
            "<td >" + EIGENSCHAPPEN[4] + "</td>" +
            "<td >" + EIGENSCHAPPEN[5] + "</td>" +
            "</tr>");
    out.append("\n<tr>" +
            "<td ><hr></td>" +
            "<td ><hr></td>" +
            "<td ><hr></td>" +
            "<td ><hr></td>" +
            "<td ><hr></td>" +
            "<td ><hr></td>" +
            "<td ><hr></td>" +
            "</tr>");
    out.append("\n<tr>" +
            "<td>Totaalscores</td>" +
            "<td >" + TOTAAL[0] + "</td>" +
            "<td >" + TOTAAL[1] + "</td>" +
            "<td >" + TOTAAL[2] + "</td>" +
            "<td >" + TOTAAL[3] + "</td>" +
            "<td >" + TOTAAL[4] + "</td>" +
            "<td >" + TOTAAL[5] + "</td>" +
            "</tr>");

    // the three highest totals form the person code
    int t1 = 0;
    int t2 = 0;
    int t3 = 0;
    String v1 = "";
    String v2 = "";
    String v3 = "";
    int vv[] = new int[3];
    char cod[] = {'R', 'I', 'A', 'S', 'O', 'C'};
    // Keeps the top three by shifting lower places down. Comparisons are strict, so on a tie the
    // earlier column keeps the higher place, and a total of 0 is never picked, which leaves that
    // letter empty. Totals R30 I45 A20 S45 O10 C25 give I, then S (45 is not above 45 but is above
    // 30), then R: code ISR.
    for (int i = 0; i < 6; i++) {
        if (TOTAAL[i] > t1) {
            t3 = t2; v3 = v2; vv[2] = vv[1];
            t2 = t1; v2 = v1; vv[1] = vv[0];
            t1 = TOTAAL[i];
            v1 = "" + cod[i];
            vv[0] = i;
        } else if (TOTAAL[i] > t2) {
            t3 = t2; v3 = v2; vv[2] = vv[1];
            t2 = TOTAAL[i];
            v2 = "" + cod[i];
            vv[1] = i;
        } else if (TOTAAL[i] > t3) {
            t3 = TOTAAL[i];
            v3 = "" + cod[i];
            vv[2] = i;
        }
    }
    out.append("\n<tr><td>Onderdeel</td>" +
            "<td align=\"center\">R</td>" +
            "<td align=\"center\">I</td>" +
            "<td align=\"center\">A</td>" +
            "<td align=\"center\">S</td>" +
            "<td align=\"center\">O</td>" +
            "<td align=\"center\">C</td></tr></table>");

    out.append("\n<table >");
    out.append("\n<tr>" +
            "<td>Persoonscode</td>" +
            "<td >" + v1 + "</td>" +
            "<td >" + v2 + "</td>" +
            "<td >" + v3 + "</td>" +
            "</tr>");
    out.append("</table>");
    // Holds the '~'-split sections of the occupations file, one row per '#' section. More than
    // eight sections overflow it and end in the catch.
    String[][] t = new String[8][];
    try {
        URL url = new URL("file:com/velrevo/cdlextra/beroepen");

        // Without the file, the code is still saved, just with no occupation table.
        if (utils.fileExists(url)) {
            String[] beroepen = utils.readFile(url).toString().split("#");
            for (int i = 0; i < beroepen.length; i++) {
                t[i] = beroepen[i].split("~");
            }
            // The second-to-last section is copied in as is. The matching loops only scan sections
            // 0 to 5 and skip element 0 of each, so the file needs at least six sections.
            out.append(beroepen[beroepen.length - 2]);
            out.append("\n<P><table ><Caption>Beroepen die van toepassing kunnen zijn" +
                    "</caption><td>Beroepen met dezelfde code</td>" +
                    "<td>Beroepen met dezelfde twee letters</td>" +
                    "<td>Beroepen met combinaties van de code</td></tr>");
            out.append("\n<tr><td>");
            // beroep holds the last matching occupation entry; the save below uses the cdljava field p.
            String beroep = "";
            String tweeLetters = "";
            // First column: only the last entry starting with the full code is kept, since each
            // match overwrites beroep.
            for (int i = 0; i < 6; i++) {
                for (int j = 1; j < t[i].length; j++) {
                    if (t[i][j].startsWith(v1 + v2 + v3)) {
                        beroep = t[i][j];
                    }
                }
            }
            out.append(beroep.replaceAll("\n", "<br/>"));
            out.append("\n</td><td>");
            tweeLetters = v1 + v2;
            // Second column: every entry starting with the first two letters is appended, except
            // those that already match the full code.
            for (int i = 0; i < 6; i++) {
                for (int j = 1; j < t[i].length; j++) {
                    if (t[i][j].startsWith(tweeLetters) && !t[i][j].startsWith(v1 + v2 + v3)) {
                        beroep = t[i][j];
                        out.append(beroep.replaceAll("\n", "<br/>"));
                    }
                }
            }
            // Lists the five other orders of the three letters; for ISR these are IRS, SIR, SRI,
            // RIS and RSI. An empty letter shortens every prefix, and if all three letters are
            // empty the prefix matches each entry.
            String[] v = {v1 + v3 + v2, v2 + v1 + v3, v2 + v3 + v1, v3 + v1 + v2, v3 + v2 + v1};
            out.append("\n</td><td>");
            for (int i = 0; i < 6; i++) {
                for (int j = 1; j < t[i].length; j++) {
                    if (t[i][j].startsWith(v[0]) || t[i][j].startsWith(v[1]) || t[i][j].startsWith(v[2]) || t[i][j].startsWith(v[3]) || t[i][j].startsWith(v[4])) {
                        beroep = t[i][j];
                        out.append(beroep.replaceAll("\n", "<br>"));
                    }
                }
            }
            out.append("<tr></table>");
            out.append("\n</text>\n");
        }

    } catch (Exception ex) {
        // Failures in the occupation lookup are only printed; the scores gathered so far are still
        // saved below.
        ex.printStackTrace();
    }

    // As in bsi, the parent's buffer is emptied and refilled with the HTML; standalone use saves
    // to the chosen file and exits.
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
            new JLabel("<html><h1><img src=\"file:pics/tester.gif\">BZO</h1></html>"),
            "North");
    this.setSize(480, 240);
    start = new Button("Start");
    start.addActionListener(this);
    getContentPane().add("South", start);
    bepaalMidden();
    setVisible(true);
}
}
