/*
 * Drives the Spssfile window end to end through Swing, using dossier files written into a
 * temporary folder, and checks the tab-separated export it leaves in spssData.xls. Before each
 * test the dossier files are written, along with a serialized index that maps display keys to file
 * names, and cdljava.datapad is pointed at that folder. Each test then clicks buttons on the event
 * thread, waits for the windows that open with venster, finds controls with zoek and reads the
 * export file's lines.
 */
package com.velrevo.spssdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpssfileTest {

    /**
     * Each test gets a fresh root, so the lines spssExport appends to d0 and d1 never reach
     * overzicht.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Two dossiers of today and one of five years ago, as ndPersonalia and the tests write them (Dutch dates). */
    @Before
    public void dossiers() throws Exception {
        String ft = utils.readFile(new File("help/nl/ft.prm")).toString().split("\n")[29]; // the label 006 writes
        // Set before the DateFormat below is created, because getDateTimeInstance takes the
        // default locale at that moment.
        Locale.setDefault(new Locale("nl", "NL"));
        new File(dir.getRoot(), "dossier").mkdir();
        LinkedHashMap index = new LinkedHashMap();
        Calendar oud = Calendar.getInstance();
        oud.add(Calendar.YEAR, -5);
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        // Each row holds the index key, personalia line, date text, kenmerk value and score lines;
        // only the third row is dated five years back.
        String[][] d = {
            {"Jansen | Piet | 16-11-1950 | K1", ":personalia: Jansen: 76: 0: 0: 0: 16-11-1950: K1: Piet: :",
             df.format(Calendar.getInstance().getTime()), "K1", "score doolhoven : 29016 152 0 8\n" + ft + " 28 20"},
            {"Bakker | Jan | 01-02-1970 | K2", ":personalia: Bakker: 56: 1: 0: 0: 01-02-1970: K2: Jan: :",
             df.format(Calendar.getInstance().getTime()), "K2", "score RT : 3 183 39 1"},
            {"Oud | An | 01-02-1940 | K3", ":personalia: Oud: 86: 1: 0: 0: 01-02-1940: K3: An: :",
             df.format(oud.getTime()), "K3", "score doolhoven : 1 2 3 4"}};
        for (int i = 0; i < d.length; i++) {
            // LinkedHashMap keeps d0, d1, d2 in insertion order, each key mapping to its file
            // name.
            index.put(d[i][0], "d" + i);
            FileWriter w = new FileWriter(new File(dir.getRoot(), "dossier/d" + i));
            // Layout per dossier: personalia line, a datum line, a variabel line, a blank line,
            // then the score lines.
            w.write(d[i][1] + "\ndatum : " + d[i][2] + "\nvariabel:  kenmerk = " + d[i][3] + "\n\n" + d[i][4] + "\n");
            w.close();
        }
        utils.writeObject(index, new URL("file:" + dir.getRoot() + "/linkedlist"));
        // Set only after the index and all dossiers exist on disk.
        cdljava.datapad = "file:" + dir.getRoot() + "/";
    }

    /**
     * Polls up to 200 times with 50 ms between scans, about ten seconds, for a showing window of
     * the given class; a null titel skips the title check, and a non-null one casts to Frame.
     */
    static Window venster(Class soort, String titel) throws Exception {
        // The sleep sits in the update step, so it runs only after a failed scan.
        for (int t = 0; t < 200; t++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && soort.isInstance(w) && (titel == null || titel.equals(((Frame) w).getTitle()))) return w;
        throw new AssertionError("geen venster " + titel);
    }

    /**
     * Depth-first search that returns the first match or null; a non-null tekst casts the match to
     * AbstractButton.
     */
    static Component zoek(Container c, Class soort, String tekst) {
        for (Component k : c.getComponents()) {
            if (soort.isInstance(k) && (tekst == null || tekst.equals(((AbstractButton) k).getText()))) return k;
            Component z = k instanceof Container ? zoek((Container) k, soort, tekst) : null;
            if (z != null) return z;
        }
        return null;
    }

    /** Presses Export in "Show data" and returns the lines of the file it writes. */
    String[] export() throws Exception {
        final Window show = venster(Frame.class, "Show data");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            ((AbstractButton) zoek(show, AbstractButton.class, "Export")).doClick();
        }});
        return utils.readFile(new File(dir.getRoot(), "spssData.xls")).toString().split("\n");
    }

    /** Start, an example dossier picked, three lines ticked, Verwerk, Export: the rows of the dossiers in range. */
    @Test(timeout = 60000)
    public void spssExport() throws Exception {
        // Opened with append true, so the dossier keeps its earlier lines.
        FileWriter w = new FileWriter(new File(dir.getRoot(), "dossier/d1"), true);
        w.write("score doolhoven2 : 9 9 9 9\n"); // a key that starts with the ticked key "score doolhoven"
        w.close();
        w = new FileWriter(new File(dir.getRoot(), "dossier/d0"), true);
        w.write("item tien 1: :1\n"); // the tenth answer, then the first
        w.close();
        final Spssfile s = new Spssfile();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { s.Start.doClick(); }});
        final ndPersonalia p = (ndPersonalia) venster(ndPersonalia.class, null);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            p.getPers(0);
            ndPersonalia.dirty = false;
            p.end();
        }});
        final Window kies = venster(Frame.class, "Kies Records");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            JTable t = (JTable) zoek(kies, JTable.class, null);
            for (int i = 0; i < t.getRowCount(); i++)
                if (t.getValueAt(i, 1).toString().matches("variabel: kenmerk.*|score doolhoven.*|score fingertapping.*|item tien.*")) t.setValueAt(true, i, 0);
            ((AbstractButton) zoek(kies, AbstractButton.class, "Verwerk")).doClick();
        }});
        String[] r = export();
        assertEquals("filenaam\tleeftijd\tsexe\topleid\tgroep\tgebdatum\tkenmerk\tmeting1\tkenmerkA\t"
            + "doolhovenA1\tdoolhovenA2\tdoolhovenA3\tdoolhovenA4\tfingertappingA1\tfingertappingA2\ttienA1\ttienA2\t", r[0]);
        // Three lines are a header plus d0 and d1; d2, five years old, is left out.
        assertEquals(3, r.length);
        assertTrue(r[1].startsWith("d0\t76\t"));
        // 28 and 20 fill fingertappingA1 and A2 from the label line; tienA1 is 10 and tienA2 is 1,
        // answers in the order of the line's description.
        assertTrue(r[1], r[1].endsWith("\tK1 \t29016\t152\t0\t8\t28\t20\t10\t1\t"));
        assertTrue(r[2].startsWith("d1\t56\t"));
        // After "K2 " come eight empty fields: four doolhoven, two fingertapping, two tien, so the
        // doolhoven2 line does not fill the doolhoven columns.
        assertTrue(r[2].endsWith("\tK2 \t\t\t\t\t\t\t\t\t"));
    }

    /** "Maak een overzicht": per dossier the date and the keywords of each measurement moment. */
    @Test(timeout = 60000)
    public void overzicht() throws Exception {
        final Spssfile s = new Spssfile();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            s.overzicht.setSelected(true);
            s.Start.doClick();
        }});
        String[] r = export();
        assertEquals("filenaam\tleeftijd\tsexe\topleid\tgroep\tgebdatum\tkenmerk\tmeting1\tinstrumenten1\t", r[0]);
        // Four lines: the header and all three dossiers, the five-year-old one included.
        assertEquals(4, r.length);
        assertTrue(r[1].startsWith("d0\t"));
        // The label line taken from ft.prm adds fingertapping to d0's keywords.
        assertTrue(r[1].endsWith("\t[kenmerk, doolhoven, fingertapping]\t"));
        assertTrue(r[2].endsWith("\t[kenmerk, RT]\t"));
    }
}
