package com.velrevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The small helpers of com.velrevo.util that no job test reaches: utils on files, formXML, movefile. */
public class HulpklassenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** an empty file is read and written as empty */
    @Test
    public void legeBestanden() throws Exception {
        File f = tmp.newFile("leeg");
        assertEquals("", utils.readFile(f).toString());
        assertEquals("", utils.readFile(f, "UTF-8").toString());
        assertEquals("", utils.readFileVars(f, null).toString());
        utils.writeFile("", f, true);
        utils.writeFile(new byte[0], f.toURI().toURL(), true);
        assertEquals(0, f.length());
    }

    /** formXML: iteration starts at the root (also after write), text stays with its element, write keeps the declaration,
     *  writes &amp; &lt; &quot; back as such and is stable */
    @Test
    public void formXML() throws Exception {
        File f = tmp.newFile("vorm.xml");
        Files.write(f.toPath(), "<vorm titel=\"A &amp; &quot;B&quot;\">\n  kop\n  <vraag>Hoe gaat h\u00e9t? 1 &lt; 2</vraag>\n</vorm>\n".getBytes("UTF-8"));
        formXML x = new formXML(f.getPath());
        element vorm = x.nextElement(), vraag = x.nextElement();
        assertEquals("vorm", vorm.type);
        assertEquals("Hoe gaat h\u00e9t? 1 < 2", vraag.text);
        assertEquals("kop", vorm.text.trim());
        assertNull(x.nextElement());
        x.write();
        assertEquals("A & \"B\"", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getAttribute("titel"));
        assertEquals("vorm", x.nextElement().type);
        String eerste = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(eerste, eerste.startsWith("<?xml version='1.0' encoding='ISO-8859-1'?>\n"));
        new formXML(f.getPath()).write();
        assertEquals(eerste, new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
    }

    /** movefile on a data path without its data folder (and without a closing '/') makes data/backup<year> */
    @Test
    public void movefileZonderData() throws Exception {
        File props = new File("properties/backup.properties");
        props.getParentFile().mkdirs();
        utils.writeFile("backupperiode=30\n", props, false);
        try {
            File pad = tmp.newFolder("d");
            new movefile(pad.getPath());
            assertTrue(new File(pad, "data/backup" + Calendar.getInstance().get(Calendar.YEAR)).isDirectory());
        } finally {
            props.delete();
            props.getParentFile().delete();
        }
    }
}
