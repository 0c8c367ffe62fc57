package com.velrevo.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;

public class leesXMLTest {

    @Rule
    public StandIn web = new StandIn();

    /** leesXML's main sends its 22 answers of 3 to the score service given as argument and prints the XML answer. */
    @Test(timeout = 60000)
    public void main() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // main prints its answer. System.out is captured here and restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            leesXML.main(new String[] {web.url + "/administrations/138.xml", "user:password"});
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString(), buf.toString().contains("<score>66</score>"));
    }

    /** A GET with several name=value parameters: the server gets each of them (getData answers its SQL). */
    @Test(timeout = 60000)
    public void getMetParameters() throws Exception {
        // Two parameters in one query string. getData answers with the result of the SQL, so <ok/>
        // shows the SQL parameter arrived whole.
        leesXML x = new leesXML(web.url + "/php/cdlconnection/getData.php", "taal=nl&SQL=SELECT '<ok/>'", null, "gast:gast");
        assertEquals(200, x.responseCode);
        assertNotNull(x.getFirstElement("ok"));
    }
}
