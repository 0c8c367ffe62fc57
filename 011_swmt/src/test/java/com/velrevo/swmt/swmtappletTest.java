/*
 * Runs the spatial working memory program stand-alone with one trial per series. The instruction
 * window is clicked away. In each series the test clicks the box and then the series' first dot,
 * the first series' click being 20 scaled pixels off. In the memory list, three shown words and
 * one unshown word are then ticked. The test checks the last four dossier lines: the score, the
 * distances per series, the second per-series row and the 60 ticks.
 */
package com.velrevo.swmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class swmtappletTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Presses the button of every instruction window that is showing, as "Verder" does. */
    static void verder(Container c) {
        for (Component k : c.getComponents())
            if (k instanceof JButton) ((JButton) k).doClick();
            else if (k instanceof Container) verder((Container) k);
    }

    /**
     * Only showing ndInfo windows are searched, so hidden instruction windows are left alone.
     */
    static void verder() {
        for (Window w : Window.getWindows())
            if (w instanceof ndInfo && w.isShowing()) verder(w);
    }

    static void klik(do_swmt s, int x, int y) {
        // The event names s.vl as its source but goes straight to s.mousePressed.
        s.mousePressed(new MouseEvent(s.vl, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    /** Stand-alone, one trial per series: instruction, dots, words; distances, words and ticks saved. */
    @Test(timeout = 60000)
    public void stippenEnWoordenBewaard() throws Exception {
        new File(dir.getRoot(), "dossier").mkdir();
        utils.writeObject(new LinkedHashMap(), new URL("file:" + dir.getRoot() + "/linkedlist"));
        final swmtapplet[] a = new swmtapplet[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            swmtapplet.main(new String[0]);
            for (Component c : swmtapplet.fr.getContentPane().getComponents())
                if (c instanceof swmtapplet) a[0] = (swmtapplet) c;
            swmtapplet.pad = "file:" + dir.getRoot() + "/";
            // One trial per series.
            a[0].tf.setText("1");
            a[0].Start.doClick();
            a[0].pers.naam.setText("Geheugen");
            a[0].pers.kenmerk.setText("S1");
            ndPersonalia.dirty = true;
            a[0].pers.end();
            do_swmt s = a[0].swmt;
            // The instruction window is up first; the panel shows only after its button is
            // pressed.
            assertTrue(s.info.isShowing());
            assertTrue(!s.isShowing());
            verder();
            assertTrue(s.isShowing());
            // The centre of the box.
            int bx = s.vl.boxx + s.vl.boxwidth / 2, by = s.vl.boxy + s.vl.boxheight / 2;
            // 20 pixels at a width of 640, scaled to the panel: a d.width of 1280 gives dx = 40.
            int dx = 20 * s.d.width / 640;
            for (int serie = 0; serie < 2; serie++) {
                klik(s, bx, by);
                // The insets and half the radius are added to the dot's stored position; series 0
                // is shifted by dx, so its distance is about 20, and series 1's is 0.
                klik(s, s.seriex[serie][0] + s.getInsets().left + (serie == 0 ? dx : 0),
                    s.seriey[serie][0] + s.getInsets().top + s.vl.straal / 2);
                verder();
            }
            assertTrue(s.mem.isShowing());
            // The shown words as "[w1, w2, ...]"; matching " word," hits only inner entries, so
            // the last shown word, followed by "]", is never picked.
            String gezien = Arrays.asList(a[0].woorden).subList(1, 31).toString();
            int goed = 0;
            // Ticks the first three shown words found in the list.
            for (int i = 0; i < 60 && goed < 3; i++)
                if (gezien.contains(" " + s.mem.woorden[i].getLabel() + ",")) { s.mem.woorden[i].setState(true); goed++; }
            // Then ticks one word that is not a substring anywhere in the shown list.
            for (int i = 0; i < 60; i++)
                if (!gezien.contains(s.mem.woorden[i].getLabel())) { s.mem.woorden[i].setState(true); break; }
            s.mem.actionPerformed(new ActionEvent(s.mem.klaar, ActionEvent.ACTION_PERFORMED, ""));
        }});
        String[] regels = utils.readFile(new URL(a[0].pers.getPath())).toString().split("\n");
        int n = regels.length;
        // Split on runs of spaces, because the score line may be padded.
        String[] score = regels[n - 4].split(" +");
        assertEquals("score swmt :", regels[n - 4].substring(0, 12));
        // Series 0's distance is 20, within 1.
        assertEquals(20, Integer.parseInt(score[3]), 1);
        // Three shown words and one unshown word ticked give 3 and 1 at the end of the score line.
        assertEquals("0 0 0 3 1", score[4] + " " + score[5] + " " + score[6] + " " + score[7] + " " + score[8]);
        // Per-series distances: the first equals score[3], and the nine others are 0.
        assertEquals(score[3] + " 0 0 0 0 0 0 0 0 0", regels[n - 3].split(" : ")[1]);
        assertEquals("0 0 0 0 0 0 0 0 0 0", regels[n - 2].split(" : ")[1]);
        assertEquals(60, regels[n - 1].split(" : ")[1].split(" ").length);
        // One "1" for each of the four ticked words.
        assertEquals(4, regels[n - 1].replaceAll("[^1]", "").length());
    }
}
