/*
 * Tests the SPSS export in database mode. Before each test it checks that MariaDB answers and
 * rewrites check.properties to dataOpslag=database; after each test it restores the original text.
 * client saves a client and one score line through ndPersonalia. The test then clicks through the
 * windows Spssfile opens (personalia, Kies Records, Show data), finding them with SpssfileTest's
 * helpers, and checks that spssData.xls holds both clients' scores.
 */
package com.velrevo.spssdata;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SPSS export with dataOpslag=database: the dossiers come from MariaDB (cdljava/cdljava.sql, see README). */
public class SpssDatabaseTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** check.properties of the throw-away copy of cdljava/ the tests run in */
    final Path check = new File("properties/check.properties").toPath();
    String bestanden;

    @Before
    public void databaseModus() throws Exception {
        Properties p = new Properties();
        p.load(new FileInputStream("properties/db.properties"));
        try {
            // A short login timeout makes an unreachable server fail within seconds.
            DriverManager.setLoginTimeout(5);
            // The connection is only opened and closed to prove that the database is reachable.
            DriverManager.getConnection(p.getProperty("dbUrl"), p.getProperty("dbUser"), p.getProperty("dbPassword")).close();
        } catch (Exception e) {
            fail("MariaDB niet bereikbaar: " + e + "\nStart de server en maak de database met cdljava/cdljava.sql (README, .ci/run).");
        }
        // ISO_8859_1 maps each byte to one char and back, so the restored file has exactly its old
        // bytes.
        bestanden = new String(Files.readAllBytes(check), ISO_8859_1);
        // Every dataOpslag=value is removed before the new line is appended, so database is the
        // only setting left.
        Files.write(check, (bestanden.replaceAll("dataOpslag=\\w*", "") + "\ndataOpslag=database\n").getBytes(ISO_8859_1));
        // The export writes spssData.xls under datapad, which here is the temporary folder.
        cdljava.datapad = "file:" + dir.getRoot() + "/";
    }

    @After
    public void bestandenModus() throws Exception {
        // @After runs even when the test fails, so the copy never stays in database mode.
        Files.write(check, bestanden.getBytes(ISO_8859_1));
    }

    /** A client with one measurement of now, saved as the personalia window and a test do; gives its id. */
    static int client(String kenmerk, String regel) {
        // A personalia window on a TesterFrame, with datapad as its data location.
        ndPersonalia p = new ndPersonalia(new TesterFrame(), true, cdljava.datapad, null, true);
        p.naam.setText("Jansen");
        p.geboortedatum.setText("16-11-1950");
        p.kenmerk.setText(kenmerk);
        // The client is saved first; the score line is then added to databuffer and saved as that
        // client's measurement, and dbClientIndex gives its id.
        p.saveClient();
        p.setVelden(1); // the newest in the recent list
        p.databuffer.append(regel + "\n");
        p.saveData();
        return p.dbClientIndex;
    }

    /** Start, the newest dossier as example (Klaar), its doolhoven line ticked, Verwerk, Export: both clients' rows. */
    @Test(timeout = 60000)
    public void exportLeestDatabase() throws Exception {
        // A timestamp in the kenmerk keeps this run's clients apart from earlier rows in the same
        // database, so the regexes find only them.
        String k = "S" + System.currentTimeMillis();
        client(k + "a", "score doolhoven : 29016 152 0 8");
        final int id = client(k + "b", "score doolhoven : 1 2 3 4");
        final Spssfile s = new Spssfile();
        SwingUtilities.invokeAndWait(() -> s.Start.doClick());
        // The personalia window opened by Start, found through SpssfileTest.venster.
        final ndPersonalia p = (ndPersonalia) SpssfileTest.venster(ndPersonalia.class, null);
        SwingUtilities.invokeAndWait(() -> {
            // The second client is loaded as the example dossier before the window is closed with
            // end().
            p.getPers(id);
            ndPersonalia.dirty = false;
            p.end();
        });
        final Window kies = SpssfileTest.venster(Frame.class, "Kies Records");
        SwingUtilities.invokeAndWait(() -> {
            JTable t = (JTable) SpssfileTest.zoek(kies, JTable.class, null);
            // Ticks column 0 of every row whose column 1 starts with "score doolhoven".
            for (int i = 0; i < t.getRowCount(); i++)
                if (t.getValueAt(i, 1).toString().startsWith("score doolhoven")) t.setValueAt(true, i, 0);
            ((AbstractButton) SpssfileTest.zoek(kies, AbstractButton.class, "Verwerk")).doClick();
        });
        final Window show = SpssfileTest.venster(Frame.class, "Show data");
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) SpssfileTest.zoek(show, AbstractButton.class, "Export")).doClick());
        String xls = utils.readFile(new File(dir.getRoot(), "spssData.xls")).toString();
        // The file starts with the header "leeftijd\tsexe", and client a's row ends with its four
        // scores, each followed by a tab.
        assertTrue(xls, xls.matches("(?s)leeftijd\tsexe.*\t" + k + "a\t[^\n]*\t29016\t152\t0\t8\t\n.*"));
        // Client b's row is present too, so the export covers every matching client, not only the
        // example.
        assertTrue(xls, xls.matches("(?s).*\t" + k + "b\t[^\n]*\t1\t2\t3\t4\t\n.*"));
    }
}
