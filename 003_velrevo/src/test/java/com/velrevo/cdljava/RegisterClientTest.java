/*
 * Tests mailing through the StandIn rule's mailer. The first test writes a one-line log, sets the
 * static registration fields, calls verstuur and polls the rule's mail folder for the stored mail,
 * then checks its header and body. The second test sends to an unusable address and expects the
 * warning dialog and no mail folder at all.
 */
package com.velrevo.cdljava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;
import com.velrevo.util.Verzend;
import com.velrevo.util.utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class RegisterClientTest {

    @Rule
    public StandIn web = new StandIn();

    /** Zend Debuginfo (and Verstuur on the registration form): the registration and the log go to the mailer, which stores the mail. */
    @Test(timeout = 60000)
    public void zendDebuginfo() throws Exception {
        File log = web.tmp.newFile("cdljava.log");
        utils.writeFile("regel uit het log\n", log, false);
        File client = new File("client");
        // A null oud means no client file existed, so the finally block deletes the file rather
        // than rewriting it.
        byte[] oud = client.exists() ? Files.readAllBytes(client.toPath()) : null;
        RegisterClient r = new RegisterClient(null);
        RegisterClient.clnt.tNaam = "Piet Tester";
        RegisterClient.clnt.tEmail = "piet@praktijk.nl";
        RegisterClient.clnt.tLicentienummer = "demopret";
        try {
            r.verstuur(log.getPath());
            File mail = new File(web.folder, "mail");
            while (mail.list() == null || mail.list().length == 0) Thread.sleep(100);
            // The pause gives the mail file time to be written in full after it first appears.
            Thread.sleep(500);
            String tekst = new String(Files.readAllBytes(mail.listFiles()[0].toPath()));
            assertTrue(tekst, tekst.startsWith("to: client@registratie.example\nfrom: piet@praktijk.nl\n"
                    + "about: logfile van Piet Tester\n\nPiet Tester\n\r"));
            assertTrue(tekst, tekst.endsWith("demopret; piet@praktijk.nl\n\rregel uit het log\n"));
        } finally {
            if (oud != null) Files.write(client.toPath(), oud);
            else client.delete();
        }
    }

    /** A mail the mailer refuses ("Mail failed") gives the warning and is not stored. */
    @Test(timeout = 60000)
    public void mailGeweigerd() throws Exception {
        new Verzend("geen adres", "piet@praktijk.nl", "test", "tekst");
        assertTrue(StandIn.dialog("Mail failed"));
        // File.list returns null when the folder does not exist, so null means no mail was ever
        // stored.
        assertNull(new File(web.folder, "mail").list());
    }
}
