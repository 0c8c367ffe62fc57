/*
 * Drives the maze program through its own UI. weg runs a breadth-first search over one HOF's walk
 * point links to get the shortest arrow-key route to the exit. The first test starts the program
 * stand-alone on a temporary folder and walks all 11 mazes. The second points the program's data
 * path at a local WebServer and walks one maze. Both fill in the personalia, send the keys to
 * do_doolhof.keyReleased inside invokeAndWait, and then check the score lines that reach the
 * dossier.
 */
package com.velrevo.doolhoven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webserver.WebServer;

public class doolhovenTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Index r in weg (0 up, 1 down, 2 left, 3 right) picks the key for that direction, so this
     * order must match the naar array.
     */
    static final int[] PIJL = {KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT};

    /** Shortest walk (arrow keys) from walk point 0 to the exit of one maze, found in dool.hof's links. */
    static ArrayList<Integer> weg(HOF h) {
        // van holds each walk point's 0-based predecessor, or -1 while the point is unvisited;
        // pijl holds the key that reached it; both are sized by looppunten.
        int[] van = new int[h.looppunten], pijl = new int[h.looppunten];
        java.util.Arrays.fill(van, -1);
        ArrayList<Integer> rij = new ArrayList<Integer>();
        rij.add(0);
        // The start is marked as visited so that no link can queue it again.
        van[0] = 0;
        // If no point with up 999 is reached, eind stays 0 and the returned list is empty.
        int eind = 0;
        // rij is the queue: k walks it while new points are appended at its end, so points are
        // visited in order of distance and the first exit found ends a shortest route.
        for (int k = 0; k < rij.size(); k++) {
            int p = rij.get(k);
            // The exit test comes before expansion, so the exit's other links are never followed.
            if (h.wp[p].up == 999) { eind = p; break; }
            int[] naar = {h.wp[p].up, h.wp[p].down, h.wp[p].left, h.wp[p].right};
            // Links are 1-based, with 0 (wall) and 999 (exit) skipped, and a point is queued only
            // when first found; for example, wp[0].right = 3 gives point 2 predecessor 0 and key
            // VK_RIGHT.
            for (int r = 0; r < 4; r++)
                if (naar[r] > 0 && naar[r] < 999 && van[naar[r] - 1] < 0) {
                    van[naar[r] - 1] = p; pijl[naar[r] - 1] = PIJL[r]; rij.add(naar[r] - 1);
                }
        }
        ArrayList<Integer> keys = new ArrayList<Integer>();
        // Walks back from the exit to the start and inserts at the front, so the route 0→2→5 gives
        // [key of 2, key of 5].
        for (int p = eind; p != 0; p = van[p]) keys.add(0, pijl[p]);
        return keys;
    }

    /** Stand-alone: the 11 mazes of dool.hof walked with the arrow keys; the score lines are saved. */
    @Test(timeout = 60000)
    public void doolhovenGelopen() throws Exception {
        // The program needs a dossier folder and a linkedlist object under its data path, so both
        // are made empty in the temporary folder.
        new File(dir.getRoot(), "dossier").mkdir();
        utils.writeObject(new LinkedHashMap(), new URL("file:" + dir.getRoot() + "/linkedlist"));
        // A one-element array lets the Runnable hand the found panel back to the test thread.
        final doolhoven[] a = new doolhoven[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            doolhoven.main(new String[0]);
            for (Component c : doolhoven.fr.getContentPane().getComponents())
                if (c instanceof doolhoven) a[0] = (doolhoven) c;
            // pad is set before Start is clicked, so the dossier is written into the temporary
            // folder.
            a[0].pad = "file:" + dir.getRoot() + "/";
            a[0].Start.doClick();
            a[0].pers.naam.setText("Doolhof");
            a[0].pers.kenmerk.setText("D1");
            ndPersonalia.dirty = true;
            a[0].pers.end();
        }});
        final do_doolhof d = a[0].dodo;
        assertTrue(d.isShowing());
        // Only mazes 3 to 10 add to stappen, because score[4] counts the steps of those mazes
        // alone.
        int stappen = 0;
        for (int i = 0; i < 11; i++) {
            final ArrayList<Integer> keys = weg(d.hof[i]);
            if (i > 2) stappen += keys.size();
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                // Each maze begins with one VK_UP before its route.
                d.keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
                for (int k : keys)
                    d.keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
            }});
        }
        // The dossier is read back through the personalia's path; its last two lines are the score
        // line and the per-maze line.
        String[] regels = utils.readFile(new URL(a[0].pers.getPath())).toString().split("\n");
        // "score doolhoven : a b c d" splits into score[0..2] = "score", "doolhoven", ":", so
        // score[4] is the second number.
        String[] score = regels[regels.length - 2].split(" ");
        // per holds time, steps and faults for each maze, so 11 × 3 = 33 values; per[1] and per[2]
        // are maze 0's steps and faults.
        String[] per = regels[regels.length - 1].split(": ")[1].split(" ");
        assertEquals("score doolhoven :", regels[regels.length - 2].substring(0, 17));
        assertEquals(stappen, Integer.parseInt(score[4]));
        // the first move of every maze (up from the start) runs into a wall
        assertEquals("8", score[5]);
        assertEquals(33, per.length);
        assertEquals(weg(d.hof[0]).size() + " 1", per[1] + " " + per[2]);
    }

    /** Started as the program starts it (its data path an http: URL on the stand-in server): one maze
     * walked, Escape; the score lines are appended to the dossier on the server. */
    @Test(timeout = 60000)
    public void scoreInHetDossierOpDeServer() throws Exception {
        // Port 0 lets the server take a free port, which is read back with port(); it serves the
        // temporary folder with one account.
        Properties p = new Properties();
        p.setProperty("port", "0");
        p.setProperty("folder", dir.getRoot().getPath());
        p.setProperty("accounts", "gast:gast");
        WebServer web = new WebServer(p);
        try {
            new utils().init();
            // The utilities are initialised and then aimed at the local server with that account;
            // datapad puts the program's data under cdldata/ there.
            utils.host = "http://127.0.0.1:" + web.port() + "/";
            utils.secret = "gast:gast";
            cdljava.datapad = utils.host + "cdldata/";
            utils.mkdirs(new URL(cdljava.datapad + "dossier"));
            utils.writeObject(new LinkedHashMap(), new URL(cdljava.datapad + "linkedlist"));
            final doolhoven[] a = new doolhoven[1];
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                // Built with a null argument instead of through main, as the program itself is
                // started.
                a[0] = new doolhoven(null);
                a[0].Start.doClick();
                a[0].pers.naam.setText("Doolhof");
                a[0].pers.kenmerk.setText("D2");
                ndPersonalia.dirty = true;
                a[0].pers.end();
            }});
            final do_doolhof d = a[0].dodo;
            final ArrayList<Integer> keys = weg(d.hof[0]);
            // The leading VK_UP is a wall hit and the trailing Escape ends the run, so keys.size()
            // - 2 is the route length the regex expects.
            keys.add(0, KeyEvent.VK_UP);
            keys.add(KeyEvent.VK_ESCAPE);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                for (int k : keys)
                    d.keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
            }});
            // A single file under cdldata/dossier on disk shows that the dossier went through the
            // server.
            File[] dossiers = new File(dir.getRoot(), "cdldata/dossier").listFiles();
            assertEquals(1, dossiers.length);
            String t = new String(Files.readAllBytes(dossiers[0].toPath()));
            // The score line is all zeros because maze 0 is not one of the counted mazes; the
            // per-maze line has maze 0's time, steps and one fault, followed by zeros for the
            // other ten mazes.
            assertTrue(t, t.matches("(?s):personalia: Doolhof: .*\nscore doolhoven : 0 0 0 0\n"
                    + "doolhoven \\(per doolhof tijd,stappen,fout\\): \\d+ " + (keys.size() - 2) + " 1( 0 0 0){10}\n"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            web.stop();
        }
    }
}
