package com.velrevo.cdljava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The scoring extras (004) as a user runs them, in a copy of the install folder: from the program
 * (studies of the lists that name them in field 4, demo registered on the form) and stand-alone on
 * a dossier file (each main in its own JVM, as they end with System.exit).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class extrasTest {
    @Rule
    public Timeout tijd = Timeout.seconds(300);

    /** the studies (Onderzoek): name and lists (none: the list of that name; the first: those of VRAGENLIJSTEN) */
    static final String[] STUDIES = {"vragenlijsten", "sigs sigs sigf icl-r", "vas M_gaf M_meetschaal cpses cpv des pijnscore M_gaf",
        "normen ads git2", "bourdon", "vbe", "iclroos", "cpgraph"};
    /** list, class, output line for the answers 1, 2, .. (round) */
    static final String[][] VRAGENLIJSTEN = {
        {"zil", "Zil", "score Zil_diagnose :  4 5 3 1"},
        {"briefA", "briefA", "score briefA_indices :  6 1 13 "},
        {"bsi", "bsi", "score modules/bsi-schalen : 2 1.667 1.5 2.333 2.167 1.2 1.4 2.4 2.6 1.943 42 2.452"},
        {"dib", "dib", "score dib_diagnose :  2 1 1 2 2 8"},
        {"epps", "epps", "score epps_consistentie : 10"},
        {"gepps", "gepps", "score modules/gepps_consistentie : 10"},
        {"mos-sf-36", "mos_sf_36", "score mos-sf-36-score : 55.0 50.0 62.0 75.0 40.0 12.5 33.333332 48.0"},
        {"nhv", "nhv", "score nhv : 145\n"},
        {"pccl", "pccl", "score modules/pccl_scoring : 3.917 -1.431 4.273 0.872 2.545 -1.363 4.125 0.294"},
        {"pdq-4", "pdq4", "score pdq-4-diagnose : 5"},
        {"pdqr", "pdqr", "score pdqr_diagnose : 55 3 3 1 5 7 2 3 5 4 3 4 5 7 6 3 4 6 3 "},
        {"pdqr-wv", "pdqrwv", "score pdqr_diagnose : 60 3 3 1 4 7 2 3 5 4 3 4 5 7 6 3 9 6 5 "},
        {"spai-n", "spain", "score modules/spainscores : 61.333333333333336 26.0 35.333333333333336"},
        {"ubos", "ubos", "score ubos_gemiddeld : 1.6 1.75 2.5"},
        {"vkp", "vkp", "score vkp_diagnose : 4 1 7 3 5 2 7 3 18 2 6 3 12 4 13 5 5 1 11 4 5 1 8 3 7 2 6 2 4 1"},
        {"bzo", "bzo", "<td>Persoonscode</td><td >R</td><td >I</td><td >A</td>"},
        {"pfsr", "pfsr", "<tr><td>I</td><td>6</td><td>1</td><td>3</td><td>10</td>"},
        // one answer offset in both forms, item lines with one space: K 19, Hs 18 + 10, Pd 22 + 8, Pt 23 + 19
        {"mmpi-2", "mmpi2", "score modules/mmpi-2_hoofdschalen_Kcorr : 28 30 23 30 23 25 23 42 59 29 35\n"
                + "<text>Hoofd en subschalen zonder K-correctie </text>\nitem modules/mmpi-2_hoofd_en_subschalen : 1212"}};
    static File dossier;

    /** first start (index) and second (registration with demopret) in their own JVM, then cdljava here */
    @Test
    public void a_start() throws Exception {
        wis(new File("cdldata"));
        new File("client").delete();
        los(null, "-", "cdljava");
        assertTrue(new File("cdldata/linkedlist").exists());
        los(null, "demopret", "cdljava");
        assertTrue(new RegisterClient(null).lees() && RegisterClient.pret());
        for (String o : STUDIES) {
            String lijsten = o.contains(" ") ? o.substring(o.indexOf(' ') + 1) : o;
            for (String[] j : VRAGENLIJSTEN) if (o.equals(STUDIES[0])) lijsten = (j == VRAGENLIJSTEN[0] ? "" : lijsten + " ") + j[0];
            schrijf("cdldata/" + o.split(" ")[0] + ".que", lijsten.replace(' ', '\n') + "\nnull\n");
        }
        cdljava.main(new String[0]);
        wacht(() -> cdljava.THIS != null && cdljava.THIS.isShowing());
    }

    /** each questionnaire, answered 1, 2, ..: item line saved, the extra appends its scores */
    @Test
    public void b_vragenlijsten() throws Exception {
        onderzoek("vragenlijsten");
        ndPersonalia pers = cdljava.pers;
        wacht(pers::isShowing);
        SwingUtilities.invokeAndWait(() -> {
            String[] w = {"Proef", "Anna", "01-01-1980", "k1"};
            javax.swing.JTextField[] f = {pers.naam, pers.voornaam, pers.geboortedatum, pers.kenmerk};
            for (int i = 0; i < 4; i++) { // typed: the text, a key release, on to the next field
                f[i].setText(w[i]);
                for (KeyListener k : f[i].getKeyListeners()) k.keyReleased(new KeyEvent(f[i], KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
                for (java.awt.event.FocusListener k : f[i].getFocusListeners()) k.focusLost(new java.awt.event.FocusEvent(f[i], java.awt.event.FocusEvent.FOCUS_LOST));
            }
        });
        klik(zoek(pers, JButton.class, "Klaar"));
        for (String[] j : VRAGENLIJSTEN) {
            beantwoord(j[0]);
            dossier = new File("cdldata/dossier").listFiles()[0];
            wacht(() -> tekst(dossier).contains(j[2]));
        }
        sluitRapporten();
        // sigKwadrant reads the dossier (sigs then sigf), iclroos scores icl-r: both save a picture
        onderzoek("sigs");
        kiesDossier(cdljava.pers);
        beantwoord("sigs");
        beantwoord("sigf");
        wacht(() -> tekst(dossier).contains("-sigKwadrant-"));
        beantwoord("icl-r");
        wacht(() -> tekst(dossier).contains("score modules/icl : 0.0 0.0\npicture "));
        for (String p : tekst(dossier).split("picture ")) if (p.startsWith("/")) assertTrue(p, new File(p.split("\n")[0]).length() > 0);
        sluitRapporten();
        // dib without a dib line in the person's data: its Start window scores the picked file, once; closed, only it closes
        File dib = schrijf("cdldata/data/dib", "item dib 1: 12312312312312312312312312312\n");
        Callable<Boolean> score = erbij(dossier, "\nscore dib_diagnose :  2 1 1 2 2 8\n");
        SwingUtilities.invokeLater(() -> new com.velrevo.cdlextra.dib(cdljava.THIS));
        druk(zoek(venster(com.velrevo.cdlextra.dib.class, ""), Button.class, "Start"));
        kies(dib);
        wacht(score);
        SwingUtilities.invokeLater(() -> new com.velrevo.cdlextra.dib(cdljava.THIS));
        com.velrevo.cdlextra.dib d = venster(com.velrevo.cdlextra.dib.class, "");
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(cdljava.THIS.isShowing() && !tekst(dossier).contains("score dib_diagnose : \n"));
    }

    /** VAS lists, Vas stores the sliders and starts the extra named after "vas" */
    @Test
    public void c_vas() throws Exception {
        onderzoek("vas");
        kiesDossier(cdljava.pers);
        int[][] waarden = {{78}, {43}, new int[22], new int[44], new int[28], {12, 55, 99}, {31}};
        for (int i = 0; i < 22; i++) waarden[2][i] = i * 4;
        for (int i = 0; i < 44; i++) waarden[3][i] = i * 2;
        for (int i = 0; i < 28; i++) waarden[4][i] = i * 3;
        String[] lijst = {"M_gaf", "M_meetschaal", "cpses", "cpv", "des", "pijnscore", "M_gaf"};
        String[] score = {"score M_gaf : 78", "score M_meetschaal : 5", "\nscore cpses : 12 40 73\n",
            "score cpv : 29 21 22 32 20 23 25 17", "score des : 36", "score pijnscore : 12 55 99 ", "score M_gaf : 31"};
        File m = new File("lijsten/M_gaf.lijst");
        String lijstM = tekst(m);
        for (int l = 0; l < lijst.length; l++) {
            // the same list once more, naming gaf in this copy (gaf reads the same vasitems M_gaf line)
            if (l == 6) Files.write(m.toPath(), lijstM.replace(".M_gaf", ".gaf").getBytes());
            klik(zoek(venster(ndInfo.class, "Informatie: " + lijst[l]), JButton.class, "Start"));
            Vas v = venster(Vas.class, lijst[l]);
            int[] w = waarden[l];
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < w.length; i++) v.schuif[i].setValue(w[i]);
            });
            klik(v.klaar);
            String s = score[l];
            wacht(() -> tekst(dossier).contains(s));
        }
        Files.write(m.toPath(), lijstM.getBytes());
        assertTrue(tekst(dossier).contains("vasitems cpses 1: 0 4 8 12 16 20") && !tekst(dossier).contains("score cpses : \n"));
        sluitRapporten();
    }

    /** raw scores typed into the factor-score form, the norm tables looked up */
    @Test
    public void d_normen() throws Exception {
        onderzoek("normen");
        kiesDossier(cdljava.pers);
        vulIn("ads", "37 1 3 4 20 12 23");
        // TSI 35; table 1: sum 5, norms 71, 77 (column 7), 89
        wacht(() -> tekst(dossier).contains("score modules/adskans : 35 5 71 77 89 4 67 73 85 "));
        vulIn("git2", "5 7 9 11 13 8 6 10 12 4");
        // age 46: standard scores 2 3 4 5 6 4 3 5 and (6+2)/2, sum 36, IQ 55+36
        wacht(() -> tekst(dossier).contains("score modules/git2iq : 91"));
        sluitRapporten();
        // ads on a score line that ends with its line break: the last subtest counts
        Callable<Boolean> ads = erbij(dossier, "score modules/adskans : 35 5 71 77 89 ");
        cdljava.pers.databuffer.append("score ads : 37 1 3 4 20 12 23\n");
        SwingUtilities.invokeAndWait(() -> new com.velrevo.cdlextra.ads(cdljava.THIS));
        assertTrue(ads.call());
        // git2 for an age outside the tables: warned, the program stays
        int leeftijd = cdljava.pers.age;
        cdljava.pers.age = 2;
        cdljava.pers.databuffer.append("score git2 : 5 7 9 11 13 8 6 10 12 4 \n");
        SwingUtilities.invokeLater(() -> new com.velrevo.cdlextra.git2(cdljava.THIS));
        assertTrue(melding().contains("niet gevonden"));
        SwingUtilities.invokeAndWait(() -> { });
        cdljava.pers.age = leeftijd;
        assertTrue(cdljava.THIS.isShowing());
    }

    /** Bourdon-Wiersma: help, 50 lines (one key release is one line), errors entered, scores */
    @Test
    public void e_bourdon() throws Exception {
        onderzoek("bourdon");
        kiesDossier(cdljava.pers);
        Window b = venster(Window.class, "Bourdon Wiersma");
        druk(zoek(b, Button.class, "Help"));
        ndInfo h = venster(ndInfo.class, "Informatie: /help/nl/bourdon.help");
        assertTrue(h.tx.getText().contains("Bourdon-Wiersma aandachtstest"));
        h.dispose();
        druk(zoek(b, Button.class, "Start"));
        Thread.sleep(5);
        druk(zoek(b, Button.class, "Regeltijd"));
        Thread.sleep(5);
        Button help = zoek(b, Button.class, "Help");
        SwingUtilities.invokeAndWait(() -> {
            for (KeyListener k : help.getKeyListeners()) k.keyReleased(new KeyEvent(help, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        });
        TextArea tx = zoek(b, TextArea.class, null);
        assertTrue(tx.getText(), tx.getText().matches("(?s).*\n2\ttijd:[^\n]*\n"));
        for (int i = 0; i < 49; i++) {
            Thread.sleep(5); // a line takes time: a time of 0 counts as a skipped line
            druk(zoek(b, Button.class, "Regeltijd"));
        }
        wacht(() -> tekst(dossier).contains("data bourdon:"));
        druk(zoek(b, Button.class, "Scoren"));
        Window r = venster(Window.class, "Controleer data");
        JTable t = zoek(r, JTable.class, null);
        SwingUtilities.invokeAndWait(() -> t.setValueAt(2, 0, 2));
        klik(zoek(r, JButton.class, "Bereken scores"));
        wacht(() -> tekst(dossier).matches("(?s).*\ndata bourdon: \\d+ 2 0 0 .*\nscore bourdon : [\\d.E-]+ [\\d.E-]+ [\\d.E-]+ 2 0 0 2\n"));
        druk(zoek(b, Button.class, "Stop"));
    }

    /** VBE, 30 events; yes on 14 (age 5-9), 16 (13-15), 21 (13-13), 24 (14-16) and 26 (4-5), severity 3 */
    @Test
    public void f_vbe() throws Exception {
        onderzoek("vbe");
        kiesDossier(venster(ndPersonalia.class, ""));
        klik(zoek(venster(ndInfo.class, "Informatie VBE"), JButton.class, "Start"));
        Window[] vv = new Window[1];
        wacht(() -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && zoek(w, Button.class, "Volgende") != null) vv[0] = w;
            return vv[0] != null;
        });
        Window v = vv[0];
        for (int q = 1; q <= 31; q++) { // 31: Klaar on reversed ages for the last event
            String jaren = q == 14 ? "5 9" : q == 16 ? "13 15" : q == 21 ? "13 13" : q == 24 ? "14 16" : q == 26 ? "4 5" : q == 31 ? "9 5" : null;
            SwingUtilities.invokeAndWait(() -> {
                if (jaren == null) return;
                zoek(v, Checkbox.class, "Ja").setState(true);
                zoek(v, Checkbox.class, "3 aanzienlijk").setState(true);
                TextField[] tf = {zoek(v, TextField.class, null), null};
                tf[0].setText(jaren.split(" ")[0]);
                for (Component c : tf[0].getParent().getComponents()) if (c instanceof TextField && c != tf[0]) tf[1] = (TextField) c;
                tf[1].setText(jaren.split(" ")[1]);
            });
            druk(zoek(v, Button.class, q <= 30 ? "Volgende" : "Klaar"));
        }
        // warned: the window stays for the answer, Nee then finishes
        assertTrue(melding().contains("Jaartallen fout"));
        SwingUtilities.invokeAndWait(() -> zoek(v, Checkbox.class, "Nee").setState(true));
        assertTrue(v.isShowing());
        druk(zoek(v, Button.class, "Klaar"));
        // bands by start age: 14-16 <7 2+1+1+1, 7-13 (14 up to 9) 1+1+1+1, 13-19 (16 from 13) 1+1+1+1; 20-22 only 13-19
        // 1+0+1+0 (no yes on 20); 24-26 <7 (26) 2+1+1+1 (yes and duration of 24), 13-19 1+1+1+1; no band for groups
        // without a yes; weighted yes counts (first item of a group twice) jw12 3, jw3 1, jw45 3
        wacht(() -> tekst(dossier).contains("\njaren vbe: "));
        assertTrue(tekst(dossier).contains("score vbe : 5 5 4 4 13 0 0 0 0 0 0 2 2 0 0 2 2 5 0 4 9 0 0 0 0 10 4 10 24 5 4 4 13 5 0 4 9 "
                + "2 0 2 1 2 0 2 5 3 0 3 1 3 0 3 7\n"));
        // without its list: the message, then no window
        File lijst = new File("lijsten/vbe.lijst"), weg = new File("vbe.lijst");
        assertTrue(lijst.renameTo(weg));
        String[] klaar = {null};
        SwingUtilities.invokeLater(() -> {
            try {
                klaar[0] = new com.velrevo.cdlextra.vbe(cdljava.THIS).isDisplayable() + "";
            } catch (RuntimeException e) {
                klaar[0] = e.toString();
            }
        });
        try {
            assertTrue(melding().contains("vbe.lijst"));
            wacht(() -> klaar[0] != null);
        } finally {
            weg.renameTo(lijst);
        }
        assertEquals("false", klaar[0]);
    }

    /** the ICL-R rose and the CPT graph for a file picked in the dialog (or none), from the program */
    @Test
    public void g_grafieken() throws Exception {
        File icl = schrijf("cdldata/data/icl", "datum : 1 januari 2026 10:00\nitem icl-r 1: "
                + "11111111111111111111" + String.join("", Collections.nCopies(60, "2")) + "1111111111" + String.join("", Collections.nCopies(70, "2")) + "\n");
        onderzoek("iclroos");
        Window w = venster(Window.class, "Teken ICL-R Roos");
        druk(zoek(w, Button.class, "Start")); // cancelled: warned
        venster(FileDialog.class, "").setVisible(false);
        assertEquals("Geen vragenlijst gevonden!!", melding());
        druk(zoek(w, Button.class, "Start"));
        kies(icl);
        wacht(() -> tekst(icl).contains("score modules/icl : 8.192 -17.12\npicture "));
        w.dispose();
        // the rose without an icl-r line, from the program (the person's data) and stand-alone (a dossier): warned, nothing saved
        String oud = tekst(dossier);
        SwingUtilities.invokeLater(() -> new com.velrevo.cdlextra.iclroos(cdljava.THIS));
        assertEquals("Geen vragenlijst gevonden!!", melding());
        SwingUtilities.invokeLater(() -> new com.velrevo.cdlextra.iclroos(new StringBuffer(oud.replace("item icl-r", "")), "file:" + dossier.getAbsolutePath()));
        assertEquals("Geen vragenlijst gevonden!!", melding());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(oud, tekst(dossier));
        File cpt = schrijf("cdldata/data/cpt", "cpt tijden: 310 420 385 512 298 450 620 333\n");
        int n = new File("cdldata/pics").list().length;
        onderzoek("cpgraph");
        w = venster(Window.class, "cpgraph");
        druk(zoek(w, Button.class, "Start"));
        kies(cpt);
        // from the program the graph goes into the person's data, as a picture the report shows
        wacht(() -> new File("cdldata/pics").list().length > n && tekst(dossier).matches("(?s).*\npicture file:/[^ \n]+\\.jpg\n.*"));
        w.dispose();
    }

    /** Bestand > Scoren: the report shows what the extras wrote, under the lists that define it */
    @Test
    public void h_rapport() throws Exception {
        klik(menu(cdljava.THIS.getJMenuBar(), "Scoren"));
        kiesDossier(cdljava.pers);
        XHtmlPanel rapport = venster(XHtmlPanel.class, "");
        String t = zoek(rapport, XHTMLPanel.class, null).getDocument().getDocumentElement().getTextContent().replaceAll("\\s+", " ");
        for (String s : new String[] {"Zil_diagnose Ruwe score Groep 1 4.0 Groep 2 5.0", "PSDI 2.452", "nhv Ruwe score NHV score 145.0",
            "K 19.0", "TRIN", "Hs 18.0", "Hs+0.5K 28.0", "Persoonscode R I A", "Profiel van de PFSR", "Dominantie 0.0",
            "GAF 78.0", "Dimensie 3 73.0", "TSI 35.0", "IQ 91.0", "Fouten en verbeterd 2.0", "jwtotaal"}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        rapport.dispose();
    }

    /** the questionnaires stand-alone: Start, the dossier picked in the file dialog, the same scores appended */
    @Test
    public void i_losVragenlijsten() throws Exception {
        for (String[] j : VRAGENLIJSTEN) {
            // without the program there is no age: pccl's z values differ
            File f = schrijf("cdldata/data/los", tekst(dossier));
            los(erbij(f, j[1].equals("pccl") ? "score modules/pccl_scoring : 3.917 -1.434 4.273 1.078 2.545 -1.352 4.125 0.26\n" : j[2]), f.getPath(), j[1], "Start");
        }
        // mmpi-2 answered all 2: K 29, Hs 21 + 14.5 rounded up
        File m = schrijf("cdldata/data/mmpi", "item mmpi-2 1: " + String.join("", Collections.nCopies(567, "2")) + "\n");
        los(erbij(m, "score modules/mmpi-2_hoofdschalen_Kcorr : 36 "), m.getPath(), "mmpi2", "Start");
        // pdqr stays open: Start a second time appends that run's score line only
        File f = schrijf("cdldata/data/los", tekst(dossier));
        int oud = tekst(f).length();
        SwingUtilities.invokeLater(com.velrevo.cdlextra.pdqr::new);
        Window s = venster(com.velrevo.cdlextra.pdqr.class, "Bereken pdqr");
        for (int i = 0; i < 2; i++) {
            druk(zoek(s, Button.class, "Start"));
            kies(f);
        }
        Callable<Integer> n = () -> tekst(f).substring(oud).split("score pdqr_diagnose").length - 1;
        wacht(() -> n.call() > 1);
        assertEquals(2, (int) n.call());
        s.dispose();
    }

    /** VAS lists and norm tables stand-alone: the last vasitems / score lines of the dossier, git2 with its leeftijd line */
    @Test
    public void j_losVasNormen() throws Exception {
        SwingUtilities.invokeAndWait(() -> com.velrevo.cdlextra.M_gaf.main(null)); // its own window
        Window g = venster(Window.class, "Bereken Gaf Diagnose");
        g.dispose();
        assertTrue(g.getClass().getName(), g instanceof com.velrevo.cdlextra.M_gaf);
        String[][] l = {{"gaf", "score M_gaf : 31"}, {"M_gaf", "score M_gaf : 31"}, {"M_meetschaal", "score M_meetschaal : 5"},
            {"cpses", "\nscore cpses : 12 40 73\n"}, {"cpv", "score cpv : 29 21 22 32 20 23 25 17"}, {"des", "score des : 36"},
            {"pijnscore", "score pijnscore : 12 55 99 "}, {"ads", "score modules/adskans : 35 5 71 77 89 "}, {"git2", "score modules/git2iq : 91"}};
        for (String[] j : l) {
            File f = schrijf("cdldata/data/los", tekst(dossier));
            los(erbij(f, j[1]), f.getPath(), j[0], "Start");
        }
    }

    /** bourdon, vbe and the ICL-R rose stand-alone after the personalia form; rose, SIG quadrant and CPT graph for a file */
    @Test
    public void k_losEigenVenster() throws Exception {
        los(erbij(dossier, "score bourdon : "), "-", "bourdon", "Start", String.join(",", Collections.nCopies(51, "Regeltijd")),
                "Scoren", "Bereken scores");
        los(erbij(dossier, "score vbe : 0 "), "-", "vbe", "Start", String.join(",", Collections.nCopies(30, "Volgende")), "Klaar");
        los(erbij(dossier, "score modules/icl : 0.0 0.0"), "-", "iclroos");
        los(erbij(new File("cdldata/data/icl"), "score modules/icl : 8.192 -17.12"), "cdldata/data/icl", "MainFrameICLRoos", "Start");
        File pics = new File("cdldata/pics");
        int n = pics.list().length;
        los(() -> pics.list().length > n, "cdldata/data/los", "sigKwadrant", "Start", "Bewaar");
        los(() -> pics.list().length > n + 1, "cdldata/data/cpt", "cpgraph", "Start");
        // sigKwadrant stays open: Start a second time on the same file plots the same averages
        SwingUtilities.invokeLater(com.velrevo.cdlextra.sigKwadrant::new);
        Window s = venster(com.velrevo.cdlextra.sigKwadrant.class, "Bereken sigKwadrant");
        List<Object> kop = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            druk(zoek(s, Button.class, "Start"));
            kies(new File("cdldata/data/los"));
            Window k = venster(Class.forName("com.velrevo.cdlextra.sigKwadrant$drawKwadrant").asSubclass(Window.class), "");
            java.lang.reflect.Field f = k.getClass().getField("koptext");
            f.setAccessible(true);
            kop.add(f.get(k));
            k.dispose();
        }
        s.dispose();
        assertEquals(kop.get(0), kop.get(1));
    }

    /** s appended to f */
    static Callable<Boolean> erbij(File f, String s) throws Exception {
        int oud = tekst(f).length();
        return () -> tekst(f).substring(oud).contains(s);
    }

    /** the program or an extra's main in its own JVM, driven by main below, until klaar (null: its end) */
    static void los(Callable<Boolean> klaar, String bestand, String... args) throws Exception {
        List<String> c = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Duser.language=nl",
                "-Duser.country=NL", "-cp", System.getProperty("java.class.path"), extrasTest.class.getName(), bestand));
        for (String a : args) c.addAll(Arrays.asList(a.split(",")));
        Process p = new ProcessBuilder(c).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("los.log"))).start();
        try {
            wacht(() -> !p.isAlive() || klaar != null && klaar.call());
            assertTrue(args[0], klaar == null || klaar.call());
        } finally {
            p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    /**
     * Child JVM: the program (arg 1 "cdljava", arg 0 the licence number for the registration form) or
     * an extra's main (arg 1), with a user: OK on messages, the recent dossier and Klaar on the
     * personalia form, file arg 0 in the file dialog, then the buttons named in the further args in turn.
     */
    public static void main(String[] a) throws Exception {
        int[] stap = {2};
        java.util.Set<Window> gedaan = new java.util.HashSet<>();
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(300);
                    for (Window w : Window.getWindows()) {
                        JOptionPane op = w.isShowing() ? zoek(w, JOptionPane.class, null) : null;
                        if (!w.isShowing() || gedaan.contains(w)) continue;
                        if (w instanceof FileDialog) {
                            kies(new File(a[0]));
                            gedaan.add(w);
                        } else if (op != null) {
                            klik(zoek(op, JButton.class, null));
                        } else if (w instanceof RegisterClient) {
                            ((RegisterClient) w).tLicentienummer.setText(a[0]);
                            druk(((RegisterClient) w).Klaar);
                            gedaan.add(w);
                        } else if (w instanceof ndPersonalia) {
                            kiesDossier((ndPersonalia) w);
                            gedaan.add(w);
                        } else if (stap[0] < a.length) {
                            Component k = zoek(w, Component.class, a[stap[0]]);
                            if (k == null || !k.isEnabled()) continue;
                            if (k instanceof Button) druk((Button) k);
                            else klik((AbstractButton) k);
                            stap[0]++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
        if (a[1].equals("cdljava")) cdljava.main(new String[0]);
        else Class.forName("com.velrevo.cdlextra." + a[1]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }

    // helpers

    /** Onderzoek > Start > Start: naam */
    static void onderzoek(String naam) {
        klik(menu(cdljava.THIS.getJMenuBar(), "Start: " + naam));
    }

    /** the info window's Start, then answers 1, 2, .. (as many as the question offers, round), then Klaar */
    static void beantwoord(String lijst) throws Exception {
        klik(zoek(venster(ndInfo.class, "Informatie: " + lijst), JButton.class, "Start"));
        ndLijst l = venster(ndLijst.class, "Vragenlijst: " + lijst);
        wacht(() -> l.ready != null && l.ready.getActionListeners().length > 0 && !l.ready.isVisible()); // built on its own thread
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < l.huidigeLijst.aantalVragen; i++) {
                l.resp[1 + i % (l.huidigeLijst.numberResponses - 1)].doClick(0);
                l.next.doClick(0);
            }
        });
        klik(l.ready);
    }

    /** the factor-score form of the list: the values, Klaar */
    static void vulIn(String lijst, String waarden) throws Exception {
        klik(zoek(venster(ndInfo.class, "Informatie: " + lijst), JButton.class, "Start"));
        factorscores f = venster(factorscores.class, " Factorscores " + lijst);
        SwingUtilities.invokeAndWait(() -> {
            String[] w = waarden.split(" ");
            for (int i = 0; i < w.length; i++) ((TextField) f.tfV.get(i)).setText(w[i]);
        });
        druk(f.klaar);
    }

    /** the personalia form: the recent dossier, Klaar */
    static void kiesDossier(ndPersonalia pers) throws Exception {
        wacht(pers::isShowing);
        SwingUtilities.invokeAndWait(() -> pers.hits.setSelectedIndex(1));
        klik(zoek(pers, JButton.class, "Klaar"));
    }

    /** the file dialog: this file, as if picked */
    static void kies(File f) throws Exception {
        FileDialog d = venster(FileDialog.class, "");
        d.setDirectory(f.getParentFile().getAbsolutePath() + "/");
        d.setFile(f.getName());
        d.setVisible(false);
    }

    /** the message shown (JOptionPane): OK, its text */
    static String melding() throws Exception {
        JOptionPane[] op = {null};
        wacht(() -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && (op[0] = zoek(w, JOptionPane.class, null)) != null) return true;
            return false;
        });
        klik(zoek(op[0], JButton.class, null));
        wacht(() -> !op[0].isShowing());
        return String.valueOf(op[0].getMessage());
    }

    static void sluitRapporten() throws Exception {
        Thread.sleep(1500);
        for (Window w : Window.getWindows()) if (w instanceof XHtmlPanel || w instanceof Vas || w instanceof factorscores) w.dispose();
    }

    static JMenuItem menu(MenuElement m, String tekst) {
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof JMenuItem && !(e instanceof JMenu) && tekst.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
            JMenuItem i = menu(e, tekst);
            if (i != null) return i;
        }
        return null;
    }

    static void klik(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** an AWT button pressed */
    static void druk(Button b) throws Exception {
        wacht(b::isEnabled);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** a showing window of that kind whose title starts so */
    static <T extends Window> T venster(Class<T> soort, String titel) throws Exception {
        Object[] v = new Object[1];
        wacht(() -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "";
                if (soort.isInstance(w) && w.isShowing() && t != null && t.startsWith(titel)) v[0] = w;
            }
            return v[0] != null;
        });
        return soort.cast(v[0]);
    }

    /** a component of that kind (with that label, if given) in c */
    static <T extends Component> T zoek(Container c, Class<T> soort, String tekst) {
        for (Component k : c.getComponents()) {
            if (soort.isInstance(k) && (tekst == null || tekst.equals(label(k)))) return soort.cast(k);
            T t = k instanceof Container ? zoek((Container) k, soort, tekst) : null;
            if (t != null) return t;
        }
        return null;
    }

    static String label(Component k) {
        return k instanceof AbstractButton ? ((AbstractButton) k).getText() : k instanceof Button ? ((Button) k).getLabel()
                : k instanceof Checkbox ? ((Checkbox) k).getLabel() : null;
    }

    static void wacht(Callable<Boolean> klaar) throws Exception {
        while (!klaar.call()) Thread.sleep(100);
    }

    static File schrijf(String naam, String s) throws Exception {
        File f = new File(naam);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes());
        return f;
    }

    static String tekst(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static void wis(File f) {
        File[] in = f.listFiles();
        if (in != null) for (File k : in) wis(k);
        f.delete();
    }
}
