/*
 * Plays parts A and B of trail.prm by pressing on each circle centre in order. It then checks the
 * error counts of both parts in the dossier's score line.
 */
package com.velrevo.trail;

import static com.velrevo.Deelnemer.*;
import static org.junit.Assert.*;

import com.velrevo.util.ndInfo;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class TrailTest {
    static void klik(final do_trail t, final int x, final int y) throws Exception {
        edt(new Runnable() { public void run() {
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
        }});
    }

    /** Parts A and B of trail.prm clicked in order; one click on a later circle in A is an error,
     * a second click on the circle just passed is none. */
    @Test(timeout = 60000) public void deelAEnBTijdEnFoutenInHetDossier() throws Exception {
        datamap("cdldata");
        final trailapplet a = new trailapplet();
        edt(new Runnable() { public void run() {
            trailapplet.fr.getContentPane().add("Center", a);
            a.isStandalone = true;
            a.pad = "file:cdldata";
            a.init();
            a.Start.doClick();
        }});
        personalia(a.pers);
        edt(new Runnable() { public void run() {
            ((ndInfo) a.pers.nextframe).ready.doClick();
        }});
        do_trail t = a.trail;
        assertEquals(2, t.delen);
        assertEquals(25, t.aantal[1]);
        for (int d = 0; d < 2; d++) {
            for (int i = 0; i < 25; i++) {
                // Before circle 2 of part A, a press on circle 5, which lies ahead, counts as an
                // error; before circle 3, a press on circle 2, just passed, does not.
                if (d == 0 && i == 2) klik(t, t.px[0][5], t.py[0][5]);
                if (d == 0 && i == 3) klik(t, t.px[0][2], t.py[0][2]);
                klik(t, t.px[d][i], t.py[d][i]);
            }
        }
        String d = dossier(a.pers, "score trail :");
        String[] v = d.substring(d.indexOf("score trail :") + 13).trim().split("\\s+");
        // The score holds time and errors per part, so v[1] and v[3] are the errors of A and B.
        assertEquals("1 0", v[1] + " " + v[3]);
    }
}
