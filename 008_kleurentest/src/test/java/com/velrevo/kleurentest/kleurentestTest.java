/*
 * Runs the colour test stand-alone on a temporary folder. Eight colour buttons are clicked in a
 * set order, the personalia are filled in and Verzend is pressed. Then a new ranking is made, one
 * colour is taken back, and Verzend must be disabled. After the event thread finishes, the test
 * checks the picks file and the .klt report beside it.
 */
package com.velrevo.kleurentest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class kleurentestTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Stand-alone: 8 colours picked, personalia, Verzend; the picks and the report from the texts are saved. Then
     * a new ranking with one colour taken back can not be sent. */
    @Test(timeout = 60000)
    public void kleurenEnRapport() throws Exception {
        new File(dir.getRoot(), "dossier").mkdir();
        // The program needs a dossier folder and a linkedlist object under its data path, so both
        // are made empty first.
        utils.writeObject(new LinkedHashMap(), new URL("file:" + dir.getRoot() + "/linkedlist"));
        final kleurentest[] a = new kleurentest[1];
        final String[] bestand = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            kleurentest.main(new String[0]);
            for (Component c : kleurentest.fr.getContentPane().getComponents())
                if (c instanceof kleurentest) a[0] = (kleurentest) c;
            // datapad is set before any pick, so both files are written into the temporary folder.
            a[0].datapad = "file:" + dir.getRoot() + "/";
            // The saved list is asserted to follow this click order, so changing it changes the
            // expected colour names.
            for (int k : new int[] {1, 2, 3, 4, 5, 0, 6, 7}) a[0].klr[k].doClick();
            // Once all eight are picked, the personalia window is showing.
            assertTrue(a[0].pers.isShowing());
            a[0].pers.naam.setText("Kleur");
            a[0].pers.kenmerk.setText("K8");
            ndPersonalia.dirty = true;
            a[0].pers.end();
            // The path is taken before Verzend: the picks go to this file and the report to the
            // same name plus ".klt".
            bestand[0] = a[0].pers.datafile;
            a[0].Verzend.doClick();
            // All eight are clicked again to make a full new ranking before one is taken back.
            for (int k = 0; k < 8; k++) a[0].klr[k].doClick();
            a[0].pers.dispose();
            a[0].klr_gekozen[3].doClick(); // one colour taken back: no sending until all eight are ranked again
            assertFalse(a[0].Verzend.isEnabled());
        }});
        File keuze = new File(bestand[0]), rapport = new File(bestand[0] + ".klt");
        // One comma-separated line with the label first and the colour names in ranked order.
        assertEquals("Kleurentest :, blauw, groen, oranje, geel, rood, grijs, bruin, zwart\n",
            utils.readFile(keuze).toString());
        String r = utils.readFile(rapport).toString();
        // The report opens with the personalia, the name being a tab-separated field.
        assertTrue(r.contains("naam\t\tKleur"));
        assertTrue(r.contains("U streeft naar rust, harmonie en verbondenheid, en zoekt daarbij ook zekerheid"));
        assertTrue(r.contains("het u om gezelligheid en enthousiasme; u zet daarbij in op verandering"));
        assertTrue(r.contains("Voor actie, succes en intensiteit en voor afstand en neutraliteit is nu"));
        assertTrue(r.contains("U wijst lichamelijk welbehagen en geborgenheid af, en ook onafhankelijkheid"));
        assertTrue(r.contains("doordat u rust, harmonie en verbondenheid zoekt, terwijl u onafhankelijkheid"));
        // The dossier files are removed; the temporary folder goes with the rule.
        keuze.delete();
        rapport.delete();
    }
}
