package com.valtelin;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateLinkTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** "Maak Icon" ends with System.exit, so the form runs in a JVM of its own, in a copy of the
     * install folder's jars/ with the home folder (and its Bureaublad) in the temp folder. */
    @Test public void maakIconMakesTheStartAndManualLinksOnTheDesktop() throws Exception {
        File dir = tmp.getRoot(), buro = tmp.newFolder("Bureaublad");
        String lib = System.mapLibraryName("Win32Util");
        Files.copy(new File("../cdljava/jars", lib).toPath(), new File(tmp.newFolder("jars"), lib).toPath());
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), "com.valtelin.CreateLinkTest")
                .directory(dir).inheritIO().start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        assertEquals(0, p.waitFor());
        String start = new String(Files.readAllBytes(new File(buro, "Start CDLJava.lnk").toPath()), "UTF-8");
        assertTrue(start.contains("Arguments= -jar jars/cdljava.jar cdldata lijsten"));
        assertTrue(new File(buro, "Handleiding CDLJava.lnk").exists());
    }

    /** In the child: the form as main shows it, then "Maak Icon"; it exits 0 only when both links are made. */
    public static void main(String[] arg) {
        try {
            CreateLink form = new CreateLink();
            form.init();
            form.klaar.doClick();
        } finally {
            System.exit(1);
        }
    }
}
