/*
 * Checks that constructing Update(null) fetches a jar from the StandIn server's update folder and
 * runs it. The test builds that jar itself from the nested class Nieuw, whose only action is to
 * write update.log in its working directory. The assertions need the fetched update.jar to match
 * the served jar byte for byte, and they need update.log to appear in this test's working
 * directory. The finally block deletes both files so a later run cannot pass on leftovers.
 */
package com.velrevo.cdljava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;

public class UpdateTest {

    @Rule
    public StandIn web = new StandIn();

    /** Stands in for the installer's update jar (not built yet): marks that it was started in the install folder. */
    public static class Nieuw {
        public static void main(String[] args) throws Exception {
            FileWriter w = new FileWriter("update.log");
            w.write("bijgewerkt\n");
            w.close();
        }
    }

    /** Update via internet fetches the update jar from updateUrl into the install folder and starts it there. */
    @Test(timeout = 60000)
    public void update() throws Exception {
        // The jar goes under web.folder/update, which is the path the update is expected to be
        // downloaded from.
        File jar = new File(web.folder, "update/update.jar");
        jar.getParentFile().mkdirs();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Main-Class points at Nieuw, so running the jar with plain java -jar starts Nieuw.main.
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Nieuw.class.getName());
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
        String naam = Nieuw.class.getName().replace('.', '/') + ".class";
        out.putNextEntry(new JarEntry(naam));
        // Reading the class bytes through toURI and File only works when Nieuw was compiled to a
        // directory on the classpath, not packed inside a jar.
        out.write(Files.readAllBytes(new File(Nieuw.class.getResource("/" + naam).toURI()).toPath()));
        out.close();
        // Both paths are relative, so they resolve against the working directory, which serves as
        // the install folder.
        File opgehaald = new File("update.jar"), log = new File("update.log");
        try {
            new Update(null);
            assertArrayEquals(Files.readAllBytes(jar.toPath()), Files.readAllBytes(opgehaald.toPath()));
            // Nieuw writes update.log relative to its own working directory, so finding it here
            // shows the jar was started in this folder.
            assertTrue(StandIn.wacht(log));
        } finally {
            opgehaald.delete();
            log.delete();
        }
    }
}
