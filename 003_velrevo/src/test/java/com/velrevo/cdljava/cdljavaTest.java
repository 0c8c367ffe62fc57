/*
 * Drives the whole program through its Swing interface as a user would, in one test class whose
 * methods run in name order (a_ to g_). Each later step relies on state left by an earlier one. a_
 * wipes the data folder, b_ starts cdljava in this JVM, c_ creates the single dossier that d_
 * scores, and f_ and g_ run separate JVMs against the same folder. Every UI action goes through
 * the helpers at the bottom. klik posts a click to the event thread, venster and zoek poll for
 * windows and search for components, and wacht loops without a limit of its own, so the class-wide
 * Timeout bounds every wait. After each test, geenMelding fails the test if any option pane is
 * still showing.
 */
package com.velrevo.cdljava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.HtmlPanel;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.haalLijst;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The demo as a user walks it, in a throw-away copy of the install folder (the working directory):
 * the first two starts (index, registration) in their own JVM, then cdljava in this one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class cdljavaTest {
    /**
     * Every wait in this class polls forever, so this two-minute limit per test is what stops a
     * missing window from hanging the run.
     */
    @Rule
    public Timeout tijd = Timeout.seconds(120);

    /** first start builds the dossier index and ends; second: the form registers demopret and ends */
    @Test
    public void a_demoEersteStarts() throws Exception {
        // Removing cdldata and the client file makes the next start behave as a first start, with
        // no index and no registration.
        wis(new File("cdldata"));
        new File("client").delete();
        assertEquals(0, start(""));
        assertTrue(new File("cdldata/linkedlist").exists());
        assertTrue(new File("cdldata/dossier").isDirectory());
        // The second child JVM finds the index made by the first and goes on to the registration
        // form; "demopret" tells Gebruiker which path to take.
        assertEquals(0, start("demopret"));
        assertTrue(new RegisterClient(null).lees());
        assertTrue(RegisterClient.pret());
    }

    @Test
    public void b_start() throws Exception {
        // Runs in this JVM, so the static cdljava.THIS and cdljava.pers stay reachable for the
        // tests that follow.
        cdljava.main(new String[0]);
        wacht(() -> cdljava.THIS != null && cdljava.THIS.isShowing());
        assertEquals("CDLJava 17.01c", cdljava.THIS.getTitle());
        JMenuBar mb = cdljava.THIS.getJMenuBar();
        String menus = "";
        // Each menu text is followed by a space, which explains the trailing space in the expected
        // string.
        for (int i = 0; i < mb.getMenuCount(); i++) menus += mb.getMenu(i).getText() + " ";
        assertEquals("Bestand Onderzoek Uiterlijk Extra Help ", menus);
        assertTrue(zoek(cdljava.THIS, JLabel.class, "CDLJava Demo") != null);
    }

    /** eq answered 2, 3, 1: dossier and admin log; with feedback on the report opens */
    @Test
    public void c_vragenlijstafname() throws Exception {
        kies("Start vragenlijstafname", "eq");
        ndPersonalia pers = cdljava.pers;
        // cdljava.pers is read after the menu choice, so this waits for the form that the choice
        // opened.
        wacht(pers::isShowing);
        vulIn(pers, "Jansen", "Piet", "01-01-1980", "k1");
        klik(zoek(pers, JButton.class, "Klaar"));
        klik(zoek(venster(ndInfo.class, "Informatie: eq"), JButton.class, "Start"));
        ndLijst l = venster(ndLijst.class, "Vragenlijst: eq");
        // The answers are clicked by index in the order 2, 3, 1, and the dossier assertion below
        // expects exactly that sequence as "231".
        for (int a : new int[] {2, 3, 1}) {
            // Both clicks run on the event thread and invokeAndWait waits for them, so each answer
            // is recorded before the next iteration.
            SwingUtilities.invokeAndWait(() -> {
                l.resp[a].doClick();
                l.next.doClick();
            });
        }
        SwingUtilities.invokeAndWait(l.ready::doClick);
        XHtmlPanel rapport = venster(XHtmlPanel.class, "");
        File[] dossiers = new File("cdldata/dossier").listFiles();
        // Exactly one dossier holds only because a_ wiped cdldata and this is the first test that
        // creates one.
        assertEquals(1, dossiers.length);
        String d = tekst(dossiers[0]);
        assertTrue(d, d.matches("(?s):personalia: Jansen: .*\ndatum : .*\nitem eq 1: 231\n"));
        // The admin log line is tab-separated, and the personalia fields are joined with " | " in
        // entry order, followed by the feedback flag.
        assertTrue(tekst(new File("cdldata/CDLJavaAdmin.log"))
                .contains("\tTestafname:\teq\tclient:\tJansen | Piet | 01-01-1980 | k1\ttrue"));
        rapport.dispose();
    }

    /** Bestand > Scoren of that dossier: raw score 5 and decile 9 on scale Totaal */
    @Test
    public void d_scoren() throws Exception {
        klik(menu("Scoren"));
        ndPersonalia pers = cdljava.pers;
        wacht(pers::isShowing);
        // Index 1 of the hits list has to be the dossier from c_, because the next assertion
        // expects its surname in the form.
        SwingUtilities.invokeAndWait(() -> pers.hits.setSelectedIndex(1));
        assertEquals("Jansen", pers.naam.getText());
        klik(zoek(pers, JButton.class, "Klaar"));
        XHtmlPanel rapport = venster(XHtmlPanel.class, "");
        XHTMLPanel x = zoek(rapport, XHTMLPanel.class, null);
        // The whole rendered report is read as plain text, so the regex has to skip across labels
        // and whitespace between the headers and the Totaal row.
        String t = x.getDocument().getDocumentElement().getTextContent();
        assertTrue(t, t.matches("(?s).*Ruwe score\\s*Deciel.*Totaal\\s*5\\.0\\s*9\\s.*"));
        rapport.dispose();
    }

    /** Help > Lijsten, Help > Help, F1 and Help > About */
    @Test
    public void e_help() throws Exception {
        kies("Lijsten", "eq");
        // The title prefix has no space between "over" and the list name, and venster matches on
        // the start of the title.
        ndInfo info = venster(ndInfo.class, "Informatie overeq");
        String t = info.tx.getDocument().getText(0, info.tx.getDocument().getLength());
        assertTrue(t, t.matches("(?s).*Voorbeeldlijst met drie vragen.*Aantal vragen\\s*3\\s.*Totaal.*"));
        info.dispose();
        // The first pass opens help from the menu and the second sends a synthetic F1 release
        // straight to the frame's listener; both must land on the same index page.
        for (int i = 0; i < 2; i++) {
            if (i == 0) klik(menu("Help"));
            else SwingUtilities.invokeLater(() -> cdljava.THIS.keyReleased(
                    new KeyEvent(cdljava.THIS, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
            HtmlPanel h = venster(HtmlPanel.class, "");
            // The page text is polled because the editor pane may still be loading the page after
            // the window appears.
            wacht(() -> h.html.getText().contains("CDLJava help"));
            assertTrue(h.html.getPage().toString().endsWith("html/nl/cdl/index.html"));
            h.dispose();
        }
        klik(menu("About"));
        JDialog d = venster(JDialog.class, "CDLJava 17.01c");
        JOptionPane about = zoek(d, JOptionPane.class, null);
        assertTrue(String.valueOf(about.getMessage()).startsWith("Demo Software"));
        assertNotNull(about.getIcon());
        // The first button in the option pane closes the About dialog, and the test then waits
        // until it is no longer showing.
        klik(zoek(about, JButton.class, null));
        wacht(() -> !d.isShowing());
    }

    /** Bestand > Stop logs the stop and ends the program */
    @Test
    public void f_stop() throws Exception {
        assertEquals(0, start("stop"));
        // trim drops the trailing newline, so endsWith checks the last logged entry, a tab then
        // Stop_ and the OS user name.
        String log = tekst(new File("cdldata/CDLJavaAdmin.log")).trim();
        assertTrue(log, log.endsWith("\tStop_" + System.getProperty("user.name")));
    }

    /** DEBUG=true in check.properties: the file's other settings (TEMP) still hold */
    @Test
    public void g_debug() throws Exception {
        File p = new File("properties/check.properties"), temp = new File("tmpdebug");
        byte[] oud = Files.readAllBytes(p.toPath());
        // The temp directory is removed first, so its existence afterwards can only come from this
        // run.
        wis(temp);
        try {
            // The replacements only take effect if the file literally contains DEBUG=false and
            // TEMP=no; if it doesn't, the directory is never made and the assertion fails.
            Files.write(p.toPath(), new String(oud).replace("DEBUG=false", "DEBUG=true").replace("TEMP=no", "TEMP=tmpdebug").getBytes());
            assertEquals(0, start("stop"));
            assertTrue(temp.isDirectory());
        } finally {
            // The original bytes are restored even on failure, so later runs start with DEBUG off
            // again.
            Files.write(p.toPath(), oud);
        }
    }

    /** no test leaves a message waiting */
    @After
    public void geenMelding() throws Exception {
        for (Window w : Window.getWindows()) {
            // Hidden windows are skipped, and the first button of any showing option pane is
            // clicked so that no dialog outlives the test.
            JOptionPane op = w.isShowing() ? zoek(w, JOptionPane.class, null) : null;
            if (op != null) {
                klik(zoek(op, JButton.class, null));
                // Any message still on screen fails the test, and its text appears in the failure
                // report.
                assertNull("melding", op.getMessage());
            }
        }
    }

    /** cdljava in its own JVM, driven by Gebruiker; its exit code */
    static int start(String wil) throws Exception {
        // The child process gets the same java binary and classpath as this JVM, and its output is
        // appended to gebruiker.log, so runs pile up there.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Gebruiker.class.getName(), wil)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("gebruiker.log")))
                .start();
        // A child that is still running after 90 seconds is killed, so the second waitFor returns
        // at once with whatever exit code the kill produced.
        if (!p.waitFor(90, TimeUnit.SECONDS)) p.destroyForcibly();
        return p.waitFor();
    }

    /** the menu choice, then the list in the list picker and Ok */
    static void kies(String item, String lijst) throws Exception {
        klik(menu(item));
        haalLijst hl = venster(haalLijst.class, "");
        // The selection runs on the event thread and is finished before Ok is clicked, so Ok sees
        // the chosen list.
        SwingUtilities.invokeAndWait(() -> hl.lijsten.setSelectedValue(lijst, true));
        klik(zoek(hl, JButton.class, "Ok"));
    }

    /** the new-dossier fields of the personalia form, typed */
    static void vulIn(ndPersonalia pers, String naam, String voornaam, String datum, String kenmerk) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            typ(pers.naam, naam);
            typ(pers.voornaam, voornaam);
            typ(pers.geboortedatum, datum);
            typ(pers.kenmerk, kenmerk);
        });
    }

    /** what typing gives: the text and a key release */
    static void typ(JTextField f, String s) {
        f.setText(s);
        // setText fires no key events, so each key listener is called directly with a release of
        // 'a'; this triggers the checks that normally react to typing.
        for (KeyListener k : f.getKeyListeners()) k.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    }

    /**
     * Searches only the direct items of each top-level menu for an exact text match, and returns
     * null when none matches.
     */
    static JMenuItem menu(String tekst) {
        JMenuBar mb = cdljava.THIS.getJMenuBar();
        for (int i = 0; i < mb.getMenuCount(); i++) {
            JMenu m = mb.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                // getItem returns null for entries that are not menu items, such as separators, so
                // those are skipped.
                if (m.getItem(j) != null && tekst.equals(m.getItem(j).getText())) return m.getItem(j);
            }
        }
        return null;
    }

    static void klik(AbstractButton b) {
        // The click is posted with invokeLater so that a click opening a modal dialog cannot block
        // the test thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** a showing window of that kind whose title starts so */
    static <T extends Window> T venster(Class<T> soort, String titel) throws Exception {
        // The one-element array holds the result, because the lambda may not assign a local
        // variable.
        Object[] v = new Object[1];
        wacht(() -> {
            for (Window w : Window.getWindows()) {
                // The loop does not stop at a match, so when several windows qualify the last one
                // in getWindows order wins; an empty titel matches any window.
                if (soort.isInstance(w) && w.isShowing() && titel(w).startsWith(titel)) v[0] = w;
            }
            return v[0] != null;
        });
        return soort.cast(v[0]);
    }

    static String titel(Window w) {
        // Windows that are neither Frame nor Dialog report an empty title, so only an empty prefix
        // matches them.
        return w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle()
                : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "";
    }

    /** a component of that kind (with that text, if given) in c */
    static <T extends Component> T zoek(Container c, Class<T> soort, String tekst) {
        // Searches depth first and returns the first match found.
        for (Component k : c.getComponents()) {
            // With text given, buttons must match it exactly and labels only need to contain it;
            // other component types match only when tekst is null.
            if (soort.isInstance(k) && (tekst == null
                    || k instanceof AbstractButton && tekst.equals(((AbstractButton) k).getText())
                    || k instanceof JLabel && ((JLabel) k).getText().contains(tekst))) return soort.cast(k);
            T t = k instanceof Container ? zoek((Container) k, soort, tekst) : null;
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Checks every 100 ms with no limit of its own; the test timeout ends a wait that never
     * succeeds.
     */
    static void wacht(Callable<Boolean> klaar) throws Exception {
        while (!klaar.call()) Thread.sleep(100);
    }

    static String tekst(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static void wis(File f) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there and
        // the file itself is deleted; failed deletions are ignored.
        File[] in = f.listFiles();
        if (in != null) for (File k : in) wis(k);
        f.delete();
    }
}
