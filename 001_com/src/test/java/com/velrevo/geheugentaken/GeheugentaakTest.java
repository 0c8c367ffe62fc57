/*
 * Drives the memory task as the examiner would: a wt15 data entry that ends in dossier lines, Stop
 * on an applet-built instance, and reading the norm table. The Deelnemer helpers create the data
 * folder, fill in the personalia and poll the dossier file.
 */
package com.velrevo.geheugentaken;

import static com.velrevo.Deelnemer.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ItemEvent;

import org.junit.Test;

public class GeheugentaakTest {
    /** wt15: trial 1 two words, one again and one from elsewhere (examiner: "Andere lijst"), trial
     * 2 one word; the total is normed with Vlgt.exe (age 40, man, first education level). */
    @Test(timeout = 60000) public void datainvoerScoreInHetDossier() throws Exception {
        datamap("cdldata/data");
        // An array, so the anonymous Runnable can store the instance it builds.
        final geheugentaak[] g = new geheugentaak[1];
        edt(new Runnable() { public void run() {
            g[0] = new geheugentaak("cdldata/data");
            g[0].Startdatainvoer.doClick();
        }});
        personalia(g[0].pers);
        // nextframe is only read after personalia has pressed Klaar, which opens the Datainvoer.
        final Datainvoer d = (Datainvoer) g[0].pers.nextframe;
        // The intrusion dialog is answered from a separate thread because the word entry below is
        // running on the event thread. This thread polls every 50 ms, selects item 1 on the event
        // queue, fires the item event and stops after the first dialog.
        new Thread() { public void run() {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof getintrusies && w.isShowing()) {
                            final getintrusies c = (getintrusies) w;
                            EventQueue.invokeLater(new Runnable() { public void run() {
                                c.keuzes.select(1);
                                c.itemStateChanged(new ItemEvent(c.keuzes, ItemEvent.ITEM_STATE_CHANGED, c.keuzes, ItemEvent.SELECTED));
                            }});
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {}
        }}.start();
        edt(new Runnable() { public void run() {
            // In trial 1, "appel" and "Hamer" count as correct, the second "appel" is a repetition
            // and "stoel" is an intrusion; in trial 2, "tulp" counts as correct.
            for (String w : new String[] {"appel", "Hamer", "appel", "stoel"}) {
                d.woord.setText(w);
                d.woord.postActionEvent();
            }
            d.Volgende.doClick();
            d.woord.setText("tulp");
            d.woord.postActionEvent();
            d.Klaar.doClick();
        }});
        // Waits for the poging 8 line because the poging lines are saved last.
        String s = dossier(g[0].pers, "wt15 poging 8 :");
        // 8 trials, total 3, total z, 1 repetition, then io 0, ix 1 and is 0.
        assertTrue(s, s.contains("score wt15 : 8 3 -4.97 1 0 1 0\nwt15 goed : 2 1 0 0 0 0 0 0\nwt15 poging 1 : appel Hamer appel stoel\n"));
    }

    /** As an applet (built by the browser, then init) Stop closes the window and leaves the browser running. */
    @Test(timeout = 30000) public void stopAlsAppletSluitAlleenHetVenster() throws Exception {
        edt(new Runnable() { public void run() {
            geheugentaak g = new geheugentaak();
            g.init();
            g.Stop.doClick();
        }});
        assertFalse(geheugentaak.fr.isDisplayable());
    }

    @Test(timeout = 30000) public void mainLeestDeNormtabel() {
        // main runs first, then a new leestabel must find the table and read its rows.
        leestabel.main(new String[0]);
        leestabel t = new leestabel();
        assertTrue(t.aanwezig);
        assertEquals(72.2, t.beta[0][0], 0);
        assertEquals(2, t.beta[1][6], 0);
        assertEquals(0, t.z[33][15], 0);
    }
}
