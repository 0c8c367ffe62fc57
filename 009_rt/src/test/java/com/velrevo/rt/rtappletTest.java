/*
 * Runs the reaction-time program stand-alone with two stimuli. Start and the personalia run on the
 * event thread. The test thread then presses once to begin, waits for go before each stimulus and
 * presses again after a growing delay. It checks that the saved mean and standard deviation agree
 * with the two saved times.
 */
package com.velrevo.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class rtappletTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Stand-alone: Start, personalia, two stimuli answered; the score and the times are saved. */
    @Test(timeout = 60000)
    public void reactietijdenBewaard() throws Exception {
        new File(dir.getRoot(), "dossier").mkdir();
        // The program needs a dossier folder and a linkedlist object under its path, so both are
        // made empty beforehand.
        utils.writeObject(new LinkedHashMap(), new URL("file:" + dir.getRoot() + "/linkedlist"));
        final rtapplet[] a = new rtapplet[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            rtapplet.main(new String[0]);
            for (Component c : rtapplet.fr.getContentPane().getComponents())
                if (c instanceof rtapplet) a[0] = (rtapplet) c;
            a[0].pad = "file:" + dir.getRoot() + "/";
            // The field is set to 2 so that the series matches the two answers given below.
            a[0].tf.setText("2");
            a[0].Start.doClick();
            a[0].pers.naam.setText("Reactie");
            a[0].pers.kenmerk.setText("R1");
            ndPersonalia.dirty = true;
            a[0].pers.end();
        }});
        final do_rt rt = a[0].rt;
        assertTrue(rt.isShowing());
        // This first press begins the series.
        rt.mousePressed(new MouseEvent(rt, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
        for (int i = 0; i < 2; i++) {
            while (!rt.go) Thread.sleep(20);
            // The delays of 50 and then 100 ms make the two times differ.
            Thread.sleep(50 * (i + 1));
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                rt.mousePressed(new MouseEvent(rt, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
            }});
        }
        String[] regels = utils.readFile(new URL(a[0].pers.getPath())).toString().split("\n");
        String[] score = regels[regels.length - 2].split(" ");
        // The last line lists the times after four leading words, so tijden[4] and tijden[5] are
        // the two reaction times.
        String[] tijden = regels[regels.length - 1].split(" ");
        // The first 12 characters show a count of 2.
        assertEquals("score RT : 2", regels[regels.length - 2].substring(0, 12));
        long t1 = Long.parseLong(tijden[4]), t2 = Long.parseLong(tijden[5]);
        // Integer mean: t1 = 300 and t2 = 350 give m = 325, and the standard deviation below is
        // then 25.
        long m = (t1 + t2) / 2;
        assertEquals(m, Long.parseLong(score[4]));
        // standard deviation of the series: sqrt(sum (t - mean)^2 / n)
        assertEquals((long) Math.sqrt(((t1 - m) * (t1 - m) + (t2 - m) * (t2 - m)) / 2.0), Long.parseLong(score[5]));
        assertEquals("1", score[6]);
    }
}
