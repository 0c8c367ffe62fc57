/*
 * Runs the colour test standalone: eight picks, with the last one taken back and picked again,
 * then personalia and Verzend. It checks three sentences of the .klt report and the exact ranking
 * line written to the data file.
 */
package com.velrevo.kleurentest;

import static com.velrevo.Deelnemer.*;
import static org.junit.Assert.*;

import com.velrevo.util.ndPersonalia;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class KleurentestTest {
    /** Eight picks (the last one undone, which leaves Verzend off, and picked again), personalia,
     * Verzend: the ranking and the report built from the colour texts. */
    @Test(timeout = 60000) public void achtKeuzenGevenHetVerslag() throws Exception {
        datamap("data");
        final kleurentest k = new kleurentest();
        edt(new Runnable() { public void run() {
            kleurentest.fr.getContentPane().add("Center", k);
            k.standAlone = true;
            k.init();
            k.start();
            // The click order here is the order expected in the ranking line at the end.
            for (int i : new int[] {5, 1, 4, 2, 3, 0, 6, 7}) k.klr[i].doClick();
            // Taking back the eighth pick leaves seven chosen colours, which is why Verzend is
            // expected to be disabled.
            k.klr_gekozen[7].doClick();
        }});
        assertFalse(k.Verzend.isEnabled());
        edt(new Runnable() { public void run() {
            k.klr[7].doClick();
        }});
        ndPersonalia p = k.pers;
        personalia(p);
        edt(new Runnable() { public void run() {
            k.Verzend.doClick();
        }});
        String klt = new String(Files.readAllBytes(new File(p.datafile + ".klt").toPath()), "UTF-8");
        assertTrue(klt.contains("U streeft naar actie, succes en intensiteit, en zoekt daarbij ook rust, harmonie en verbondenheid."));
        assertTrue(klt.contains("u zet daarbij in op zekerheid, doorzettingsvermogen en erkenning."));
        assertTrue(klt.contains("terwijl u onafhankelijkheid en verzet tegen beperkingen afwijst."));
        // Exact equality: the data file must hold this one line and nothing else.
        assertEquals("Kleurentest :, rood, blauw, geel, groen, oranje, grijs, bruin, zwart\n",
                new String(Files.readAllBytes(new File(p.datafile).toPath()), "UTF-8"));
    }
}
