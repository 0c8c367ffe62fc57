/*
 * Drives the ndPersonalia personalia window in file mode on a temporary folder: refusing a second
 * dossier with the same kenmerk when uniqueness is on, building the missing index from every
 * dossier file, and sorting a dossier's sections by date. Each test passes the folder as a file
 * URI, so index and dossier paths are formed by appending names to it.
 */
package com.velrevo.util;

import static com.velrevo.util.InDatabaseKopie.antwoord;
import static com.velrevo.util.InDatabaseKopie.knop;
import static com.velrevo.util.InDatabaseKopie.typ;
import static com.velrevo.util.InDatabaseKopie.wacht;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ndPersonaliaTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** File mode, "Uniek" ticked: a new dossier with a kenmerk another dossier has (capitals too) is refused. */
    @Test
    public void uniekKenmerkWeigertTweedeDossier() throws Exception {
        // A URI of an existing directory ends in '/', so appending "linkedlist" gives a file
        // inside the folder.
        String pad = dir.getRoot().toURI().toString();
        new File(dir.getRoot(), "dossier").mkdirs();
        // An empty index is written first; without one the window starts indexing the dossier
        // folder.
        utils.writeObject(new LinkedHashMap<String, String>(), new URL(pad + "linkedlist"));
        nieuwDossier(new ndPersonalia(new TesterFrame(), true, pad, null, true), "Jansen");
        // Answers the message shown after the first dossier, so the second window can be driven.
        antwoord("OK");
        nieuwDossier(new ndPersonalia(new TesterFrame(), true, pad, null, true), "De Vries");
        Map<?, ?> index = (Map<?, ?>) utils.readObject(new URL(pad + "linkedlist"));
        // Only the first dossier is in the index; both were given kenmerk vA-2.
        assertEquals("[Jansen |  |  | vA-2]", index.keySet().toString());
    }

    /** File mode, dossiers without an index: the window that starts indexes every dossier. */
    @Test(timeout = 60000)
    public void indexeertAlleDossiers() throws Exception {
        String pad = dir.getRoot().toURI().toString();
        new File(dir.getRoot(), "dossier").mkdirs();
        utils.writeFile(":personalia: Jansen: 40: 1: 0: 0: 16-11-1950: K1: Piet: :\n", new File(dir.getRoot(), "dossier/1"), false);
        utils.writeFile(":personalia: Bakker: 50: 0: 0: 0: 01-02-1960: K2: Jan: :\n", new File(dir.getRoot(), "dossier/2"), false);
        // No index file exists, so this constructor call starts indexing both dossier files.
        new ndPersonalia(new TesterFrame(), true, pad, null);
        File index = new File(dir.getRoot(), "linkedlist");
        // The file can exist before indexing has finished, so the indexing flag is also checked.
        wacht(() -> index.exists() && !ndPersonalia.indexing);
        // TreeMap sorts the keys so the expected string does not depend on the order they were
        // written in.
        Map<?, ?> l = new TreeMap<>((Map<?, ?>) utils.readObject(new URL(pad + "linkedlist")));
        assertEquals("{Bakker | Jan | 01-02-1960 | K2=2, Jansen | Piet | 16-11-1950 | K1=1}", l.toString());
    }

    /** Sections sorted by date: two sections of one date that are not adjacent keep both, in their order. */
    @Test
    public void sorteertSectiesVanGelijkeDatum() throws Exception {
        String pad = dir.getRoot().toURI().toString();
        new File(dir.getRoot(), "dossier").mkdirs();
        utils.writeObject(new LinkedHashMap<String, String>(), new URL(pad + "linkedlist"));
        ndPersonalia p = new ndPersonalia(new TesterFrame(), true, pad, null, true);
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
        // Two dates 100000000000 ms apart, formatted as the window formats them, so d1 sorts
        // before d2.
        String d1 = "datum : " + df.format(new Date(100000000000L)) + "\n", d2 = "datum : " + df.format(new Date(200000000000L)) + "\n";
        p.databuffer = new StringBuffer(":personalia: Jansen: :\n" + d1 + "a\n" + d2 + "b\n" + d1 + "c\n");
        p.sorteerMeetmoment();
        // Section c moves up behind a, and a stays first: sections of one date keep their order.
        assertEquals(":personalia: Jansen: :\n" + d1 + "a\n" + d1 + "c\n" + d2 + "b\n", p.databuffer.toString());
        p.dispose();
    }

    static void nieuwDossier(ndPersonalia p, String naam) {
        // Every call uses kenmerk vA-2, which makes the second dossier a duplicate.
        typ(p.naam, naam);
        typ(p.kenmerk, "vA-2");
        knop(p, "Klaar").doClick();
    }
}
