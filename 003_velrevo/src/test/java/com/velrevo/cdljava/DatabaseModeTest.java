package com.velrevo.cdljava;

import static com.velrevo.util.InDatabaseKopie.antwoord;
import static com.velrevo.util.InDatabaseKopie.knop;
import static com.velrevo.util.InDatabaseKopie.rij;
import static com.velrevo.util.InDatabaseKopie.typ;
import static com.velrevo.util.InDatabaseKopie.wacht;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.velrevo.util.InDatabaseKopie;
import com.velrevo.util.ndPersonalia;

/** The program's dossier jobs with dataOpslag=database, against MariaDB. */
@RunWith(InDatabaseKopie.class)
public class DatabaseModeTest {
    /**
     * The run's time in this prefix keeps every kenmerk of this run apart from those of earlier
     * runs, so each lookup by kenmerk below matches only this run's client.
     */
    static final String K = "T" + System.currentTimeMillis() + "-";
    static ndPersonalia pers;

    /** Registers the demo as the form's Klaar does, then starts the program. */
    @BeforeClass
    public static void start() throws Exception {
        RegisterClient r = new RegisterClient(null);
        r.tLicentienummer.setText("demopret");
        assertTrue(r.check());
        r.schrijf();
        cdljava.main(new String[0]);
        // The tests drive cdljava.THIS and cdljava.pers, so they may only start once the main
        // window is showing.
        wacht(() -> cdljava.THIS != null && cdljava.THIS.isShowing());
        pers = cdljava.pers;
        ndOptions.opt.feedback = false; // Extra > Options: no report after a questionnaire
    }

    @Test
    public void startPersonaliaMaaktClient() throws Exception {
        nieuweClient(K + "a");
        assertEquals(Arrays.asList("Jansen", "Piet", "1950-11-16", "2"),
                rij("SELECT naam, voornaam, geboortedatum, sexe FROM clients WHERE kenmerk=?", K + "a"));
    }

    @Test
    public void zoekDossierVindtClient() throws Exception {
        nieuweClient(K + "b");
        menu("Start Personalia");
        typ(pers.kenmerk, K + "b");
        knop(pers, "Zoek dossier").doClick();
        // Two entries: the hit is the one at index 1, which is the one selected next.
        assertEquals(2, pers.hits.getItemCount());
        pers.hits.setSelectedIndex(1);
        assertEquals("Jansen", pers.naam.getText());
        // Typed as 16-11-1950, stored as 1950-11-16 (see startPersonaliaMaaktClient), and shown
        // again in the typed form.
        assertEquals("16-11-1950", pers.geboortedatum.getText());
        // sexList index 1, as set in vulIn, shows as Vrouw here and is stored as sexe "2".
        assertEquals("Vrouw", pers.sexList.getSelectedItem());
        knop(pers, "Klaar").doClick();
    }

    @Test
    public void recenteClientsInKeuzelijst() throws Exception {
        nieuweClient(K + "c");
        menu("Start Personalia");
        // The client just made is the entry at index 1, and each entry ends with "|" and the
        // kenmerk.
        assertTrue(pers.hits.getItemAt(1).toString().endsWith("|" + K + "c"));
        pers.hits.setSelectedIndex(1);
        assertEquals(K + "c", pers.kenmerk.getText());
        knop(pers, "Klaar").doClick();
    }

    /** A new dossier typed into the list's personalia form (not picked): the answers go under its id. */
    @Test
    public void vragenlijstKomtInData() throws Exception {
        // The list is made first: it opens the personalia window that vulIn then fills.
        ndLijst l = new ndLijst(cdljava.THIS, "eq");
        wacht(() -> pers.isShowing());
        vulIn(K + "d");
        beantwoord(l, 2, 3, 1);
        String id = rij("SELECT id FROM clients WHERE kenmerk=?", K + "d").get(0);
        // The answers 2, 3 and 1 are stored together as "231". The line break becomes <br>.
        assertEquals(Collections.singletonList("item eq 1: 231<br>"), rij("SELECT data FROM data WHERE clientId=?", id));
    }

    /** Answers holding an apostrophe and a backslash are stored as typed. */
    @Test
    public void dataMetApostrofEnBackslash() throws Exception {
        String id = nieuweClient(K + "g");
        // The \n at the end is stored as <br>. The apostrophe and the backslash must come back
        // unchanged.
        pers.databuffer = new StringBuffer("opmerking: d'r staat C:\\map\n");
        pers.saveData();
        assertEquals(Collections.singletonList("opmerking: d'r staat C:\\map<br>"), rij("SELECT data FROM data WHERE clientId=?", id));
    }

    @Test
    public void scorenLeestDataTerug() throws Exception {
        nieuweClient(K + "e");
        neemAf(K + "e", 2, 3, 1);
        pers.leeg(); // as Bestand > Scoren
        pers.nextframe = null;
        pers.setVisible(true);
        scoren s = new scoren(2);
        kies(K + "e");
        // Waits at most 60 s for scoren to finish. The assertion then reads whatever results it
        // holds.
        s.join(60000);
        // The answers were 2, 3 and 1, yet the expected total is 5.0, not their sum of 6. The
        // score comes from the list's key, not from the answer numbers.
        assertTrue(s.results.toString(), s.results.toString().contains("Schaal: Totaal score:5.0"));
    }

    @Test
    public void dossiermanagerLaadtEnVerwijdert() throws Exception {
        String id = nieuweClient(K + "f");
        neemAf(K + "f", 1, 1, 1);
        ManageDossiers m = new ManageDossiers(cdljava.THIS);
        int r = 0;
        while (!(K + "f").equals(m.table.getValueAt(r, 4))) r++;
        m.table.changeSelection(r, 1, false, false); // the click on the row
        m.table.editCellAt(r, 1);
        ((ManageDossiers.buttonEditor) m.table.getCellEditor()).button.doClick();
        assertTrue(m.tx.getText(), m.tx.getText().contains("item eq 1: 111"));
        // This is set up before the click that asks for confirmation.
        antwoord("Ja");
        m.verwijder.doClick();
        // The row stays in the table, marked in column 0. The client and its data rows are gone
        // from both tables.
        assertEquals("VERWIJDERD", m.table.getValueAt(r, 0));
        assertEquals(Collections.emptyList(), rij("SELECT * FROM clients WHERE id=?", id));
        assertEquals(Collections.emptyList(), rij("SELECT * FROM data WHERE clientId=?", id));
        m.dispose();
    }

    static void menu(String item) {
        // The main window acts on the menu item's text, used here as the action command.
        cdljava.THIS.actionPerformed(new ActionEvent(cdljava.THIS, 0, item));
    }

    /** Bestand > Start Personalia: a new client Piet Jansen (Vrouw) with this kenmerk; gives its id. */
    static String nieuweClient(String kenmerk) throws Exception {
        menu("Start Personalia");
        vulIn(kenmerk);
        // The first row is enough, because K makes the kenmerk unique.
        return rij("SELECT id FROM clients WHERE kenmerk=?", kenmerk).get(0);
    }

    /** In the open personalia window: Piet Jansen (Vrouw) with this kenmerk, Klaar. */
    static void vulIn(String kenmerk) {
        typ(pers.naam, "Jansen");
        typ(pers.voornaam, "Piet");
        typ(pers.geboortedatum, "16-11-1950");
        typ(pers.kenmerk, kenmerk);
        // Index 1 is Vrouw.
        pers.sexList.setSelectedIndex(1);
        knop(pers, "Klaar").doClick();
    }

    /** In the open personalia window: Zoek dossier on the kenmerk, take the hit, Klaar. */
    static void kies(String kenmerk) throws Exception {
        wacht(() -> pers.isShowing());
        typ(pers.kenmerk, kenmerk);
        knop(pers, "Zoek dossier").doClick();
        pers.hits.setSelectedIndex(1);
        knop(pers, "Klaar").doClick();
    }

    /** Bestand > Start vragenlijstafname, list eq, for this client: Start, the answers, Klaar. */
    static void neemAf(String kenmerk, int... antwoorden) throws Exception {
        // The list must exist before kies, because the list opens the personalia window in which
        // kies picks the client.
        ndLijst l = new ndLijst(cdljava.THIS, "eq");
        kies(kenmerk);
        beantwoord(l, antwoorden);
    }

    /** The list's info window: Start, the answers, Klaar. */
    static void beantwoord(ndLijst l, int... antwoorden) throws Exception {
        // Waits for the info window, with the list's own Klaar button not yet visible, before
        // pressing Start.
        wacht(() -> l.info != null && l.info.isShowing() && l.ready != null && !l.ready.isVisible());
        l.info.ready.doClick();
        wacht(() -> l.isShowing());
        for (int a : antwoorden) {
            l.verwerkAntwoord(a);
            l.volgendeVraag();
        }
        l.ready.doClick();
        // Waits until the list window is gone, so that the stored answers can be queried.
        wacht(() -> !l.isDisplayable());
    }
}
