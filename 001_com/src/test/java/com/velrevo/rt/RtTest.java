/*
 * Runs two reaction-time trials by dispatching mouse presses to do_rt. It checks that each time is
 * between 150 and 1000 ms and that the score line holds their mean and standard deviation.
 */
package com.velrevo.rt;

import static com.velrevo.Deelnemer.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class RtTest {
    /**
     * A press at (10,10), dispatched on the event thread as if clicked.
     */
    static void druk(final do_rt rt) throws Exception {
        edt(new Runnable() { public void run() {
            rt.dispatchEvent(new MouseEvent(rt, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
        }});
    }

    /** Two trials, each after a false start in the pause, which changes nothing: the times run from
     * the red disc, mean and standard deviation go to the dossier. */
    @Test(timeout = 60000) public void reactietijdenGemiddeldeEnSdInHetDossier() throws Exception {
        datamap("cdldata");
        final rtapplet a = new rtapplet();
        edt(new Runnable() { public void run() {
            rtapplet.fr.getContentPane().add("Center", a);
            a.isStandalone = true;
            a.pad = "file:cdldata";
            a.init();
            a.tf.setText("2");
            a.Start.doClick();
        }});
        personalia(a.pers);
        druk(a.rt);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(500);
            // A press in the pause before go, which the test expects to change nothing.
            druk(a.rt);
            while (!a.rt.go) Thread.sleep(5);
            // Waiting 150 ms after go makes each recorded time at least 150 ms.
            Thread.sleep(150);
            druk(a.rt);
        }
        String d = dossier(a.pers, "RT  tijden :");
        String[] t = d.substring(d.indexOf("RT  tijden :") + 13).trim().split("\\s+");
        long t1 = Long.parseLong(t[0]), t2 = Long.parseLong(t[1]), m = (t1 + t2) / 2;
        for (long x : new long[] {t1, t2}) assertTrue("" + x, x >= 150 && x < 1000);
        // Population standard deviation over the two times, using the truncated integer mean, then
        // truncated to a long.
        long sd = (long) Math.sqrt(((t1 - m) * (t1 - m) + (t2 - m) * (t2 - m)) / 2d);
        assertTrue(d, d.contains("score RT : 2 " + m + " " + sd + " 1"));
    }
}
