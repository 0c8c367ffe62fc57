/*
 * Mixes the ten kmt.prm colours with fixed errors and checks the score line in the dossier; it
 * also checks the message shown when kmt.prm is missing.
 */
package com.velrevo.kmt;

import static com.velrevo.Deelnemer.*;
import static org.junit.Assert.*;

import com.velrevo.cdljava.cdljava;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class KmtTest {
    /** The ten colours of kmt.prm mixed 10 too high, 10 too low in turn: mean error and standard
     * deviation in total and per channel. */
    @Test(timeout = 60000) public void mengfoutenInHetDossier() throws Exception {
        datamap("cdldata");
        final kmt[] k = new kmt[1];
        edt(new Runnable() { public void run() {
            // The cast selects the constructor that takes a cdljava.
            k[0] = new kmt((cdljava) null);
        }});
        personalia(k[0].pers);
        edt(new Runnable() { public void run() {
            for (int i = 0; i < 10; i++) {
                // kleuren holds three values per colour, and mengindex[i] is a 1-based channel
                // index; the slider goes 10 above the target on even colours and 10 below on odd
                // ones.
                k[0].Slider.setValue(k[0].kleuren[i * 3 + k[0].mengindex[i] - 1] + (i % 2 == 0 ? 10 : -10));
                k[0].Volgende.doClick();
            }
        }});
        assertTrue(dossier(k[0].pers, "KMT kleuren :").contains("score KMT : 10 4 3 3 0 10 0 10 -3 9 3 9"));
    }

    /** Without kmt.prm the test says so. */
    @Test(timeout = 20000) public void zonderKmtPrmEenMelding() throws Exception {
        datamap("cdldata");
        // kmt.prm is renamed in the working directory and restored in finally, so later tests
        // still find it.
        File prm = new File("kmt.prm"), weg = new File("kmt.prm.weg");
        assertTrue(prm.renameTo(weg));
        try {
            // invokeLater rather than invokeAndWait, because the message dialog does not return
            // until it is closed; the loop below polls for it.
            EventQueue.invokeLater(new Runnable() { public void run() {
                new kmt((cdljava) null);
            }});
            JDialog melding = null;
            while (melding == null) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) melding = (JDialog) w;
            }
            // The dialog's first content component is the JOptionPane that holds the text.
            assertEquals("kmt.prm not found", ((JOptionPane) melding.getContentPane().getComponent(0)).getMessage());
            melding.dispose();
        } finally {
            weg.renameTo(prm);
        }
    }
}
