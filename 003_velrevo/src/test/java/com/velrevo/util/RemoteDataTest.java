package com.velrevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;

public class RemoteDataTest {

    /**
     * The StandIn rule gives each test a web server at web.url that serves files under web.folder.
     * The asserts read web.folder directly to see what reached the server.
     */
    @Rule
    public StandIn web = new StandIn();

    /** With an http: data path the dossier and the answers of a list are kept on the server and read back from it. */
    @Test(timeout = 60000)
    public void dossierOpDeServer() throws Exception {
        ndPersonalia pers = StandIn.pers(web.url + "/cdldata/");
        StandIn.dossier(pers, "Jansen", "Kees", "01-02-1980", "K1");
        pers.databuffer = new StringBuffer("item eq 1: 321\n");
        pers.saveData();

        // The dossier is looked for on the server side, under the data path's cdldata/dossier, and
        // there must be exactly one.
        File[] dossiers = new File(web.folder, "cdldata/dossier").listFiles();
        assertEquals(1, dossiers.length);
        String tekst = new String(Files.readAllBytes(dossiers[0].toPath()));
        // (?s) lets .* run to the end of the personalia line. Only the shape of the datum line is
        // checked, since its value changes.
        assertTrue(tekst, tekst.matches("(?s):personalia: Jansen: .*\ndatum : [^\n]*\nitem eq 1: 321\n"));

        // The form is cleared and searched by name only, so the first name and databuffer below
        // can only come from reading the dossier back.
        pers.leeg();
        pers.naam.setText("Jansen");
        assertEquals(1, pers.zoek());
        pers.setVelden(1);
        assertEquals("Kees", pers.voornaam.getText());
        assertTrue(pers.databuffer.toString().endsWith("item eq 1: 321\n"));
    }

    /** A zipped list on the server is read with its encoding. */
    @Test(timeout = 60000)
    public void zipMetCodering() throws Exception {
        new File(web.folder, "lijsten").mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(web.folder, "lijsten/kwis.zip")));
        zip.putNextEntry(new ZipEntry("kwis.lijst"));
        // Written as ISO-8859-1, é is one byte, which reads back wrong unless readFile uses the
        // encoding passed to it.
        zip.write("Hoe gaat h\u00e9t?\n".getBytes("ISO-8859-1"));
        zip.close();
        assertEquals("Hoe gaat h\u00e9t?\n", utils.readFile(new URL(web.url + "/lijsten/kwis.zip"), "ISO-8859-1").toString());
    }

    /** A graph saved for a dossier on the server: the picture and its line in the dossier land there. */
    @Test(timeout = 60000)
    public void grafiekOpDeServer() throws Exception {
        File dossier = new File(web.folder, "cdldata/dossier/1");
        dossier.getParentFile().mkdirs();
        Files.write(dossier.toPath(), "item bourdon 1: 12\n".getBytes());
        Tgraph g = new Tgraph(new TesterFrame());
        g.fln = web.url + "/cdldata/dossier/1";
        String foto = g.foto();
        g.dispose();
        // foto is the picture's URL. The part after web.url is its path under web.folder.
        assertTrue(foto, foto.startsWith(web.url + "/cdldata/pics/"));
        assertTrue(new File(web.folder, foto.substring(web.url.length())).length() > 0);
        // The dossier keeps its line and gains an empty line, then the picture line.
        assertEquals("item bourdon 1: 12\n\npicture " + foto + "\n", new String(Files.readAllBytes(dossier.toPath())));
    }
}
