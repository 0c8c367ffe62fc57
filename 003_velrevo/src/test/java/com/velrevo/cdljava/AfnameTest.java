package com.velrevo.cdljava;

import static com.velrevo.cdljava.cdljavaTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.HtmlPanel;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.getInput;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The administration jobs of the main program (studies, resuming, forms, factor scores, VAS,
 * personalia, the other list kinds, password) in the demo, in a throw-away copy of the install
 * folder: the first two starts as in cdljavaTest, then cdljava in this JVM. Lists outside the demo
 * set start as the program starts a picked list: new ndLijst(cdljava.THIS, name).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AfnameTest {
    @Rule
    public Timeout tijd = Timeout.seconds(120);

    static final File DOSSIER = new File("cdldata/dossier");

    @BeforeClass
    public static void demo() throws Exception {
        wis(new File("cdldata"));
        new File("client").delete();
        assertEquals(0, start(""));
        assertEquals(0, start("demopret"));
        cdljava.main(new String[0]);
        wacht(() -> cdljava.THIS != null && cdljava.THIS.isShowing());
    }

    /** Start Personalia: a new dossier; Zoek dossier finds it, a changed e-mail address is saved */
    @Test
    public void a_personalia() throws Exception {
        ndPersonalia pers = cdljava.pers;
        klik(menu("Start Personalia"));
        wacht(pers::isShowing);
        vulIn(pers, "Jansen", "Piet", "01-01-1980", "k1");
        klik(zoek(pers, JButton.class, "Klaar"));
        wacht(() -> !pers.isShowing());
        klik(menu("Start Personalia"));
        wacht(pers::isShowing);
        SwingUtilities.invokeAndWait(() -> typ(pers.naam, "jan"));
        klik(zoek(pers, JButton.class, "Zoek dossier"));
        wacht(() -> "Piet".equals(pers.voornaam.getText()));
        SwingUtilities.invokeAndWait(() -> typ(pers.emailAdres, "piet@voorbeeld.nl"));
        klik(zoek(pers, JButton.class, "Klaar"));
        wacht(() -> !pers.isShowing());
        assertEquals(1, DOSSIER.list().length);
        assertTrue(dossier(), dossier().startsWith(":personalia: Jansen: 46: 0: 0: 0: 01-01-1980: k1: Piet: piet@voorbeeld.nl:\n"));
    }

    /** Esc in eq after one answer, kept; Hervat Afname pops it up, Ja goes on there; Verwijderen deletes */
    @Test
    public void b_hervat() throws Exception {
        for (String keuze : new String[] {"Verwijderen", "Ja"}) {
            afname("eq", ndLijst.class, "Vragenlijst: eq");
            antwoord(vragenlijst("eq"), 3);
            hervat("eq", "3", keuze);
        }
        // Ja: on at the saved question (its answer kept) with the same dossier
        ndLijst h = vragenlijst("eq");
        for (int a : new int[] {0, 2, 1}) antwoord(h, a);
        SwingUtilities.invokeAndWait(h.ready::doClick);
        rapport();
        assertTrue(dossier(), dossier().endsWith("\nitem eq 1: 321\n"));
    }

    /** ten answers, two a question: a third pick clears the $zet mark; the tenth answer and the question are kept over Esc and Hervat */
    @Test
    public void b_hervatTweeKeuzen() throws Exception {
        Files.write(new File("lijsten/tien.lijst").toPath(), ("Kies.\n~\ntien\n#\n10\nA\nB\nC\nD\nE\nF\nG\nH\nI\nJ\n#1\nEerste?\n"
                + "$aantalkeuzen 2\n$zet keuze 1 (*)\n#2\nTweede?\n~\n").getBytes());
        afname("tien", ndLijst.class, "Vragenlijst: tien");
        ndLijst l = vragenlijst("tien");
        SwingUtilities.invokeAndWait(() -> {
            for (int a : new int[] {1, 2, 10}) l.resp[a].doClick();
        });
        assertEquals("<html>A </html>", l.resp[1].getText());
        antwoord(l, 1);
        hervat("tien", ":1", "Ja");
        ndLijst h = vragenlijst("tien");
        antwoord(h, 0);
        SwingUtilities.invokeAndWait(() -> {
            h.resp[3].doClick();
            h.resp[4].doClick();
            h.next.doClick();
            h.ready.doClick();
        });
        rapport();
        assertTrue(dossier(), dossier().endsWith("\nitem tien 1: :134\n"));
    }

    /** a Formulier list: the values as formulier + variabel lines, pre-filled the next time */
    @Test
    public void c_formulier() throws Exception {
        Formulier f = afname("formuliervoorbeeld", Formulier.class, "formuliervoorbeeld");
        SwingUtilities.invokeAndWait(() -> {
            zoek(f, JTextArea.class, null).setText("goed gegaan");
            for (Object o : f.objecten) if (o instanceof Checkbox && "nee".equals(((Checkbox) o).getLabel())) ((Checkbox) o).setState(true);
        });
        klik(zoek(f, JButton.class, "Klaar"));
        String r = rapport();
        assertTrue(r, r.contains("Formulier ingevuld door Jansen, rookt: nee"));
        assertTrue(dossier(), dossier().matches("(?s).*\nformulier formuliervoorbeeld :\ndatum : [^\n]*\n(variabel: [^\n]*\n){4}"));
        assertTrue(dossier(), dossier().contains("\nvariabel:  opmerking = goed gegaan\n"));
        Formulier f2 = afname("formuliervoorbeeld", Formulier.class, "formuliervoorbeeld");
        wacht(() -> "goed gegaan".equals(zoek(f2, JTextArea.class, null).getText()));
        f2.dispose();
    }

    /** an HTML form (HTMLformulier): formulier + variabel lines, saved before the report; pre-filled the next time */
    @Test
    public void d_htmlformulier() throws Exception {
        HTMLformulier f = afname("htmlformuliervoorbeeld", HTMLformulier.class, "htmlformuliervoorbeeld");
        wacht(() -> zoek(f.htmlPane, JTextField.class, null) != null && "Jansen".equals(zoek(f.htmlPane, JTextField.class, null).getText()));
        SwingUtilities.invokeAndWait(() -> {
            zoek(f.htmlPane, JComboBox.class, null).setSelectedIndex(2);
            zoek(f.htmlPane, JTextArea.class, null).setText("prima");
        });
        druk(f.klaar);
        String r = rapport();
        assertTrue(r, r.contains("HTML-formulier ingevuld door Jansen, sport: zwemmen"));
        assertTrue(dossier(), dossier().matches("(?s).*\nformulier htmlformuliervoorbeeld :\n(variabel: [^\n]*\n){4}"));
        assertTrue(dossier(), dossier().contains("\nvariabel:  sport = zwemmen\nvariabel:  opmerking = prima\n"));
        HTMLformulier f2 = afname("htmlformuliervoorbeeld", HTMLformulier.class, "htmlformuliervoorbeeld");
        wacht(() -> zoek(f2.htmlPane, JTextArea.class, null) != null && "prima".equals(zoek(f2.htmlPane, JTextArea.class, null).getText()));
        f2.dispose();
        for (Window w : Window.getWindows()) assertFalse("tweede rapport", w instanceof XHtmlPanel && w.isShowing());
    }

    /** a factor-score list: the typed scores as one score line, -1 for an empty field */
    @Test
    public void e_factorscores() throws Exception {
        factorscores f = afname("factorscorevoorbeeld", factorscores.class, "");
        SwingUtilities.invokeAndWait(() -> {
            ((TextField) f.tfV.get(0)).setText("12");
            ((TextField) f.tfV.get(2)).setText("7");
        });
        druk(f.klaar);
        rapport();
        assertTrue(dossier(), dossier().endsWith("\nscore factorscorevoorbeeld : 12 -1 7 \n"));
        assertFalse(tekst(new File("cdldata/CDLJavaAdmin.log")).contains("Testmodule:\tfactorscorevoorbeeld"));
    }

    /** a VAS list: the slider values as a vasitems line; with 'vas <class>' that class runs after it */
    @Test
    public void f_vas() throws Exception {
        for (String lijst : new String[] {"vasvoorbeeld", "vasmodulevoorbeeld"}) {
            Vas v = afname(lijst, Vas.class, lijst);
            SwingUtilities.invokeAndWait(() -> {
                v.schuif[0].setValue(80);
                v.schuif[1].setValue(20);
                v.klaar.doClick();
            });
            rapport();
            assertTrue(dossier(), dossier().endsWith("\nvasitems " + lijst + " 1: 80 20\n"));
        }
        venster(Statistics.class, "Gebruiksoverzicht").dispose();
    }

    /** lists without questions (information with the dossier's variables) and an .html entry (a page), in a study */
    @Test
    public void g_info() throws Exception {
        Files.write(new File("cdldata/info.que").toPath(), "infovoorbeeld\ninfovoorbeeld\npaginavoorbeeld.html\nnull\n".getBytes());
        SwingUtilities.invokeAndWait(cdljava.THIS::maakOnderzoekMenu);
        klik(onderzoek("Start", "Start: info"));
        kiesDossier();
        for (int k = 0; k < 2; k++) {
            ndInfo i = venster(ndInfo.class, "Informatie: infovoorbeeld");
            String t = i.tx.getDocument().getText(0, i.tx.getDocument().getLength());
            assertTrue(t, t.contains("alleen informatie, Jansen:"));
            // the list's thread shows it once more after the personalia window; Start again then
            do {
                klik(i.ready);
                Thread.sleep(500);
            } while (i.isShowing());
        }
        HtmlPanel p = venster(HtmlPanel.class, "");
        wacht(() -> p.html.getText().contains("Voorbeeldpagina"));
        p.dispose();
    }

    /** a class name in field 4: doClass starts it (ManageDossiers, by its (cdljava) constructor) */
    @Test
    public void h_module() throws Exception {
        SwingUtilities.invokeLater(() -> new ndLijst(cdljava.THIS, "modulevoorbeeld"));
        venster(ManageDossiers.class, "").dispose();
        assertTrue(tekst(new File("cdldata/CDLJavaAdmin.log")).contains("\tTestmodule:\tmodulevoorbeeld\tclient:\t"));
    }

    /** a .jar in field 4: jarplayer makes its Main-Class (here a class of the build) with the no-argument constructor */
    @Test
    public void i_jar() throws Exception {
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Statistics.class.getName());
        new JarOutputStream(new FileOutputStream("module.jar"), m).close();
        lijst("jartest", "module.jar");
        SwingUtilities.invokeLater(() -> new ndLijst(cdljava.THIS, "jartest"));
        venster(Statistics.class, "Gebruiksoverzicht").dispose();
    }

    /** an .exe in field 4 (in a folder with a space): execframe runs that program with the dossier file name */
    @Test
    public void j_exe() throws Exception {
        File exe = new File("mijn map/toon.exe"), uit = new File("toon.uit");
        uit.delete();
        exe.getParentFile().mkdirs();
        Files.write(exe.toPath(), ("#!/bin/sh\necho \"$1\" > " + uit.getAbsolutePath() + "\n").getBytes());
        exe.setExecutable(true);
        lijst("exetest", exe.getAbsolutePath());
        SwingUtilities.invokeLater(() -> new ndLijst(cdljava.THIS, "exetest"));
        wacht(() -> uit.length() > 0);
        assertEquals(DOSSIER.list()[0] + "\n", tekst(uit));
    }

    /** a goto condition on the first question jumps; an open question with several radio buttons keeps each picked label */
    @Test
    public void j_keuzes() throws Exception {
        Files.write(new File("lijsten/keuzes.lijst").toPath(), ("Kies.\n~\nkeuzes\n#\n2\nJa\nNee\n#1\nRookt u?\n$conditie ($kenmerk=k1) goto|3\n"
                + "#2\nHoeveel?\n#3\nWat doet u graag?\n$radiobutton|hobby\nLezen\nSport\nMuziek\n#4\nU koos $hobby$.\n~\n").getBytes());
        afname("keuzes", ndLijst.class, "Vragenlijst: keuzes");
        ndLijst l = vragenlijst("keuzes");
        wacht(() -> zoek(l, JRadioButton.class, "Muziek") != null);
        SwingUtilities.invokeAndWait(() -> {
            zoek(l, JRadioButton.class, "Lezen").setSelected(true);
            zoek(l, JRadioButton.class, "Muziek").setSelected(true);
            l.next.doClick();
        });
        assertEquals("<html>U koos Lezen|Muziek.<br></html>", l.tx.getText());
        l.dispose();
    }

    /** Onderzoek > Maak a study of eq and kwis2, Start: both in turn with one dossier, Verwijder */
    @Test
    public void k_onderzoek() throws Exception {
        klik(menu("Maak"));
        MaakOnderzoek m = venster(MaakOnderzoek.class, "");
        SwingUtilities.invokeAndWait(() -> {
            m.keuzelijst.setSelectedIndices(new int[] {0, 3});
            m.voegtoe.doClick();
            m.tf.setText("studie een");
            m.klaar.doClick();
        });
        assertEquals("eq\nkwis2\nnull\n", tekst(new File("cdldata/studie_een.que")));
        klik(onderzoek("Start", "Start: studie_een"));
        kiesDossier();
        for (String lijst : new String[] {"eq", "kwis2"}) {
            klik(zoek(venster(ndInfo.class, "Informatie: " + lijst), JButton.class, "Start"));
            ndLijst l = vragenlijst(lijst);
            for (int i = 0; i < l.huidigeLijst.aantalVragen; i++) antwoord(l, 1);
            SwingUtilities.invokeAndWait(l.ready::doClick);
        }
        wacht(() -> dossier().endsWith("\nitem kwis2 1: 11\n"));
        assertTrue(dossier(), dossier().matches("(?s).*\ndatum : [^\n]*\nitem eq 1: 111\ndatum : [^\n]*\nitem kwis2 1: 11\n"));
        assertTrue(tekst(new File("cdldata/CDLJavaAdmin.log")).contains("\tOnderzoek:\tstudie_een\t"));
        klik(onderzoek("Verwijder", "Verwijder: studie_een"));
        wacht(() -> !new File("cdldata/studie_een.que").exists());
        assertEquals(null, onderzoek("Start", "Start: studie_een"));
    }

    /** Bestand > Password: protection off (framed, no splash) and on (kiosk); a registered password is asked for */
    @Test
    public void l_password() throws Exception {
        for (boolean uit : new boolean[] {true, false}) {
            klik(menu("Password"));
            knop("OK");
            wacht(() -> cdljava.nopassword == uit && cdljava.splsh.isVisible() != uit);
            assertEquals(uit ? JRootPane.FRAME : JRootPane.NONE, cdljava.THIS.getRootPane().getWindowDecorationStyle());
        }
        klik(menu("Options"));
        klik(zoek(venster(ndOptions.class, ""), JButton.class, "Registreer"));
        RegisterClient r = venster(RegisterClient.class, "Registreer");
        // what Klaar does before it ends the program
        SwingUtilities.invokeAndWait(() -> {
            r.tLicentienummer.setText("demopret");
            r.tPassword.setText("geheim");
            assertTrue(r.check());
            r.schrijf();
            r.dispose();
            cdljava.opt.dispose();
        });
        for (String pw : new String[] {"fout", "geheim"}) {
            klik(menu("Start Personalia"));
            getInput g = venster(getInput.class, "Geef Password");
            SwingUtilities.invokeAndWait(() -> zoek(g, JTextField.class, null).setText(pw));
            klik(zoek(g, JButton.class, "Ok"));
            if (pw.equals("fout")) knop("OK");
        }
        wacht(cdljava.pers::isShowing);
        cdljava.pers.setVisible(false);
    }

    /**
     * the list started as the program starts it (a demo list from Start vragenlijstafname, another one
     * as that menu does) with the dossier of a_personalia: its window after Start
     */
    static <T extends Window> T afname(String lijst, Class<T> soort, String titel) throws Exception {
        if (cdljava.vragenlijsten.contains(lijst)) kies("Start vragenlijstafname", lijst);
        else SwingUtilities.invokeLater(() -> new ndLijst(cdljava.THIS, lijst));
        kiesDossier();
        if (soort != ndInfo.class) klik(zoek(venster(ndInfo.class, "Informatie: " + lijst), JButton.class, "Start"));
        return venster(soort, titel);
    }

    /** Esc in the list, kept with these answers; Hervat Afname pops it up, that button (Ja: the list's Start) */
    static void hervat(String lijst, String antwoorden, String keuze) throws Exception {
        File bewaard = new File("cdldata/afgebroken/Jansen_01-01-1980_k1");
        ndLijst l = vragenlijst(lijst);
        SwingUtilities.invokeLater(() -> l.keyPressed(new KeyEvent(l, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        knop("Ja");
        knop("Ja");
        wacht(bewaard::exists);
        assertTrue(tekst(bewaard).endsWith("\nAfgebroken " + lijst + " 1 :" + antwoorden + "\n"));
        klik(menu("Hervat Afname"));
        wacht(() -> cdljava.THIS.hervat.getPopupMenu().isShowing());
        assertEquals(1, cdljava.THIS.hervat.getItemCount());
        JMenuItem item = cdljava.THIS.hervat.getItem(0);
        assertEquals("Jansen_01-01-1980_k1 hervatten", item.getText());
        klik(item);
        knop(keuze);
        wacht(() -> !bewaard.exists());
        SwingUtilities.invokeAndWait(() -> cdljava.THIS.hervat.getPopupMenu().setVisible(false));
        if (keuze.equals("Ja")) klik(zoek(venster(ndInfo.class, "Informatie: " + lijst), JButton.class, "Start"));
    }

    /** the recent-dossier pick list of the personalia window: Jansen, Klaar */
    static void kiesDossier() throws Exception {
        ndPersonalia pers = cdljava.pers;
        wacht(() -> pers.isShowing() && pers.hits.getItemCount() > 1);
        SwingUtilities.invokeAndWait(() -> pers.hits.setSelectedItem("Jansen | Piet | 01-01-1980 | k1"));
        assertEquals("Jansen", pers.naam.getText());
        klik(zoek(pers, JButton.class, "Klaar"));
        wacht(() -> !pers.isShowing());
    }

    /** the questionnaire window once it has its questions (its thread builds them while it may show) */
    static ndLijst vragenlijst(String lijst) throws Exception {
        ndLijst l = venster(ndLijst.class, "Vragenlijst: " + lijst);
        wacht(() -> l.next != null && l.next.getActionListeners().length > 0);
        return l;
    }

    /** answer a (0: keep the given one) and Verder */
    static void antwoord(ndLijst l, int a) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (a > 0) l.resp[a].doClick();
            l.next.doClick();
        });
    }

    /** the button of that text in a message */
    static void knop(String tekst) throws Exception {
        JButton[] b = new JButton[1];
        wacht(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane op = w.isShowing() ? zoek(w, JOptionPane.class, null) : null;
                if (op != null) b[0] = zoek(op, JButton.class, tekst);
            }
            return b[0] != null;
        });
        klik(b[0]);
        wacht(() -> !b[0].isShowing());
    }

    /** an AWT button pressed */
    static void druk(Button b) {
        Gebruiker.post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    /** the text of the score report (feedback), whose window is then closed */
    static String rapport() throws Exception {
        XHtmlPanel r = venster(XHtmlPanel.class, "");
        String t = zoek(r, XHTMLPanel.class, null).getDocument().getDocumentElement().getTextContent();
        r.dispose();
        return t;
    }

    static String dossier() throws Exception {
        return tekst(DOSSIER.listFiles()[0]);
    }

    /** a list of our own with only field 4 (Programmamodule) */
    static void lijst(String naam, String module) throws Exception {
        Files.write(new File("lijsten/" + naam + ".lijst").toPath(), ("~\n" + naam + "\n~\n\n~\n\n~\n" + module + "\n~\n\n~\n#\n~\n").getBytes());
    }

    /** the item in Onderzoek > Start or Verwijder */
    static JMenuItem onderzoek(String sub, String tekst) throws Exception {
        JMenuItem[] i = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            JMenu s = (JMenu) cdljava.THIS.onderzoekmenu.getItem(sub.equals("Start") ? 0 : 3);
            for (int j = 0; j < s.getItemCount(); j++) if (s.getItem(j).getText().equals(tekst)) i[0] = s.getItem(j);
        });
        return i[0];
    }
}
