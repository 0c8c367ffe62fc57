package com.velrevo.InstallTester;

import com.velrevo.cdljava.cdljava;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The built installer and update jars, each in a JVM of its own (both end with System.exit) with
 * the jar as its class path, as java -jar gives it. The install goes into a fresh folder in the temp
 * folder, whose home (with Desktop and Menu Start) is the user's; the program and the update run in
 * that install. */
public class InstallTesterTest {
    /**
     * One folder for the whole class. The install runs once, and all tests read it.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    static File home, dir;

    @BeforeClass public static void install() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "Desktop").mkdir();
        // The links are written into these two folders, so both must exist.
        new File(home, "Menu Start").mkdir();
        // main installs into "nieuw" under its working folder, which is the temp root here.
        dir = new File(tmp.getRoot(), "nieuw/cdljava");
        assertEquals(0, run(tmp.getRoot(), new File("target/installcdljava.jar").getAbsolutePath()));
    }

    /** java with cp before this test's class path, in the folder wd, output to target/kind.log; cp is also main's argument */
    static int run(File wd, String cp) throws Exception {
        // The user home points the child at the temp home. cp comes first, so the jar's classes
        // win over the test class path.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
                "-cp", cp + File.pathSeparator + System.getProperty("java.class.path"), InstallTesterTest.class.getName(), cp)
                .directory(wd).redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File("target/kind.log"))).start();
        // A child still running after 60 s is killed. Exit code 0 can only come from the jar's own
        // System.exit, because main ends with 1.
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        return p.waitFor();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test public void wizardInstallsTheJarIntoTheFreshFolder() throws Exception {
        assertTrue(new File(dir, "properties/db.properties").exists());
        assertTrue(new File(dir, "jars/Win32Util.dll").exists());
        // The test classes must not be copied into the install.
        assertFalse(new File(dir, "com/velrevo/InstallTester").exists());
        assertTrue(read(new File(dir, "installatieCDLJava.log")).contains("help/nl/agree"));
    }

    @Test public void startAndManualLinksAreMadeOnDesktopAndInStartMenu() throws Exception {
        for (String f : new String[] {"Desktop", "Menu Start"}) {
            assertTrue(read(new File(home, f + "/Start CDLJava.lnk")).contains("WorkingDirectory=" + dir + "\n"));
            assertTrue(read(new File(home, f + "/Handleiding CDLJava.lnk")).contains("/html/nl/cdl/index.html"));
        }
    }

    /** The program's first start in the installed folder, with its jars: it makes the dossier index there and ends. */
    @Test public void programStartsFromTheInstalledFolder() throws Exception {
        assertEquals(0, run(dir, "." + File.pathSeparator + "jars/*"));
        assertTrue(new File(dir, "cdldata/linkedlist").exists());
    }

    /** An older Win32Util.dll is replaced and kept in oldFiles_<date>, as is the file moveFiles.txt lists. */
    @Test public void updateReplacesFilesAndKeepsTheOldOnesInTheBackupFolder() throws Exception {
        File dll = new File(dir, "jars/Win32Util.dll");
        // This content stands for an older dll, so the replacement and the backup can both be
        // checked.
        Files.write(dll.toPath(), "oud".getBytes());
        assertEquals(0, run(dir, new File("target/update.jar").getAbsolutePath()));
        File[] old = dir.listFiles((d, n) -> n.startsWith("oldFiles_"));
        assertFalse(old[0].getName().contains(":")); // a name that Windows takes too
        assertEquals("oud", read(new File(old[0], "jars/Win32Util.dll")));
        assertTrue(new File(old[0], "InstallatieWelkom.html").exists());
        assertFalse(new File(dir, "InstallatieWelkom.html").exists());
        // The new dll is byte-for-byte the one in ../cdljava/jars.
        assertArrayEquals(Files.readAllBytes(new File("../cdljava/jars/Win32Util.dll").toPath()), Files.readAllBytes(dll.toPath()));
        assertTrue(read(new File(dir, "update.log")).contains("Bestanden geupdate"));
    }

    /** With more than its jar on the class path the update can not read itself: it logs that and ends. */
    @Test public void updateWithoutItsJarAsClassPathLogsTheErrorAndEnds() throws Exception {
        File wd = tmp.newFolder("los");
        String cp = "." + File.pathSeparator + new File("target/update.jar").getAbsolutePath();
        assertEquals(0, run(wd, cp));
        // With more than its jar on the class path, the log holds the class path followed by " (".
        assertTrue(read(new File(wd, "update.log")).contains("\n" + cp + " ("));
    }

    /** In the child: every message is closed with OK as it comes; a jar a[0] is the class path, as
     * under java -jar, else the program starts. The wizard is clicked through; on the licence step
     * "Volgende" must be refused until "Ik, accepteer"; it installs into the folder "nieuw". */
    public static void main(String[] a) throws Exception {
        // Every 300 ms all showing dialogs are disposed, so modal messages never block the run.
        new Timer(300, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) w.dispose();
        }).start();
        if (!a[0].endsWith(".jar")) {
            cdljava.main(new String[0]);
            return;
        }
        // Only the jar, as under java -jar, so the jar can find itself through java.class.path.
        System.setProperty("java.class.path", a[0]);
        try {
            // The update ends the JVM itself. The wizard below runs only for the installer.
            if (a[0].endsWith("update.jar")) updateFiles.main(a);
            InstallCDLJAVA w = new InstallCDLJAVA();
            SwingUtilities.invokeAndWait(() -> { w.verder.doClick(); w.verder.doClick(); });
            // After two presses the licence panel must still be showing, before acceptance.
            // Otherwise exit 2.
            if (!w.licPanel.isShowing()) System.exit(2);
            SwingUtilities.invokeAndWait(() -> { w.yes.setSelected(true); w.verder.doClick(); w.textDir.setText(new File("nieuw").getAbsolutePath()); });
            SwingUtilities.invokeAndWait(w.verder::doClick);
        } finally {
            // Reached only if the jar did not end the JVM itself. Exit 1 then fails the test.
            System.exit(1);
        }
    }
}
