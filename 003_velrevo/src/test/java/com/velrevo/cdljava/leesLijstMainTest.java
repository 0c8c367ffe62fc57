/*
 * Writes a zipped list into the "lijsten" folder that the StandIn rule serves, then runs
 * leesLijst's main and checks the information window it opens for the list's name, description and
 * counts.
 */
package com.velrevo.cdljava;

import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

public class leesLijstMainTest {

    @Rule
    public StandIn web = new StandIn();

    /** The developer main reads list kwis1, a zip, over the remote file protocol from basePad (the stand-in) and shows its information. */
    @Test(timeout = 60000)
    public void leesLijstMain() throws Exception {
        // The list folder sits under the served folder, so a request for /lijsten/kwis1.zip finds
        // the file written below.
        File lijsten = new File(web.folder, "lijsten");
        lijsten.mkdirs();
        // The entry name inside the zip is kwis1.lijst. The assertion at the end expects this text
        // to yield the description "Kwis van de server", two questions and two answers (Ja, Nee).
        utils.writeZip(new StringBuffer("Kies een antwoord.\n~\nKwis van de server\n#\n2\nJa\nNee\n#1\nVraag een?\n#2\nVraag twee?\n~\n"),
                new File(lijsten, "kwis1.zip").getPath(), "kwis1.lijst");
        leesLijst.main(new String[0]);
        ndInfo info = cdljavaTest.venster(ndInfo.class, "Informatie overkwis1");
        // The whole text of the information pane is read, from offset 0 to the document's length.
        String t = info.tx.getDocument().getText(0, info.tx.getDocument().getLength());
        // (?s) lets the trailing .* run across line breaks. Each \s* accepts any spaces or
        // newlines the pane puts between a label and its value.
        assertTrue(t, t.matches("(?s)\\s*kwis1\\s*Kwis van de server\\s*Aantal vragen\\s*2\\s*Aantal antwoorden\\s*2\\s.*"));
    }
}
