package com.velrevo.kleurwoordtest;

import static com.velrevo.Deelnemer.*;
import static org.junit.Assert.*;

import com.velrevo.util.ndPersonalia;

import javax.swing.JButton;

import org.junit.Test;

public class KwtTest {
    /** 51 per series (more than the 50 places) gives 11, with Start and with Opnieuw, all answered
     * wrong; then three series of three, one wrong answer in series 2: the mean per series is over
     * its three items, and nothing of the longer run is left in the counts. */
    @Test(timeout = 60000) public void drieSeriesTijdenEnFoutenInHetDossier() throws Exception {
        datamap("cdldata");
        final kwtApplet a = new kwtApplet();
        edt(new Runnable() { public void run() {
            a.isStandalone = true;
            kwtApplet.fr.getContentPane().add(a);
            a.init();
            a.start();
            a.pers = new ndPersonalia(kwtApplet.fr, true, "file:cdldata", kwtApplet.fr);
        }});
        personalia(a.pers);
        final JButton[] knop = {a.Rood, a.Blauw, a.Geel, a.Groen};
        edt(new Runnable() { public void run() {
            for (JButton b : new JButton[] {a.Start, a.Opnieuw}) {
                a.tf.setText("51");
                b.doClick();
                // The button after the right one in "rbyg" order (mod 4) is always a wrong answer.
                for (int i = 0; i < 51; i++) knop[("rbyg".indexOf(a.stim[a.serie][a.item]) + 1) % 4].doClick();
            }
            a.tf.setText("3");
            a.Start.doClick();
            for (int i = 0; i < 9; i++) {
                int k = "rbyg".indexOf(a.stim[a.serie][a.item]);
                // i == 3 is the first item of series 2, the only wrong answer.
                knop[i == 3 ? (k + 1) % 4 : k].doClick();
            }
        }});
        // The response line of series 3 is waited for, so every line of the short run is already
        // written.
        String d = dossier(a.pers, "kleurenwoordtest response  3:");
        assertTrue(d.contains("score kleurwoordtest : 11 "));
        // 22 is the length of "score kleurwoordtest :"; lastIndexOf takes the 3-item run, not the
        // 51-item ones.
        String s = d.substring(d.lastIndexOf("score kleurwoordtest :") + 22).trim();
        String[] v = s.substring(0, s.indexOf('\n')).split(" ");
        assertEquals("3", v[0]);
        // v holds the series count, then a mean time and an error count for each series.
        assertEquals("0 1 0", v[2] + " " + v[4] + " " + v[6]);
        for (int i = 0; i < 3; i++) {
            // 26 is the length of "kleurenwoordtest tijden 1:".
            String[] t = d.substring(d.lastIndexOf("kleurenwoordtest tijden " + (i + 1) + ":") + 26).trim().split(" ");
            // The mean is an integer division of the three times.
            assertEquals((Long.parseLong(t[0]) + Long.parseLong(t[1]) + Long.parseLong(t[2])) / 3, Long.parseLong(v[1 + 2 * i]));
        }
    }
}
