package com.velrevo.cdljava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;
import com.velrevo.util.utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class cdlwebTest {

    @Rule
    public StandIn web = new StandIn();

    String inst = "inst" + System.nanoTime(), naam = "Jansen" + System.nanoTime();
    File data;

    @Before
    public void setUp() throws Exception {
        data = web.tmp.newFolder("cdldata");
        cdljava.datapad = "file:" + data.getPath() + "/";
        cdljava.pers = StandIn.pers(cdljava.datapad);
        cdljava.prop.setProperty("cdlwebHost", web.url);
        cdljava.prop.setProperty("cdlwebSessies", web.url + "/sessies");
        StandIn.sql("INSERT INTO cdlweb_users (instelling, naam, password) VALUES (?, ?, ?)", inst, "Praktijk", "pw");
        cdlweb.connected = false;
        cdlweb.instelling = inst;
        cdlweb.password = "pw";
    }

    @After
    public void tearDown() throws Exception {
        StandIn.sql("DELETE FROM cdlweb_users WHERE instelling=?", inst);
        StandIn.sql("DELETE FROM uit WHERE clientId IN (SELECT id FROM clients WHERE naam=?)", naam);
        StandIn.sql("DELETE FROM clients WHERE naam=?", naam);
    }

    /** Maak Onderzoek: web client, study and invitation rows made, the invitation mailed with its link, the list uploaded. */
    @Test(timeout = 60000)
    public void maakOnderzoek() throws Exception {
        File lijsten = web.tmp.newFolder("lijsten");
        cdljava.lijstpad = "file:" + lijsten.getPath() + "/";
        utils.writeZip(new StringBuffer("Kies een antwoord.\n~\nkwis\n#\n2\nJa\nNee\n#1\nVraag?\n~\n"),
                lijsten.getPath() + "/kwis1.zip", "kwis1.lijst");
        utils.writeFile("kwis1\nnull\n", new File(data, "webstudie.que"), false);
        new File(web.folder, inst + "/templates").mkdirs();
        utils.writeFile("Beste $naam$", new File(web.folder, inst + "/templates/emailtemplate1"), false);
        utils.writeFile("Herinnering", new File(web.folder, inst + "/templates/emailtemplate2"), false);
        RegisterClient.clnt.tEmail = "piet@praktijk.nl";

        assertTrue(cdlweb.connect());
        final MaakInetOnderzoek m = new MaakInetOnderzoek();
        while (m.klaar == null || !m.isShowing()) Thread.sleep(100);
        StandIn.dossier(cdljava.pers, naam, "Kees", "01-02-1980", naam);
        SwingUtilities.invokeAndWait(() -> {
            m.onderzoek.select("webstudie");
            m.email.setText("kees@voorbeeld.nl");
            m.emailcheck.setState(true);
            m.klaar.doClick();
        });

        String client = StandIn.sql("SELECT id FROM clients WHERE naam=?", naam);
        assertNotNull(client);
        assertEquals("open", StandIn.sql("SELECT status FROM uit WHERE clientId=?", client));
        File mail = new File(web.folder, "mail");
        while (mail.list() == null || mail.list().length == 0) Thread.sleep(100);
        String tekst = new String(Files.readAllBytes(mail.listFiles()[0].toPath()));
        assertTrue(tekst, tekst.startsWith("to: kees@voorbeeld.nl\nfrom: piet@praktijk.nl\n"));
        assertTrue(tekst, tekst.contains(web.url + "/doOnderzoek.php?start=" + inst + ","));
        File lijst = new File(web.folder, inst + "/lijsten/kwis1.lijst");
        assertTrue(StandIn.wacht(lijst));
        Thread.sleep(500);
        assertTrue(new String(Files.readAllBytes(lijst.toPath())).startsWith("Kies een antwoord."));
    }

    /** Haal internetdata: a data row is appended to the matching dossier as a datum block, then deleted on the server. */
    @Test(timeout = 60000)
    public void haalInternetdata() throws Exception {
        StandIn.dossier(cdljava.pers, naam, "Kees", "01-02-1980", naam);
        StandIn.sql("DELETE FROM data");
        StandIn.sql("INSERT INTO clients (naam, voornaam, geboortedatum, kenmerk) VALUES (?, 'Kees', '1980-02-01', ?)", naam, naam);
        String client = StandIn.sql("SELECT id FROM clients WHERE naam=?", naam);
        StandIn.sql("INSERT INTO data (clientId, datum, tekst) VALUES (?, '12 december 2026 16:00', 'item eq 1: 222<br>')", client);

        new cdlweb(4);

        assertTrue(StandIn.dialog("Data halen klaar"));
        assertEquals("0", StandIn.sql("SELECT COUNT(*) FROM data"));
        File dossier = new File(data, "dossier").listFiles()[0];
        String tekst = new String(Files.readAllBytes(dossier.toPath()));
        assertTrue(tekst, tekst.endsWith("\ndatum : 12 december 2026 16:00\nitem eq 1: 222\n"));
    }

    /** Overzicht open Onderzoeken opens the sessions page of the setting (rundll32 on the PATH); the server answers it. */
    @Test(timeout = 60000)
    public void overzichtOpenOnderzoeken() throws Exception {
        File log = new File("rundll32.log");
        log.delete();
        new cdlweb(2);
        assertTrue(StandIn.wacht(log));
        Thread.sleep(500);
        String adres = new String(Files.readAllBytes(log.toPath())).trim();
        log.delete();
        assertEquals(web.url + "/sessies", adres);
        HttpURLConnection c = (HttpURLConnection) new URL(adres).openConnection();
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((inst + ":pw").getBytes()));
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Open onderzoeken"));
    }

    /** The login is checked against cdlweb_users: a wrong password gives no contact. */
    @Test(timeout = 60000)
    public void loginFout() throws Exception {
        cdlweb.password = "fout";
        FutureTask<Boolean> login = new FutureTask<Boolean>(() -> cdlweb.connect());
        new Thread(login).start();
        assertTrue(StandIn.dialog("Geen contact met CDLWeb"));
        assertFalse(login.get());
    }
}
