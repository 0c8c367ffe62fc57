package com.velrevo;

import com.velrevo.util.ndPersonalia;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/** What the participant and the examiner do in the windows every test shares. */
public class Deelnemer {
    /** The data folder has its dossier folder, so ndPersonalia indexes it instead of making it and exiting. */
    public static void datamap(String pad) {
        new File(pad, "dossier").mkdirs();
    }

    /** Waits for the dossier index, fills in name, age and a new kenmerk, and presses Klaar. */
    public static void personalia(final ndPersonalia p) throws Exception {
        while (ndPersonalia.indexing || !new File(p.pad.replaceFirst("file:", ""), "linkedlist").exists()) Thread.sleep(50);
        edt(new Runnable() { public void run() {
            p.naam.setText("Proef");
            p.naam.postActionEvent();
            p.lft.setText("40");
            // A nanoTime kenmerk differs on every run, so each run gets a new dossier entry.
            p.kenmerk.setText("" + System.nanoTime());
            p.end();
        }});
    }

    /** The dossier text, once it holds the given line start (the test saves it last). */
    public static String dossier(ndPersonalia p, String regel) throws Exception {
        File f = new File(p.getPath().replaceFirst("file:", ""));
        String s = "";
        // This polls without a limit of its own; the caller's test timeout ends it.
        while (s.indexOf(regel) < 0) {
            Thread.sleep(50);
            if (f.exists()) s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        }
        return s;
    }

    public static void edt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an exception in r comes back wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }
}
