package com.velrevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class RemoteDataTest {

    @Rule
    public StandIn web = new StandIn();

    /** With an http: data path the dossier and the answers of a list are kept on the server and read back from it. */
    @Test(timeout = 60000)
    public void dossierOpDeServer() throws Exception {
        ndPersonalia pers = StandIn.pers(web.url + "/cdldata/");
        StandIn.dossier(pers, "Jansen", "Kees", "01-02-1980", "K1");
        pers.databuffer = new StringBuffer("item eq 1: 321\n");
        pers.saveData();

        File[] dossiers = new File(web.folder, "cdldata/dossier").listFiles();
        assertEquals(1, dossiers.length);
        String tekst = new String(Files.readAllBytes(dossiers[0].toPath()));
        assertTrue(tekst, tekst.matches("(?s):personalia: Jansen: .*\ndatum : [^\n]*\nitem eq 1: 321\n"));

        pers.leeg();
        pers.naam.setText("Jansen");
        assertEquals(1, pers.zoek());
        pers.setVelden(1);
        assertEquals("Kees", pers.voornaam.getText());
        assertTrue(pers.databuffer.toString().endsWith("item eq 1: 321\n"));
    }
}
