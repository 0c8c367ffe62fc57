package com.velrevo.cdljava;

import static com.velrevo.cdljava.cdljavaTest.klik;
import static com.velrevo.cdljava.cdljavaTest.menu;
import static com.velrevo.cdljava.cdljavaTest.start;
import static com.velrevo.cdljava.cdljavaTest.tekst;
import static com.velrevo.cdljava.cdljavaTest.typ;
import static com.velrevo.cdljava.cdljavaTest.venster;
import static com.velrevo.cdljava.cdljavaTest.vulIn;
import static com.velrevo.cdljava.cdljavaTest.wacht;
import static com.velrevo.cdljava.cdljavaTest.wis;
import static com.velrevo.cdljava.cdljavaTest.zoek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The scoring and analysis jobs and the report window, as a user does them in the demo, in a copy of the
 * install folder (the working directory): one dossier with list normtypen (a scale per norm kind) on
 * three dates, the first also with the Boom list boom-138, test (no scales) and cschaal (written here: a
 * disabled norm row, then a C-scale whose limits the score passes). The report's temp files go to tmp/, the
 * word processor is gzip (it leaves the file it got as .gz), rundll32 is the stand-in in stubs/.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScorenTest {
    /**
     * Applies to each test on its own, not to the class as a whole.
     */
    @Rule
    public Timeout tijd = Timeout.seconds(120);
    /**
     * Opened by e_hermeting and used by f and g; NAME_ASCENDING keeps that order.
     */
    static XHtmlPanel hermeting;

    @BeforeClass
    public static void demo() throws Exception {
        // TEMP=tmp sends report temp files to tmp/; poliplus gets a folder and the statuses
        // voorlopig|definitief.
        File check = new File("properties/check.properties");
        Files.write(check.toPath(), tekst(check).replace("TEMP=no", "TEMP=tmp")
                .replace("poliplus=false", "poliplus=poliplus/\npoliplusstatus=voorlopig|definitief").getBytes());
        // Removes what an earlier run left, so the dossier folder holds exactly one file.
        for (String f : new String[] {"cdldata", "client", "tmp", "poliplus", "rundll32.log"}) wis(new File(f));
        // Two runs in their own JVM, which must both exit with 0: the first with messages answered
        // only, the second registering with licence demopret.
        assertEquals(0, start(""));
        assertEquals(0, start("demopret"));
        // From here cdljava runs in this JVM, already registered.
        cdljava.main(new String[0]);
        wacht(() -> cdljava.THIS != null && cdljava.THIS.isShowing());
        klik(menu("Start Personalia"));
        ndPersonalia pers = cdljava.pers;
        wacht(pers::isShowing);
        // The name with ï checks that non-ASCII text survives into reports and PDFs.
        vulIn(pers, "Ru\u00efz", "Ana", "02-03-1975", "r6");
        klik(zoek(pers, JButton.class, "Klaar"));
        File map = new File("cdldata/dossier");
        // Waits for the one dossier file and for the form to close before appending to that file.
        wacht(() -> map.list().length == 1 && !pers.isShowing());
        Files.write(new File("lijsten/cschaal.lijst").toPath(), ("~\n#\n2\nNee\nJa\n#1\nScoort u hoog?\n~\nscoring\n#\nHoog\n1\n0 9\n"
                + "$c-schaal\n0 0 0 0 0 -1\n0 0 0 0 0 0 0 0 0 0 0\n0 0 0 0 0 0\n0 1 1 2 2 3 4 5 6 7 8\n~").getBytes());
        // Appends three measurement dates to the dossier; typeonderzoek = IQ on the last date ends
        // up in the Poliplus file name.
        Files.write(map.listFiles()[0].toPath(), ("datum : 3 maart 2021 10:15\nitem test 1: 12121\nitem normtypen 1: 3333\n"
                + "item boom-138 1: 321\nitem cschaal 1: 2\n"
                + "datum : 5 juni 2022 11:20\nitem normtypen 1: 2211\n"
                + "datum : 7 januari 2023 09:00\nvariabel:  typeonderzoek = IQ\nitem normtypen 1: 3322\n").getBytes(),
                StandardOpenOption.APPEND);
    }

    /** full report: raw score and norm of each norm kind on each date; the Boom list is sent and shown */
    @Test
    public void a_scoren() throws Exception {
        String t = inhoud(scoor("Scoren"));
        assertTrue(t, t.contains("TestUitslag van: Ru\u00efz Ana"));
        // testleeftijd 46: born 2 March 1975, measured 3 March 2021.
        assertTrue(t, t.contains("Meetmoment: 3 maart 2021 testleeftijd: 46 normtypen Ruwe score Klasse Tscore profiel "
                + "Klachten 8.0 Veel 70 = Deciel 8.0 9 = Stanine 8.0 8 = C 8.0 9 = T 8.0 80 = Normscore 8.0 10 = "
                + "Lineair 8.0 19 = Klasse 8.0 Sterk -1 Normgroep: Algemeen boom-138 Ruwe score Stemming 0.0 "));
        assertTrue(t, t.contains("Klachten 2.0 Weinig 40 = Deciel 2.0 3 = Stanine 2.0 2 = C 2.0 2 = T 2.0 50 = "
                + "Normscore 2.0 1 = Lineair 2.0 7 = Klasse 2.0 Zwak -1 "));
    }

    /** compact report: class columns, each scale's profile from its own norm; C 9 and a score above all C limits */
    @Test
    public void b_scorenCompact() throws Exception {
        String t = inhoud(scoor("Scoren compact"));
        assertTrue(t, t.contains("Klachten 8.0 A:Veel 70 = Deciel 8.0 A:Hoog 9 = Stanine 8.0 A:Hoog 8 = C 8.0 A:Zeer hoog 9 = "
                + "T 8.0 A:Boven gemiddeld 80 = Normscore 8.0 A:Zeer hoog 10 = Lineair 8.0 A: 19 = Klasse 8.0 A:Sterk -1 "));
        // The raw score 9.0 lies above every C limit of cschaal (the highest is 8); the C score
        // shown is 10.
        assertTrue(t, t.contains("cschaal Ruwe score Klasse C-Schaal profiel Hoog 9.0 A: 10 = "));
    }

    /** Options: Rapportgenereren and the word processor (as its file dialog sets it); the report gets the rap/ texts */
    @Test
    public void c_rapportgenerator() throws Exception {
        klik(menu("Options"));
        ndOptions o = venster(ndOptions.class, "Options");
        SwingUtilities.invokeAndWait(() -> {
            o.rapport.setSelected(true);
            // gzip as word processor leaves a .gz copy of what it was given, so the text can be
            // read back.
            o.zettekstverwerker.setText("/usr/bin/gzip");
        });
        klik(o.klaar);
        wacht(() -> !o.isShowing());
        String t = inhoud(scoor("Scoren"));
        assertTrue(t, t.contains("Normgroep: Algemeen Rapport over normtypen Ru\u00efz scoort hoog op Deciel. boom-138"));
        assertTrue(t, t.contains("Rapport over normtypen Ru\u00efz scoort laag op Deciel. Meetmoment: 7 januari 2023"));
    }

    /** Instellen normgroep: the ticked group is stored and the compact report gives its norm too (B) */
    @Test
    public void d_normgroep() throws Exception {
        klik(menu("Instellen normgroep"));
        normgroepInstellen n = venster(normgroepInstellen.class, "Normgroepen Instellen");
        // groep[1] is stored as "Patienten", as the assert below shows.
        SwingUtilities.invokeAndWait(() -> n.groep[1].setSelected(true));
        klik(n.klaar);
        // The file name starts with the user name.
        File f = new File("cdldata/" + System.getProperty("user.name") + "normen.properties");
        wacht(f::exists);
        Properties p = (Properties) utils.readObject(f.toURI().toURL());
        assertEquals("true", p.getProperty("Patienten"));
        String t = inhoud(scoor("Scoren compact"));
        // The B column and its legend appear only while that group is ticked.
        assertTrue(t, t.contains("Deciel 8.0 A:HoogB:Gemiddeld 9 ") && t.contains("B = Patienten"));
    }

    /** Analyse bij hermeting of two comparisons: table, Jacobson-Truax labels, plots; Poliplus date of the last post */
    @Test
    public void e_hermeting() throws Exception {
        klik(menu("Analyse bij hermeting"));
        kiesDossier();
        AnalyseHermeting a = venster(AnalyseHermeting.class, "Analyse");
        // Three dates give three comparisons; ticking the first two compares 3 March 2021 with
        // each later date.
        assertEquals(3, a.cbVergelijkingen.size());
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) a.cbVergelijkingen.get(0)).setSelected(true);
            ((JCheckBox) a.cbVergelijkingen.get(1)).setSelected(true);
        });
        klik(a.start);
        hermeting = venster(XHtmlPanel.class, "");
        String t = inhoud(hermeting);
        assertTrue(t, t.contains("Vergelijk 3 maart 2021 met 5 juni 2022 Meetinstrument normtypen Subschaal Pre Post "
                + "Verschil %Verschil Gemiddelde Algemeen Gemiddelde Pati\u00ebnten +/- Klachten 8 2 - 6 - 75% 2 8 Hersteld "
                + "Deciel 8 2 - 6 - 75% 2 8 Onveranderd Stanine 8 2 - 6 - 75% 0 8 Verbeterd "));
        assertTrue(t, t.contains("Vergelijk 3 maart 2021 met 7 januari 2023"));
        assertEquals(16, zoek(hermeting, XHTMLPanel.class, null).getDocument().getElementsByTagName("img").getLength());
    }

    /** naar Poliplus: the date and type of the analysis; the PDF lands in the Poliplus folder */
    @Test
    public void f_poliplus() throws Exception {
        klik(item(hermeting, "naar Poliplus"));
        JOptionPane op = zoek(venster(JDialog.class, "Naar Poliplus"), JOptionPane.class, null);
        JTextField datum = zoek(op, JTextField.class, null);
        // The proposed date is the post date of the last comparison; it is replaced in the numeric
        // form.
        assertEquals("7-januari-2023", datum.getText());
        SwingUtilities.invokeAndWait(() -> datum.setText("07-01-2023"));
        klik(zoek(op, JButton.class, "OK"));
        melding("Uitslag bewaard in Poliplus");
        String[] pdf = new File("poliplus").list();
        // Expected name: the dossier number r6, the IQ type from the dossier and the first status,
        // voorlopig.
        assertTrue(pdf[0], pdf.length == 1 && pdf[0].matches("r6_.*_IQ Analyse_voorlopig\\.pdf"));
    }

    /** naar PDF, Print, naar Browser (through rundll32), naar Tekstverwerker, Stop */
    @Test
    public void g_rapportMenu() throws Exception {
        File log = new File("rundll32.log");
        String[] wat = {"naar PDF", "Print", "naar Browser"};
        // Each item adds one line to rundll32.log; waiting for n lines keeps each click apart from
        // the one before.
        for (int i = 0; i < 3; i++) {
            klik(item(hermeting, wat[i]));
            int n = i + 1;
            wacht(() -> log.exists() && tekst(log).split("\n").length == n);
        }
        String[] f = tekst(log).split("\n");
        for (int i = 0; i < 2; i++) {
            // The first two logged files are PDFs (naar PDF and Print); the third is HTML with ë
            // written as an entity.
            String pdf = new PdfTextExtractor(new PdfReader(f[i])).getTextFromPage(1);
            assertTrue(pdf, pdf.contains("Ru\u00efz Ana") && pdf.contains("Pati\u00ebnten"));
        }
        assertTrue(tekst(new File(f[2])).contains("Pati&#235;nten"));
        klik(item(hermeting, "naar Tekstverwerker"));
        assertTrue(gz("print").contains("Gemiddelde<br>Pati\u00ebnten"));
        klik(item(hermeting, "Stop"));
        wacht(() -> !hermeting.isShowing());
    }

    /** Analyse per schaal: the answers to the items of scale Klachten on the first date; Start does nothing on list test */
    @Test
    public void h_analysePerSchaal() throws Exception {
        klik(menu("Analyse per schaal"));
        kiesDossier();
        ItemInspectie ii = venster(ItemInspectie.class, "Analyse voor");
        SwingUtilities.invokeAndWait(() -> {
            // Start before any list is chosen; it must not leave a message (geenMelding checks
            // this).
            ii.Start.doClick();
            ii.lijsten.setSelectedIndex(1);
        });
        klik(ii.Start);
        String t = inhoud(venster(XHtmlPanel.class, ""));
        assertTrue(t, t.contains("Lijst: 2: normtypen met schaal: Klachten Vraag Antwoord Ik ben moe. Vaak "
                + "Ik ben gespannen. Vaak Ik slaap slecht. Vaak Ik maak me zorgen. Vaak"));
        SwingUtilities.invokeAndWait(() -> {
            ii.lijsten.setSelectedIndex(0);
            // Index 0 is list test, which has no scales, so Start does nothing.
            ii.Start.doClick();
        });
        klik(ii.Stop);
    }

    /** Print vragenlijst: the list as HTML, handed to the word processor */
    @Test
    public void i_printVragenlijst() throws Exception {
        klik(menu("Print vragenlijst"));
        printLijst p = venster(printLijst.class, "Print een vragenlijst");
        SwingUtilities.invokeAndWait(() -> p.lijsten.setSelectedItem("eq"));
        klik(p.Start);
        String t = gz("templijst");
        assertTrue(t, t.contains("<b>Instructie</b> eq<br><br><p>Lees elke vraag")
                && t.contains("Ik slaap slecht.</td><td>Nooit</td><td>Soms</td><td>Vaak</td>"));
        klik(p.Stop);
    }

    /** no test leaves a message waiting; reports are closed */
    @After
    public void geenMelding() throws Exception {
        // A message still showing is dismissed, and a message with text fails the test; reports
        // other than hermeting are closed so venster finds the next one.
        for (Window w : Window.getWindows()) {
            JOptionPane op = w.isShowing() ? zoek(w, JOptionPane.class, null) : null;
            if (op != null) {
                klik(zoek(op, JButton.class, null));
                assertNull("melding", op.getMessage());
            }
            if (w instanceof XHtmlPanel && w != hermeting) w.dispose();
        }
    }

    /** Bestand > item with the dossier; the report window */
    static XHtmlPanel scoor(String item) throws Exception {
        klik(menu(item));
        kiesDossier();
        return venster(XHtmlPanel.class, "");
    }

    /** the dossier from the recent ones (the list may still show it from the last time), Klaar */
    static void kiesDossier() throws Exception {
        ndPersonalia pers = cdljava.pers;
        wacht(pers::isShowing);
        SwingUtilities.invokeAndWait(() -> {
            // Selecting 0 first makes index 1 a change even when the list still shows it selected
            // from the last time.
            pers.hits.setSelectedIndex(0);
            pers.hits.setSelectedIndex(1);
        });
        klik(zoek(pers, JButton.class, "Klaar"));
    }

    /** the report's text, white space as single spaces, profile bars as one = */
    static String inhoud(XHtmlPanel r) {
        // Profile bars are runs of "=", collapsed to one so the asserts do not depend on bar
        // length.
        return zoek(r, XHTMLPanel.class, null).getDocument().getDocumentElement().getTextContent()
                .replaceAll("\\s+", " ").replaceAll("=+", "=");
    }

    /**
     * Searches only the first menu; a null is skipped, and null is returned when no item has that
     * text.
     */
    static JMenuItem item(XHtmlPanel r, String tekst) {
        for (int i = 0; i < r.getJMenuBar().getMenu(0).getItemCount(); i++) {
            JMenuItem m = r.getJMenuBar().getMenu(0).getItem(i);
            if (m != null && m.getText().equals(tekst)) return m;
        }
        return null;
    }

    /** a message that starts so: OK */
    static void melding(String begin) throws Exception {
        // An array, because the lambda cannot assign to a local variable.
        JOptionPane[] op = new JOptionPane[1];
        wacht(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane o = w.isShowing() ? zoek(w, JOptionPane.class, null) : null;
                // When several messages match, the last window in the list wins.
                if (o != null && String.valueOf(o.getMessage()).startsWith(begin)) op[0] = o;
            }
            return op[0] != null;
        });
        klik(zoek(op[0], JButton.class, "OK"));
        wacht(() -> !op[0].isShowing());
    }

    /** the text of the file (name starting so) in tmp/ that the word processor gzip was given */
    static String gz(String begin) throws Exception {
        File[] f = new File[1];
        wacht(() -> {
            for (File k : new File("tmp").listFiles()) if (k.getName().startsWith(begin) && k.getName().endsWith(".gz")) f[0] = k;
            // A non-empty file only; the 300 ms below give gzip time to finish writing.
            return f[0] != null && f[0].length() > 0;
        });
        Thread.sleep(300);
        // The delimiter "\\A" makes next() return the whole stream.
        try (Scanner s = new Scanner(new GZIPInputStream(new FileInputStream(f[0]))).useDelimiter("\\A")) {
            return s.next();
        }
    }
}
