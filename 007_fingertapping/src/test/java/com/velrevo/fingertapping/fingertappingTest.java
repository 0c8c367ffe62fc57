package com.velrevo.fingertapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class fingertappingTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Taps one hand: arm with a key, tap n times, then the first tap after 10 seconds ends the trial. */
    static void hand(do_fingertapping d, int n) {
        d.mouseEntered(new MouseEvent(d, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
        d.keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
        // Runs n + 1 taps. Before the last one the start moves back 10 s, so it ends the trial
        // uncounted and the score is n, here 7 and 5.
        for (int i = 0; i <= n; i++) {
            if (i == n) d.timestart -= 10000;
            d.mouseReleased(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        }
    }

    /** Stand-alone (AWT version, help/en/ft.prm): taps of the right and the left hand saved. */
    @Test(timeout = 60000)
    public void tikkenPerHandBewaard() throws Exception {
        new File(dir.getRoot(), "dossier").mkdir();
        utils.writeObject(new LinkedHashMap(), new URL("file:" + dir.getRoot() + "/linkedlist"));
        // The test checks the English texts of help/en/ft.prm.
        Locale.setDefault(Locale.ENGLISH);
        final fingertapping[] a = new fingertapping[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            fingertapping.main(new String[0]);
            for (Component c : fingertapping.fr.getContentPane().getComponents())
                if (c instanceof fingertapping) a[0] = (fingertapping) c;
            a[0].pad = "file:" + dir.getRoot() + "/";
            // Start is an AWT button here (see getLabel), and that class has no doClick, so the
            // event is sent directly.
            a[0].actionPerformed(new ActionEvent(a[0].Start, ActionEvent.ACTION_PERFORMED, "Start"));
            a[0].doft.pers.naam.setText("Tikker");
            a[0].doft.pers.kenmerk.setText("F7");
            ndPersonalia.dirty = true;
            a[0].doft.pers.end();
            assertTrue(a[0].doft.isShowing());
            hand(a[0].doft, 7);
            hand(a[0].doft, 5);
        }});
        assertEquals("Start", a[0].Start.getLabel());
        File uitslag = new File(a[0].doft.pers.datafile);
        assertEquals("score fingertapping : 7 5\n", utils.readFile(uitslag).toString());
        // The result file is removed after the check.
        uitslag.delete();
    }

    /** As an applet on a client whose file separator is a backslash: ft.prm is read from the code base. */
    @Test(timeout = 20000)
    public void appletLeestParametersVanCodeBase() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        // setProperty returns the old value. The finally block puts it back, so only the
        // construction sees a backslash separator.
        String sep = System.setProperty("file.separator", "\\");
        final fingertapping a;
        try {
            // The code base is the working folder, so ft.prm is looked up from there.
            a = new fingertapping() { public URL getCodeBase() { try { return new File("").getAbsoluteFile().toURI().toURL(); } catch (Exception e) { return null; } } };
        } finally { System.setProperty("file.separator", sep); }
        a.leesparm(); // without ft.prm: a modal "ft.prm not found" dialog, then the program stops
        // Entry 29 is the score label, the same line SpssfileTest reads from help/nl/ft.prm.
        assertEquals("score fingertapping :", a.lijst[29]);
    }
}
