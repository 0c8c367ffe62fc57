package com.valtelin;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateLinkTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** "Maak Icon" ends with System.exit, so the form runs in a JVM of its own, in a copy of the
     * install folder's jars/ with the home folder (and its Bureaublad) in the temp folder. Its class
     * path is jars/cdljava.jar as the build makes it (the classes through its Class-Path, the entry
     * jars/Win32Util.dll that the form copies out), here with this test's class path. */
    @Test public void maakIconMakesTheStartAndManualLinksOnTheDesktop() throws Exception {
        File dir = tmp.getRoot(), buro = tmp.newFolder("Bureaublad"), jars = tmp.newFolder("jars");
        String lib = System.mapLibraryName("Win32Util"), cp = "";
        Files.copy(new File("../cdljava/jars", lib).toPath(), new File(jars, lib).toPath());
        // Class-Path takes URLs separated by spaces; file URIs make every entry absolute and
        // escape any spaces in paths.
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) cp += new File(e).toURI() + " ";
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().put(Attributes.Name.CLASS_PATH, cp);
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(jars, "cdljava.jar")), m)) {
            jar.putNextEntry(new JarEntry("jars/Win32Util.dll"));
            Files.copy(new File("../cdljava/jars/Win32Util.dll").toPath(), jar);
        }
        // user.home points the form's desktop folder at the temp folder, and the working directory
        // makes the relative jars/cdljava.jar resolve to the copy.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + dir, "-cp", "jars/cdljava.jar", "com.valtelin.CreateLinkTest")
                .directory(dir).inheritIO().start();
        // A form that hangs is killed; the exit code it then returns is not 0, so the assertion
        // below fails.
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        assertEquals(0, p.waitFor());
        assertTrue(new File(jars, "Win32Util.dll").exists());
        String start = new String(Files.readAllBytes(new File(buro, "Start CDLJava.lnk").toPath()), "UTF-8");
        // The start link must run the jar with the data and list folders as arguments.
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
            // Reaching this exit means the form did not exit by itself; any exception lands here
            // too, and both make the child return 1.
            System.exit(1);
        }
    }
}
