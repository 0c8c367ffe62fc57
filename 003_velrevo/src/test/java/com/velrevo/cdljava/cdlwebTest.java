/*
 * Tests the web functions of class cdlweb and MaakInetOnderzoek against the StandIn server and its
 * database. They create a study, fetch data into a dossier, open the sessions page and log in.
 * setUp points cdljava's data path and cdlweb host properties at the StandIn server, inserts a
 * user row for a per-instance institution, and resets cdlweb's static login fields to not
 * connected. tearDown removes the rows keyed on that institution and the client surname. Because
 * the names carry System.nanoTime, rows left by other runs or instances do not interfere.
 */
package com.velrevo.cdljava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;
import com.velrevo.util.utils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class cdlwebTest {

    @Rule
    public StandIn web = new StandIn();

    /**
     * Both values are unique per test instance, and tearDown's LIKE naam% pattern also covers the
     * extra client whose surname is naam plus "s".
     */
    String inst = "inst" + System.nanoTime(), naam = "Jansen" + System.nanoTime();
    File data;

    @Before
    public void setUp() throws Exception {
        data = web.tmp.newFolder("cdldata");
        // datapad is a file: URL ending in a slash, so relative names can be appended to it
        // directly.
        cdljava.datapad = "file:" + data.getPath() + "/";
        cdljava.pers = StandIn.pers(cdljava.datapad);
        cdljava.prop.setProperty("cdlwebHost", web.url);
        cdljava.prop.setProperty("cdlwebSessies", web.url + "/sessies");
        StandIn.sql("INSERT INTO cdlweb_users (instelling, naam, password) VALUES (?, ?, ?)", inst, "Praktijk", "pw");
        // Resetting the static connected flag makes each test log in again instead of reusing a
        // connection from an earlier test.
        cdlweb.connected = false;
        cdlweb.instelling = inst;
        cdlweb.password = "pw";
    }

    @After
    public void tearDown() throws Exception {
        StandIn.sql("DELETE FROM cdlweb_users WHERE instelling=?", inst);
        // The rows in uit are removed before their clients, while the subquery can still find the
        // client ids.
        StandIn.sql("DELETE FROM uit WHERE clientId IN (SELECT id FROM clients WHERE naam LIKE ?)", naam + "%");
        StandIn.sql("DELETE FROM clients WHERE naam LIKE ?", naam + "%");
    }

    /**
     * Maak Onderzoek: web client, study and invitation rows made (not for a stored client whose names begin
     * with the dossier's), the invitation mailed with its link, the list uploaded; afterwards the program's
     * own data server account is back.
     */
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
        // This address becomes the sender, as the from: header assertion below confirms.
        RegisterClient.clnt.tEmail = "piet@praktijk.nl";

        // A client whose surname starts with the dossier's surname already exists, so the later
        // exact-name lookup proves a new row was made instead of this one being reused.
        StandIn.sql("INSERT INTO clients (naam, voornaam, geboortedatum, kenmerk) VALUES (?, 'Kees', '1980-02-01', ?)", naam + "s", naam + "s");
        assertTrue(cdlweb.connect());
        // The dialog is built and shown asynchronously, so the loop waits until its klaar button
        // exists and the dialog is showing before driving it.
        final MaakInetOnderzoek m = new MaakInetOnderzoek();
        while (m.klaar == null || !m.isShowing()) Thread.sleep(100);
        StandIn.dossier(cdljava.pers, naam, "Kees", "01-02-1980", naam);
        // All field changes and the click run together on the event thread, and invokeAndWait
        // returns only after the click handler has finished.
        SwingUtilities.invokeAndWait(() -> {
            m.onderzoek.select("webstudie");
            m.email.setText("kees@voorbeeld.nl");
            m.emailcheck.setState(true);
            m.klaar.doClick();
        });

        // The lookup uses naam=, which excludes the naam+"s" row inserted earlier.
        String client = StandIn.sql("SELECT id FROM clients WHERE naam=?", naam);
        assertNotNull(client);
        assertEquals("open", StandIn.sql("SELECT status FROM uit WHERE clientId=?", client));
        File mail = new File(web.folder, "mail");
        while (mail.list() == null || mail.list().length == 0) Thread.sleep(100);
        String tekst = new String(Files.readAllBytes(mail.listFiles()[0].toPath()));
        assertTrue(tekst, tekst.startsWith("to: kees@voorbeeld.nl\nfrom: piet@praktijk.nl\n"));
        assertTrue(tekst, tekst.contains(web.url + "/doOnderzoek.php?start=" + inst + ","));
        File lijst = new File(web.folder, inst + "/lijsten/kwis1.lijst");
        // The file can appear before it is fully written, so the test sleeps briefly before
        // reading it back.
        assertTrue(StandIn.wacht(lijst));
        Thread.sleep(500);
        assertTrue(new String(Files.readAllBytes(lijst.toPath())).startsWith("Kies een antwoord."));
        // The last check confirms utils.secret was switched back to the program's own account
        // after the work under the institution's login.
        assertEquals("gast:gast", utils.secret);
    }

    /** Haal internetdata: a data row is appended to the matching dossier as a datum block, a line per <br>, then deleted on the server. */
    @Test(timeout = 60000)
    public void haalInternetdata() throws Exception {
        StandIn.dossier(cdljava.pers, naam, "Kees", "01-02-1980", naam);
        // The whole data table is emptied, so the count of 0 checked later can only come from this
        // row being deleted.
        StandIn.sql("DELETE FROM data");
        StandIn.sql("INSERT INTO clients (naam, voornaam, geboortedatum, kenmerk) VALUES (?, 'Kees', '1980-02-01', ?)", naam, naam);
        String client = StandIn.sql("SELECT id FROM clients WHERE naam=?", naam);
        // The <br> separators in the text are expected to become separate dossier lines under a
        // datum line.
        StandIn.sql("INSERT INTO data (clientId, datum, tekst) VALUES (?, '12 december 2026 16:00', 'item eq 1: 222<br>item kwis1 1: 12<br>')", client);

        new cdlweb(4);

        // The dialog marks the end of the fetch, so the database and dossier checks run only after
        // it appears.
        assertTrue(StandIn.dialog("Data halen klaar"));
        assertEquals("0", StandIn.sql("SELECT COUNT(*) FROM data"));
        File dossier = new File(data, "dossier").listFiles()[0];
        String tekst = new String(Files.readAllBytes(dossier.toPath()));
        assertTrue(tekst, tekst.endsWith("\ndatum : 12 december 2026 16:00\nitem eq 1: 222\nitem kwis1 1: 12\n"));
    }

    /** Haal internetdata from a server that can't be reached does not report the data as brought over. */
    @Test(timeout = 60000)
    public void haalInternetdataZonderServer() throws Exception {
        // Marking the session as connected skips the login, so the request goes straight to a
        // loopback port where no server is expected to listen.
        cdlweb.connected = true;
        cdlweb.webHost = "http://127.0.0.1:1";
        new cdlweb(4);
        JDialog d = cdljavaTest.venster(JDialog.class, "Data halen klaar");
        String melding = cdljavaTest.zoek(d, JOptionPane.class, null).getMessage().toString();
        d.dispose();
        assertEquals("Geen data beschikbaar!", melding);
    }

    /** Overzicht open Onderzoeken opens the sessions page of the setting (rundll32 on the PATH); the server answers it. */
    @Test(timeout = 60000)
    public void overzichtOpenOnderzoeken() throws Exception {
        File log = new File("rundll32.log");
        log.delete();
        // The page is opened through an external program on the PATH, which writes the address it
        // received to rundll32.log in the working directory.
        new cdlweb(2);
        assertTrue(StandIn.wacht(log));
        // The short sleep lets that program finish writing before the file is read.
        Thread.sleep(500);
        String adres = new String(Files.readAllBytes(log.toPath())).trim();
        log.delete();
        assertEquals(web.url + "/sessies", adres);
        HttpURLConnection c = (HttpURLConnection) new URL(adres).openConnection();
        // The sessions page is then fetched with HTTP Basic authorization built from the
        // institution and its password, Base64-encoded.
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((inst + ":pw").getBytes()));
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Open onderzoeken"));
    }

    /** The login does not put the password into the address it asks. */
    @Test(timeout = 60000)
    public void loginZonderPasswordInAdres() throws Exception {
        StringBuilder adressen = new StringBuilder();
        // Port 0 lets the OS pick a free port, which is then read back to build the host property.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // Every request URI is recorded, so the assertion covers all requests the login made,
            // not just the first one.
            adressen.append(ex.getRequestURI());
            byte[] b = ("1~" + inst + "~Praktijk~pw").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        cdljava.prop.setProperty("cdlwebHost", "http://127.0.0.1:" + s.getAddress().getPort());
        try {
            assertTrue(cdlweb.connect());
        } finally {
            // The server is stopped in finally, so a failed login cannot leave it bound to the
            // port.
            s.stop(0);
        }
        assertTrue(adressen.toString(), adressen.toString().contains(inst) && !adressen.toString().contains("pw"));
    }

    /** The login is checked against cdlweb_users: a wrong password gives no contact. */
    @Test(timeout = 60000)
    public void loginFout() throws Exception {
        cdlweb.password = "fout";
        // connect runs on its own thread because the failure dialog may block it, which leaves the
        // test thread free to look for that dialog.
        FutureTask<Boolean> login = new FutureTask<Boolean>(() -> cdlweb.connect());
        new Thread(login).start();
        assertTrue(StandIn.dialog("Geen contact met CDLWeb"));
        // get returns once connect has finished after the dialog, and a wrong password must give
        // false.
        assertFalse(login.get());
    }
}
