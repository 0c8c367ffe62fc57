/*
 * Checks the bestand2db command-line tool against its four modes: loading dossier files into the
 * clients and data tables, rewriting index keys to the number found in data file names, testing a
 * number given as argument, and writing the index to clients.csv. Each test first lays down
 * dossier, data or index files under the working folder with the index helper and utils.writeFile,
 * calls bestand2db.main, then reads back database rows through rij, the written index, the log
 * files or captured standard output.
 */
package com.velrevo.util;

import static com.velrevo.util.InDatabaseKopie.rij;
import static com.velrevo.util.InDatabaseKopie.wacht;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** java com.velrevo.util.bestand2db [maxAantal=N | zetKenmerk | check nummer | extract], from cdljava/. */
@RunWith(InDatabaseKopie.class)
public class bestand2dbTest {
    /**
     * Prefix built from the current time, so kenmerk values written in this run match only the
     * rows this run inserts in clients.
     */
    static final String K = "T" + System.currentTimeMillis() + "-";

    /** Writes the dossier index (key naam | voornaam | geboortedatum | kenmerk, or an older form) at this place. */
    static void index(String plaats, String... sleutelBestand) throws Exception {
        // LinkedHashMap keeps the pairs in argument order, which the order-sensitive toString
        // checks in the tests depend on.
        LinkedHashMap<String, String> l = new LinkedHashMap<>();
        // Arguments come in pairs (key, dossier file name); an odd count makes the last i + 1 run
        // past the array end.
        for (int i = 0; i < sleutelBestand.length; i += 2) l.put(sleutelBestand[i], sleutelBestand[i + 1]);
        utils.writeObject(l, new URL("file:" + plaats));
    }

    @Test
    public void zetDossiersInDatabase() throws Exception {
        new File("cdldata/dossier").mkdirs();
        utils.writeFile(":personalia: Jansen: 76: 1: 0: 0: 16-11-1950: " + K + "a: Piet: :\n"
                + "datum : 12 december 2026 15:30\nitem eq 1: 231 d'r C:\\map\n", new File("cdldata/dossier/1"), false);
        utils.writeFile(":personalia: De Vries: : 0: 0: 0: : " + K + "b: Anna: :\n", new File("cdldata/dossier/2"), false);
        // The second key has an empty geboortedatum between its separators, matching the empty
        // field in dossier 2.
        index("cdldata/linkedlist", "Jansen | Piet | 16-11-1950 | " + K + "a", "1", "De Vries | Anna |  | " + K + "b", "2");
        bestand2db.main(new String[] {"maxAantal=5"});
        // Waits for bestand2db.log as the sign that the run has got far enough to check.
        wacht(() -> new File("bestand2db.log").exists());
        String sql = "SELECT naam, voornaam, geboortedatum, sexe FROM clients WHERE kenmerk=?";
        // Personalia field 1 is stored as sexe "2" and 0 as "1", and 16-11-1950 becomes the SQL
        // date 1950-11-16.
        assertEquals(asList("Jansen", "Piet", "1950-11-16", "2"), rij(sql, K + "a"));
        assertEquals(asList("De Vries", "Anna", null, "1"), rij(sql, K + "b"));
        // The item line's quote and backslash must arrive unchanged in data, and the datum line's
        // date ends up in the datum column.
        assertEquals(asList("2026-12-12", "item eq 1: 231 d'r C:\\map"), rij("SELECT DATE(datum), data FROM data WHERE clientId=?",
                rij("SELECT id FROM clients WHERE kenmerk=?", K + "a").get(0)));
    }

    @Test
    public void zetKenmerkNeemtUmcgNummerUitBestandsnaam() throws Exception {
        // Key kenmerk "afname 1" is to be replaced by the number in the name of the data file with
        // the same personalia.
        index("cdldata/linkedlist", "Jansen | Piet | 16-11-1950 | afname 1", "1", "De Vries | Anna |  | K2", "2");
        new File("cdldata/data").mkdirs();
        utils.writeFile(":personalia: Jansen: 76: 0: 0: 0: 16-11-1950: afname 1: Piet: :\n", new File("cdldata/data/1234566.eq"), false);
        utils.writeFile(":personalia: De Vries: : 0: 0: 0: : K2: Anna: :\n", new File("cdldata/data/devries.eq"), false);
        utils.writeFile(":personalia:Bakker:50:0:0:0:::\n", new File("cdldata/data/1234566.rt"), false); // empty fields at the end
        bestand2db.main(new String[] {"zetKenmerk"});
        Map<?, ?> l = (Map<?, ?>) utils.readObject(new URL("file:cdldata/linkedlist2"));
        // Only the Jansen key changes, to 1234566; devries.eq has no number as its name, so its K2
        // stays.
        assertEquals("{De Vries | Anna |  | K2=2, Jansen | Piet | 16-11-1950 | 1234566=1}", l.toString());
        String log = new String(Files.readAllBytes(new File("zetKenmerk.log").toPath()));
        assertTrue(log, log.contains("afname 1\tkenmerk gezet\n"));
        assertTrue(log, log.contains("Bakker |  | \tBestand niet in dossiers gevonden\t1234566.rt"));
        // The log must end with the K2 key listed under keys whose kenmerk is not such a number.
        assertTrue(log, log.endsWith("************\n\nKenmerk geen umcgnummer: \tDe Vries | Anna |  | K2\n"));
    }

    @Test
    public void checkToetstUmcgNummer() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PrintStream o = System.out;
        // Output goes to b; the finally block puts the old stream back so a failing call cannot
        // leave System.out redirected.
        System.setOut(new PrintStream(b, true));
        try {
            bestand2db.main(new String[] {"check", "1234566"});
            bestand2db.main(new String[] {"check", "1234567"});
        } finally {
            System.setOut(o);
        }
        // One argument is accepted and the other refused; each check prints a single line.
        assertEquals("args[1]==UMCGnummer? true\nargs[1]==UMCGnummer? false\n", b.toString());
    }

    @Test
    public void extractSchrijftClientsCsv() throws Exception {
        // This index lies in the working folder itself, not under cdldata.
        index("linkedlist", "Jansen | Piet | 16-11-1950 | K1", "1797089452976", "Bakker | Jan | 01-02-1960 | 1234566", "1797089452977");
        bestand2db.main(new String[] {"extract"});
        // Key separators " | " turn into " , "; the entry whose kenmerk is 1234566 is written
        // without its file name.
        assertEquals("Jansen , Piet , 16-11-1950 , K1,1797089452976\nBakker , Jan , 01-02-1960 , 1234566\n", new String(Files.readAllBytes(new File("clients.csv").toPath())));
    }
}
