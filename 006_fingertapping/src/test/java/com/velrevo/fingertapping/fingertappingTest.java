/*
 * Runs the finger tapping program stand-alone on a temporary folder. hand plays one trial by
 * sending mouse and key events to do_fingertapping. It then overwrites the recorded tap times with
 * known values and forces the trial to end. The test checks the score line in the dossier and the
 * mean and standard deviation shown in the report windows, whose text tekst collects.
 */
package com.velrevo.fingertapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class fingertappingTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Taps hand h: arm with a key, tap once per time in t (the tap times are then set to t), and
     * the first tap after 10 seconds ends the trial.
     */
    static void hand(do_fingertapping d, int h, long[] t) {
        d.mouseEntered(new MouseEvent(d, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
        d.keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
        // One release per entry of t, so the number of taps equals t.length.
        for (int i = 0; i < t.length; i++)
            d.mouseReleased(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        // The real click times are replaced by fixed ones, so the intervals are known: 1000, 1200,
        // 1450 gives 200 and 250.
        System.arraycopy(t, 0, d.tijden[h], 0, t.length);
        // Moving timestart back 10 seconds makes the next release fall past the trial's time, so
        // it ends without waiting.
        d.timestart -= 10000;
        d.mouseReleased(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
    }

    /**
     * Stand-alone: ft.prm's texts, personalia, taps of the right and the left hand saved in the
     * dossier; the report gives the mean and the standard deviation of the intervals between taps.
     */
    @Test(timeout = 60000)
    public void tikkenPerHandBewaard() throws Exception {
        new File(dir.getRoot(), "dossier").mkdir();
        // The program needs a dossier folder and a linkedlist object under its path, so both are
        // made empty beforehand.
        utils.writeObject(new LinkedHashMap(), new URL("file:" + dir.getRoot() + "/linkedlist"));
        final fingertapping[] a = new fingertapping[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            fingertapping.main(new String[0]);
            for (Component c : fingertapping.fr.getContentPane().getComponents())
                if (c instanceof fingertapping) a[0] = (fingertapping) c;
            a[0].pad = "file:" + dir.getRoot() + "/";
            a[0].Start.doClick();
            a[0].doft.pers.naam.setText("Tikker");
            a[0].doft.pers.kenmerk.setText("F1");
            ndPersonalia.dirty = true;
            a[0].doft.pers.end();
            assertTrue(a[0].doft.isShowing());
            // Right hand (index 0): intervals 200 and 250 give mean 225 and standard deviation 25.
            hand(a[0].doft, 0, new long[] {1000, 1200, 1450});
            a[0].pad = null;
            // Left hand: three intervals of 300 give mean 300 and standard deviation 0.
            hand(a[0].doft, 1, new long[] {1000, 1300, 1600, 1900});
        }});
        // After both hands, the button is back on "Start".
        assertEquals("Start", a[0].Start.getText());
        String[] regels = utils.readFile(new URL(a[0].doft.pers.getPath())).toString().split("\n");
        assertTrue(regels[regels.length - 2].startsWith("datum : "));
        // The score is the tap count per hand, 3 and 4; the tap that ends a trial is not counted.
        assertEquals("score fingertapping : 3 4", regels[regels.length - 1]);
        String rapport = "";
        // The report is gathered from every showing ndInfo window, and runs of whitespace become
        // one space so the match does not depend on the text's layout.
        for (Window w : Window.getWindows())
            if (w instanceof ndInfo && w.isShowing()) rapport += tekst(w).replaceAll("\\s+", " ");
        assertTrue(rapport.contains("intertaptijd rechts (sd)225.0 (25.0)"));
        assertTrue(rapport.contains("intertaptijd links (sd)300.0 (0.0)"));
    }

    /**
     * Recursively joins the getText of each JEditorPane in the tree; other components that are not
     * containers add nothing.
     */
    static String tekst(Container c) {
        String s = "";
        for (Component k : c.getComponents())
            s += k instanceof JEditorPane ? ((JEditorPane) k).getText() : k instanceof Container ? tekst((Container) k) : "";
        return s;
    }
}
