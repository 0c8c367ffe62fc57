/*
 * Writes a questionnaire XML file into a temporary folder and loads it through leesLijst with a
 * file: base path. It then checks how the instruction, the items, the options and the scale names
 * land in the element, vragen and schalen fields.
 */
package com.velrevo.cdljava;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class leesLijstTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** An XML list gives its instruction, its items with their answers and its scale names. */
    @Test
    public void xmlLijst() throws Exception {
        // The file name is the list name given to the constructor plus .xml. The test relies on
        // leesLijst finding it under that name in the base folder.
        FileWriter w = new FileWriter(new File(dir.getRoot(), "kwis2.xml"));
        // The first item has no options of its own and the second has Ja and Nee. The
        // questionnaire-level options Nooit and Vaak follow the items.
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<questionnaire>"
            + "<instruction>Kies steeds het beste antwoord.</instruction>"
            + "<description>Voorbeeld</description><items>"
            + "<item><stem>Ik slaap slecht.</stem></item>"
            + "<item><stem>Ik pieker veel.</stem><options><option><label>Ja</label></option>"
            + "<option><label>Nee</label></option></options></item></items>"
            + "<options><label>Nooit</label><label>Vaak</label></options>"
            + "<scales><scale><name>Slaap</name></scale><scale><name>Zorgen</name></scale></scales>"
            + "</questionnaire>\n");
        // Closing flushes the writer, so the whole file is on disk before leesLijst reads it.
        w.close();

        // The base path is given in URL form, "file:" followed by the folder path.
        leesLijst lijst = new leesLijst("kwis2", "file:" + dir.getRoot().getPath());

        assertEquals("Kies steeds het beste antwoord.", lijst.element[0]);
        assertEquals(2, lijst.aantalVragen);
        // Each vragen entry holds the item number, the stem, a $keuzen line and the numbered
        // options, each ending in a newline. Item 1 has no options of its own, so it is expected
        // to get the top-level ones: "1. Nooit" and "2. Vaak".
        assertEquals("1\nIk slaap slecht.\n$keuzen\n1. Nooit\n2. Vaak\n", lijst.vragen[0]);
        assertEquals("2\nIk pieker veel.\n$keuzen\n1. Ja\n2. Nee\n", lijst.vragen[1]);
        assertEquals(2, lijst.schalen.length);
        // Trimmed so that whitespace around a scale name does not affect the comparison.
        assertEquals("Slaap", lijst.schalen[0].trim());
        assertEquals("Zorgen", lijst.schalen[1].trim());
    }
}
