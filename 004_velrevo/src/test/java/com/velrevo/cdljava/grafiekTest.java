package com.velrevo.cdljava;

import static org.junit.Assert.assertTrue;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.Tgraph;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The graph of bourdon and cpgraph (Tgraph) on its own. */
public class grafiekTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Bewaar: the picture in pics/ beside the dossier folder and its line appended to the dossier */
    @Test
    public void bewaar() throws Exception {
        // The dossier file lies in its own folder, so the picture lands in a pics/ folder beside
        // it inside the temporary folder.
        File dossier = new File(tmp.newFolder("dossier"), "1");
        Files.write(dossier.toPath(), "item bourdon 1: 12\n".getBytes());
        Tgraph g = new Tgraph(new TesterFrame());
        g.fln = "file:" + dossier.getPath();
        String foto = g.foto();
        g.dispose();
        // substring(5) drops the "file:" prefix to get a local path; the picture must not be
        // empty.
        assertTrue(foto, new File(foto.substring(5)).length() > 0);
        String tekst = new String(Files.readAllBytes(dossier.toPath()));
        // Exactly one blank line, then the picture line with the same URL that foto() returned.
        assertTrue(tekst, tekst.equals("item bourdon 1: 12\n\npicture " + foto + "\n"));
    }
}
