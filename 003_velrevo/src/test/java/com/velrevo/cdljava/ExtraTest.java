/*
 * Drives the main program's tool jobs through its Swing windows in this JVM and checks what lands
 * on disk. The class setup clears leftover data, registers the demo with the two starts from
 * cdljavaTest and runs cdljava.main once. The tests run in name order and build on each other's
 * files and on static program state (cdljava.THIS, pers, opt). For example, b_editorWijzig's rerun
 * of the eq administration gives the eq item that g_, h_ and m_ count on, and c_'s new tweeschalen
 * list is the one h_ looks for. Helpers locate menu items, tree nodes, option-pane buttons, zip
 * entries and dossiers, while cdljavaTest's wacht, venster, zoek and klik do the polling and
 * clicking.
 */
package com.velrevo.cdljava;

import static com.velrevo.cdljava.cdljavaTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;
import com.velrevo.util.HtmlPanel;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.haalLijst;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The tool jobs of the main program (Extra, Uiterlijk, the Help overviews, F5) and the developer main
 * InvoerEditor, as a user does them, in this test's own copy of the install folder (working directory
 * and class path root); the demo is registered first as in cdljavaTest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExtraTest {
    @Rule
    public Timeout tijd = Timeout.seconds(120);

    @BeforeClass
    public static void demo() throws Exception {
        // Wiping cdldata drops dossiers, the admin log and studies, so counts such as "1 keer
        // gestart" in g_gebruiksoverzicht hold on a rerun.
        wis(new File("cdldata"));
        new File("client").delete();
        // The pattern eq\.zip.* also matches eq.zip itself. So the first save in b_editorWijzig
        // creates it anew and asks only one question, and eq.zip.bak.0 can only come from its
        // second save.
        for (File f : new File("lijsten").listFiles())
            if (f.getName().matches("eq\\.zip.*|tweeschalen\\.zip|kwis1\\.zip\\.bak")) f.delete();
        // Both starts must return 0 before the program is launched; the second, with "demopret",
        // is what later tests reuse as the licence number.
        assertEquals(0, start(""));
        assertEquals(0, start("demopret"));
        cdljava.main(new String[0]);
        // cdljava.main returns while the frame may not be up yet, so this polls until THIS exists
        // and is showing.
        wacht(() -> cdljava.THIS != null && cdljava.THIS.isShowing());
    }

    /** Editor: eq opened, a question and an answer label changed and saved; eq.zip holds both, the first save is kept as .bak.0; eq still gives and scores */
    @Test
    public void b_editorWijzig() throws Exception {
        LijstInvoer ed = editor();
        // kiesLijst clicks Open Lijst and picks eq in the list chooser; the editor's lijstnaam
        // turning to "eq" shows the load is done.
        kiesLijst(item(ed, "Open Lijst"), "eq");
        wacht(() -> ed.lijstnaam.equals("eq"));
        File zip = new File("lijsten/eq.zip"), bak = new File("lijsten/eq.zip.bak.0");
        zet(ed, "Ik slaap heel slecht.", "Vragen", "Vraag: 1");
        klik(item(ed, "Bewaar Lijst"));
        // On this first save there is no eq.zip yet, so only the save question appears and no
        // overwrite question.
        assertEquals("Veranderingen bewaren?", antwoord("Ja"));
        // zip returns "" while the archive is unreadable, so polling tolerates a half-written
        // file.
        wacht(() -> zip(zip).contains("#1\nIk slaap heel slecht.\n"));
        zet(ed, "Af en toe", "Antwoorden", "Antwoord: 2");
        klik(item(ed, "Bewaar Lijst"));
        antwoord("Ja");
        // The second save finds eq.zip and asks to overwrite. The old file is then kept as
        // eq.zip.bak.0, holding the new question but the old second answer "Soms".
        assertEquals("Oude vragenlijst overschrijven?", antwoord("Ja"));
        wacht(() -> zip(zip).contains("\nNooit\nAf en toe\nVaak\n#1\nIk slaap heel slecht.\n"));
        assertTrue(zip(bak).contains("\nNooit\nSoms\nVaak\n#1\nIk slaap heel slecht.\n"));
        SwingUtilities.invokeAndWait(item(ed, "Klaar")::doClick);
        // A fresh cdljavaTest instance reruns administration and scoring of the edited eq. This
        // also leaves an eq item in Jansen's dossier that later tests rely on.
        cdljavaTest gebruiker = new cdljavaTest();
        gebruiker.c_vragenlijstafname();
        gebruiker.d_scoren();
    }

    /** Editor: Nieuwe Lijst with two answers, two questions and two scales (counts changed on the way: the tree shows the new answer, a negative count is refused), Bewaar: it reads back as such */
    @Test
    public void c_editorNieuw() throws Exception {
        LijstInvoer ed = editor();
        SwingUtilities.invokeAndWait(item(ed, "Nieuwe Lijst")::doClick);
        zet(ed, "tweeschalen");
        zet(ed, "Lijst met twee schalen", "Informatie");
        zet(ed, "Kies wat past.", "Instructie");
        zet(ed, "1", "Antwoorden");
        zet(ed, "3", "Vragen");
        zet(ed, "1", "Schalen");
        zet(ed, "Nee", "Antwoorden", "Antwoord: 1");
        zet(ed, "2", "Antwoorden");
        zet(ed, "2", "Vragen");
        zet(ed, "2", "Schalen");
        zet(ed, "Ja", "Antwoorden", "Antwoord: 2");
        // A row above 0 means the selection moved off the root onto the newly named "Antwoord: 2"
        // node.
        assertTrue(ed.treeNode.getRowForPath(ed.treeNode.getSelectionPath()) > 0);
        zet(ed, "-1", "Antwoorden");
        // invokeLater, not invokeAndWait, because checkScr raises a modal message. This thread
        // must stay free to press its OK.
        SwingUtilities.invokeLater(ed::checkScr);
        assertEquals("Het aantal antwoorden is een getal 0-9", antwoord("OK"));
        // Typing 2 directly into the field restores the answer count after the refused -1.
        SwingUtilities.invokeAndWait(() -> ed.scr.setText("2"));
        assertEquals(2, ed.aantalCat);
        zet(ed, "Ik slaap slecht.", "Vragen", "Vraag: 1");
        zet(ed, "Ik pieker veel.", "Vragen", "Vraag: 2");
        String[] schalen = {"Slaap", "Zorgen"};
        for (int s = 1; s <= 2; s++) {
            zet(ed, schalen[s - 1], "Schalen", "Schaal: " + s);
            // The key text "s\n0 1" for scale s is read back by Key as one line. For scale 2 that
            // is "2 0 1" in scoring[1].
            zet(ed, s + "\n0 1", "Schalen", "Schaal: " + s, "Sleutel");
            zet(ed, "$decielen\n0 0 0 0 0 0\n0 1", "Schalen", "Schaal: " + s, "Normen");
        }
        SwingUtilities.invokeAndWait(item(ed, "Bewaar Lijst")::doClick);
        SwingUtilities.invokeAndWait(item(ed, "Klaar")::doClick);
        // leesLijst reads the saved file from lijstpad itself, so the checks below see only what
        // was written, not the editor's memory.
        leesLijst l = new leesLijst("tweeschalen", cdljava.lijstpad);
        assertEquals("Kies wat past.\n", l.element[0]);
        assertEquals(2, l.aantalVragen);
        assertArrayEquals(new String[] {"Slaap", "Zorgen"}, new String[] {l.schalen[0].trim(), l.schalen[1].trim()});
        Key k = new Key(l);
        assertArrayEquals(new String[] {"2 0 1"}, (String[]) k.scoring[1]);
        assertEquals("$decielen\n0 0 0 0 0 0\n0 1", k.normen[1]);
    }

    /** Editor: Verwijder Lijst kwis1 renames kwis1.zip to kwis1.zip.bak */
    @Test
    public void d_editorVerwijder() throws Exception {
        LijstInvoer ed = editor();
        kiesLijst(item(ed, "Verwijder Lijst"), "kwis1");
        assertEquals("Vragenlijst kwis1 uit CDLJava verwijderen?", antwoord("Ja"));
        wacht(() -> new File("lijsten/kwis1.zip.bak").exists());
        // Verwijder Lijst only renames the zip, so the .bak exists and the original name is gone.
        assertFalse(new File("lijsten/kwis1.zip").exists());
        SwingUtilities.invokeAndWait(item(ed, "Klaar")::doClick);
    }

    /** Dossiermanager: all dossiers sorted by a click on Naam; Bakker loaded, edited, saved, removed; Indexeer finds a dossier the index lacked; Visser through Laad dossier, removed: his row is marked */
    @Test
    public void e_dossiermanager() throws Exception {
        // Two extra dossiers beside Jansen's give the table three names to sort.
        StandIn.dossier(cdljava.pers, "Visser", "Jan", "03-03-1990", "k3");
        StandIn.dossier(cdljava.pers, "Bakker", "Anna", "02-02-1970", "k2");
        klik(menu("Start Dossiermanager"));
        ManageDossiers md = venster(ManageDossiers.class, "Manage Dossiers");
        JTableHeader kop = md.table.getTableHeader();
        // Header column 1 is Naam; a click 5 pixels inside its rectangle sorts by it, giving
        // Bakker, Jansen, Visser.
        Rectangle r = kop.getHeaderRect(1);
        SwingUtilities.invokeAndWait(() -> kop.dispatchEvent(new MouseEvent(kop, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals("Bakker Jansen Visser", md.table.getValueAt(0, 1) + " " + md.table.getValueAt(1, 1) + " " + md.table.getValueAt(2, 1));
        SwingUtilities.invokeAndWait(() -> {
            md.table.changeSelection(0, 1, false, false);
            // The Naam cell's editor is a button, and clicking it loads that row's dossier into
            // tx. The appended variabel line is then part of what save writes.
            md.table.editCellAt(0, 1);
            ((JButton) md.table.getEditorComponent()).doClick();
            md.tx.append("variabel:  opmerking = bewerkt\n");
        });
        assertTrue(md.tx.getText().startsWith(":personalia: Bakker:"));
        klik(md.save);
        antwoord("Ja");
        wacht(() -> dossier("Bakker").endsWith("\nvariabel:  opmerking = bewerkt\n"));
        klik(md.verwijder);
        antwoord("Ja");
        // Removal marks the row VERWIJDERD in column 0. Bakker's file no longer starts with his
        // personalia line, so dossier("Bakker") gives "".
        wacht(() -> "VERWIJDERD".equals(md.table.getValueAt(0, 0)));
        assertEquals("", dossier("Bakker"));
        // A dossier file named "1" is written straight to disk, bypassing the index, so only
        // Indexeer can find it.
        utils.writeFile(":personalia: Smit: 41: 0: 0: 0: 04-04-1985: k4: Kees: :\n", new File("cdldata/dossier/1"), false);
        // Indexeer opens a new manager. Three rows remain (Jansen, Visser, Smit), because Bakker
        // was removed.
        SwingUtilities.invokeAndWait(md.doIndex::doClick);
        ManageDossiers nieuw = venster(ManageDossiers.class, "Manage Dossiers");
        assertEquals(3, nieuw.table.getRowCount());
        klik(nieuw.laad);
        wacht(nieuw.gekozenPers::isShowing);
        SwingUtilities.invokeAndWait(() -> nieuw.gekozenPers.hits.setSelectedItem("Visser | Jan | 03-03-1990 | k3"));
        klik(zoek(nieuw.gekozenPers, JButton.class, "Klaar"));
        wacht(() -> nieuw.tx.getText().startsWith(":personalia: Visser:"));
        // A one-element array so the wacht lambda below can read the row found by the loop.
        int[] rij = {0};
        while (!"Visser".equals(nieuw.table.getValueAt(rij[0], 1))) rij[0]++;
        klik(nieuw.verwijder);
        assertEquals("Dossier \nVisser | Jan | 03-03-1990 | k3\n verwijderen?", antwoord("Ja"));
        wacht(() -> "VERWIJDERD".equals(nieuw.table.getValueAt(rij[0], 0)));
        nieuw.dispose();
    }

    /** Administratie shows the admin log and saves it; its button opens the usage overview */
    @Test
    public void f_administratie() throws Exception {
        klik(menu("Start Administratie"));
        ManageAdmin ma = venster(ManageAdmin.class, "Manage Administratiebestand");
        // Each start of the program logs a tab-separated Start_ entry with the user name.
        assertTrue(ma.tx.getText().contains("\tStart_" + System.getProperty("user.name")));
        SwingUtilities.invokeAndWait(() -> ma.tx.append("\nnotitie van de beheerder"));
        klik(ma.save);
        antwoord("Ja");
        // The save writes tx's text as the whole log, so the appended note ends the file.
        wacht(() -> tekst(new File("cdldata/CDLJavaAdmin.log")).endsWith("\nnotitie van de beheerder"));
        klik(ma.start);
        venster(Statistics.class, "Gebruiksoverzicht").dispose();
        SwingUtilities.invokeAndWait(ma.klaar::doClick);
    }

    /** a form given, then Gebruiksoverzicht: both administrations (eq and the form) counted, and per list */
    @Test
    public void g_gebruiksoverzicht() throws Exception {
        // Gives one administration of the form for Jansen, so the overview counts eq (from
        // b_editorWijzig) and the form.
        kies("Start vragenlijstafname", "formuliervoorbeeld");
        ndPersonalia pers = cdljava.pers;
        wacht(pers::isShowing);
        SwingUtilities.invokeAndWait(() -> pers.hits.setSelectedItem("Jansen | Piet | 01-01-1980 | k1"));
        assertEquals("Jansen", pers.naam.getText());
        klik(zoek(pers, JButton.class, "Klaar"));
        klik(zoek(venster(ndInfo.class, "Informatie: formuliervoorbeeld"), JButton.class, "Start"));
        klik(venster(Formulier.class, "formuliervoorbeeld").klaar);
        venster(XHtmlPanel.class, "").dispose();
        klik(menu("Start Gebruiksoverzicht"));
        Statistics s = venster(Statistics.class, "Gebruiksoverzicht");
        File log = new File("cdldata/CDLJavaAdmin.log"), weg = new File("cdldata/weg.log");
        // With the log renamed away, Start can only report the unreadable file; it is renamed back
        // before the real run.
        log.renameTo(weg);
        klik(s.Start);
        assertEquals("Administratiebestand CDLJavaAdmin.log niet te lezen", antwoord("OK"));
        weg.renameTo(log);
        klik(s.Start);
        XHtmlPanel rapport = venster(XHtmlPanel.class, "");
        String t = zoek(rapport, XHTMLPanel.class, null).getDocument().getDocumentElement().getTextContent();
        // Expects exactly one program start, two administrations in all, and one each for eq and
        // formuliervoorbeeld.
        assertTrue(t, t.matches("(?s).*CDLJava is 1 keer_gestart.*Aantal afgenomen_tests\\s*2\\s*Aantal"
                + ".*\\seq\\s*1\\s*formuliervoorbeeld\\s*1\\s.*"));
        rapport.dispose();
        s.dispose();
    }

    /** Help > Overzicht Alle Lijsten and Overzicht Onderzoeken */
    @Test
    public void h_overzichten() throws Exception {
        // A study file lists its tests one per line and ends with a "null" line.
        utils.writeFile("eq\nkwis2\nnull\n", new File("cdldata/slaapstudie.que"), false);
        klik(menu("Overzicht Alle Lijsten"));
        HtmlPanel h = venster(HtmlPanel.class, "");
        // The overview may fill after its window shows, so this polls for the list made in
        // c_editorNieuw.
        wacht(() -> inhoud(h.html.getDocument()).contains("tweeschalen"));
        String t = inhoud(h.html.getDocument());
        assertTrue(t, t.matches("(?s).*tweeschalen\\s*\\d\\d-\\d\\d-\\d{4}\\s*Aantal vragen\\s*2\\s*Aantal antwoorden\\s*2\\s*Aantal schalen\\s*2.*"));
        assertTrue(t, t.matches("(?s).*\\seq\\s*\\d\\d-\\d\\d-\\d{4}\\s*Aantal vragen\\s*3.*"));
        h.dispose();
        klik(menu("Overzicht Onderzoeken"));
        HtmlPanel o = venster(HtmlPanel.class, "");
        t = inhoud(o.html.getDocument());
        assertTrue(t, t.matches("(?s).*Onderzoek\\s*Aantal tests\\s*Tests\\s*slaapstudie\\s*2\\s*eq\\s*kwis2\\s*"));
        o.dispose();
    }

    /** Options: size, colour, feedback, automatic dossiers and the word processor found by the Winword search are saved and read at the next start; Registreer opens the form, whose licence check holds */
    @Test
    public void i_options() throws Exception {
        // An empty file at the path the word-processor search checks is enough for it to report a
        // find.
        File winword = new File("C:/Program Files/Microsoft Office/Office/Winword.exe");
        winword.getParentFile().mkdirs();
        winword.createNewFile();
        klik(menu("Options"));
        ndOptions o = cdljava.opt;
        wacht(o::isShowing);
        SwingUtilities.invokeAndWait(() -> {
            o.fontsize.setSelectedItem("18");
            o.Feedback.setSelected(false);
            o.autoDossier.setSelected(false);
        });
        klik(o.setBGColor);
        JDialog kleur = venster(JDialog.class, "Kies achtergrond kleur");
        SwingUtilities.invokeAndWait(() -> zoek(kleur, JColorChooser.class, null).setColor(Color.PINK));
        klik(zoek(kleur, JButton.class, "OK"));
        klik(o.lookforWinword);
        assertEquals("Winword gevonden!", antwoord("OK"));
        assertEquals(winword.getPath(), o.zettekstverwerker.getText());
        klik(o.registreer);
        RegisterClient reg = cdljava.regclient;
        wacht(reg::isShowing);
        reg.tLicentienummer.setText("fout-1-2");
        // Klaar is posted as an ActionEvent, as druk does for AWT buttons. The malformed licence
        // number "fout-1-2" is then refused with a message and the form stays open.
        Gebruiker.post(new ActionEvent(reg.Klaar, ActionEvent.ACTION_PERFORMED, "Klaar"));
        assertTrue(antwoord("OK").startsWith("Naam, password voor scoren en een geldig Licentienummer"));
        assertTrue(reg.isShowing() && RegisterClient.pret());
        SwingUtilities.invokeAndWait(() -> reg.setVisible(false));
        klik(o.klaar);
        wacht(() -> !o.isShowing());
        // Replacing the static options with a fresh object and building an ndOptions makes it
        // reread the saved options, so the checks below test what was stored.
        ndOptions.opt = new options();
        new ndOptions(cdljava.THIS).dispose();
        options op = ndOptions.opt;
        assertEquals("18 false false " + winword.getPath(), op.fontsize + " " + op.feedback + " " + op.autoDossier + " " + op.tekstverwerker);
        assertEquals(Color.PINK.getRGB(), op.bgcolor);
    }

    /** Uiterlijk: each look is set and kept in the options; Windows' look is not there, the code then keeps the look it had */
    @Test
    public void j_uiterlijk() throws Exception {
        String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel", metal = "javax.swing.plaf.metal.MetalLookAndFeel";
        // Each row holds the menu label, the class name expected in the saved options and the look
        // expected to be active. The second row's saved class does not become active, so Motif
        // stays. Systeem saves null yet installs the system look.
        String[][] keuzen = {{"Motif", motif, motif}, {"Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel", motif},
            {"Systeem", null, UIManager.getSystemLookAndFeelClassName()}, {"Metal", metal, metal}};
        for (String[] k : keuzen) {
            SwingUtilities.invokeAndWait(menu(k[0])::doClick);
            // The options are read back as a serialized object from datapad + "options".
            assertEquals(k[1], ((options) utils.readObject(new URL(cdljava.datapad + "options"))).lenf);
            assertEquals(k[2], UIManager.getLookAndFeel().getClass().getName());
        }
    }

    /** Zet Debugger aan: log level DEBUG; Show Debuginfo shows cdldata/cdljava.log; Zet Debugger uit: INFO */
    @Test
    public void k_debugger() throws Exception {
        klik(menu("Zet Debugger aan"));
        antwoord("Ja");
        wacht(() -> Logger.getRootLogger().getLevel() == Level.DEBUG);
        klik(menu("Show Debuginfo"));
        // The debug log opens in an ndInfo whose title ends in the data folder.
        ndInfo log = venster(ndInfo.class, "Informatie: /cdldata");
        String t = inhoud(log.tx.getDocument());
        assertTrue(t, t.contains("Debugger toggled by: " + System.getProperty("user.name")));
        log.dispose();
        klik(menu("Zet Debugger uit"));
        antwoord("Ja");
        wacht(() -> Logger.getRootLogger().getLevel() == Level.INFO);
        // After turning it off, the menu again offers an item with the turn-on text.
        assertNotNull(menu("Zet Debugger aan"));
    }

    /** F5: a study and a resumable list that came after the start appear in the menus */
    @Test
    public void l_f5() throws Exception {
        JMenu start = (JMenu) cdljava.THIS.onderzoekmenu.getItem(0);
        // No study file existed when the menus were built at startup. The one written in
        // h_overzichten has not been picked up, so the Start submenu is still empty.
        assertEquals(0, start.getItemCount());
        utils.writeFile("test\nnull\n", new File("cdldata/rookstudie.que"), false);
        utils.writeFile("Afgebroken eq 1 :2\n", new File("cdldata/afgebroken/Jansen_01-01-1980_k1"), false);
        // Releasing F5 rebuilds the study and resume menus from the current files.
        SwingUtilities.invokeAndWait(() -> cdljava.THIS.keyReleased(
                new KeyEvent(cdljava.THIS, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED)));
        JMenu start2 = (JMenu) cdljava.THIS.onderzoekmenu.getItem(0);
        // Both the new rookstudie and h_'s slaapstudie now appear, in that order.
        assertEquals("Start: rookstudie Start: slaapstudie", start2.getItem(0).getText() + " " + start2.getItem(1).getText());
        assertEquals("Jansen_01-01-1980_k1 hervatten", cdljava.THIS.hervat.getItem(0).getText());
    }

    /** InvoerEditor main: a dossier's raw data as a tree; an item shows its list's questions */
    @Test
    public void m_invoerEditor() throws Exception {
        // main runs on its own thread so this one can pick the dossier in the personalia window it
        // shows.
        new Thread(() -> InvoerEditor.main(new String[0])).start();
        wacht(() -> InvoerEditor.pers != null && InvoerEditor.pers.isShowing());
        ndPersonalia pers = InvoerEditor.pers;
        SwingUtilities.invokeAndWait(() -> pers.hits.setSelectedItem("Jansen | Piet | 01-01-1980 | k1"));
        klik(zoek(pers, JButton.class, "Klaar"));
        InvoerEditor ie = venster(InvoerEditor.class, "Invoereditor");
        myNode eq = null;
        // A depth-first walk keeps the last item node named eq.
        for (Enumeration e = ie.top.depthFirstEnumeration(); e.hasMoreElements();) {
            myNode n = (myNode) e.nextElement();
            if (n.type.equals("item") && n.naam.equals("eq")) eq = n;
        }
        TreePath pad = new TreePath(eq.getPath());
        SwingUtilities.invokeAndWait(() -> ie.treeNode.setSelectionPath(pad));
        // The right panel shows eq's questions, including the text saved in b_editorWijzig.
        assertNotNull(zoek(ie.rightPanel, JLabel.class, "Ik slaap heel slecht."));
        ie.dispose();
    }

    @After
    public void geenMelding() throws Exception {
        // Each test ends with cdljavaTest's geenMelding check, on a fresh instance.
        new cdljavaTest().geenMelding();
    }

    static LijstInvoer editor() throws Exception {
        klik(menu("Start Vragenlijsteditor"));
        return venster(LijstInvoer.class, "Vragenlijst Editor");
    }

    /** the item of a window's menu bar */
    static JMenuItem item(JFrame f, String tekst) {
        // Menu entries that are not items come back null from getItem and are skipped. If no item
        // has that text the result is null.
        for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
            JMenu m = f.getJMenuBar().getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && tekst.equals(m.getItem(j).getText())) return m.getItem(j);
        }
        return null;
    }

    /** the menu item, then the list in its list picker and Ok */
    static void kiesLijst(JMenuItem mi, String lijst) throws Exception {
        klik(mi);
        haalLijst hl = venster(haalLijst.class, "");
        // Selecting with scroll set to true makes the list show the picked name before Ok is
        // pressed.
        SwingUtilities.invokeAndWait(() -> hl.lijsten.setSelectedValue(lijst, true));
        klik(zoek(hl, JButton.class, "Ok"));
    }

    /** the editor node at that path picked in the tree, its text typed over */
    static void zet(LijstInvoer ed, String tekst, String... pad) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            myNode n = ed.top;
            // Each path name moves to the first child whose text matches. A name with no match
            // leaves n where it is, so the text goes to the deepest node found.
            for (String naam : pad)
                for (int i = 0; i < n.getChildCount(); i++)
                    if (n.getChildAt(i).toString().equals(naam)) {
                        n = (myNode) n.getChildAt(i);
                        break;
                    }
            ed.treeNode.setSelectionPath(new TreePath(n.getPath()));
            ed.scr.setText(tekst);
            // A null key event runs the field's key handler, so the editor takes in the new text
            // as if typed.
            ed.scr.keyReleased(null);
        });
    }

    /** waits for a message or question, presses that button; its message */
    static String antwoord(String knop) throws Exception {
        JOptionPane[] op = new JOptionPane[1];
        wacht(() -> {
            // The first showing window that holds an option pane is taken; the array lets the
            // lambda hand it out.
            for (Window w : Window.getWindows())
                if (w.isShowing() && (op[0] = zoek(w, JOptionPane.class, null)) != null) return true;
            return false;
        });
        klik(zoek(op[0], JButton.class, knop));
        wacht(() -> !op[0].isShowing());
        // The message is read after the pane closes and returned as text for the callers'
        // assertions.
        return String.valueOf(op[0].getMessage());
    }

    /** the text of the first entry of a zip, "" while it can't be read */
    static String zip(File f) {
        try (ZipFile z = new ZipFile(f)) {
            // The \A delimiter makes next() return the whole first entry. Any failure, such as a
            // missing or half-written file, yields "".
            return new Scanner(z.getInputStream(z.entries().nextElement()), "ISO-8859-1").useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    /** the text of the dossier of that name, "" if there is none */
    static String dossier(String naam) throws Exception {
        // A dossier matches when its text starts with that name's personalia line. A removed one,
        // whose text no longer starts that way, is not found.
        for (File f : new File("cdldata/dossier").listFiles())
            if (tekst(f).startsWith(":personalia: " + naam + ":")) return tekst(f);
        return "";
    }

    static String inhoud(Document d) throws Exception {
        return d.getText(0, d.getLength());
    }
}
