/*
 * Runs boom.sendItems against the StandIn server and checks its log, because sendItems gives its
 * result only through log4j.
 */
package com.velrevo.boom;

import static org.junit.Assert.assertTrue;

import com.velrevo.StandIn;
import com.velrevo.cdljava.cdljava;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;

public class boomTest {

    @Rule
    public StandIn web = new StandIn();

    /** Scoring an "item boom-" list sends its answers to the score service, which answers their sum. */
    @Test(timeout = 60000)
    public void sendItems() throws Exception {
        cdljava.pers = StandIn.pers("file:" + web.tmp.newFolder("cdldata").getPath() + "/");
        // Only the "item boom-" line is sent: id 138 with answers 3, 2 and 1 as responses[1] to
        // responses[3].
        cdljava.pers.databuffer = new StringBuffer("datum : 1 mei 2024 10:00\nitem boom-138 1: 321\n");
        StringWriter log = new StringWriter();
        // This appender captures the info line with the response code and body.
        Logger.getLogger(boom.class.getName()).addAppender(new WriterAppender(new SimpleLayout(), log));

        new boom().sendItems();

        assertTrue(log.toString(), log.toString().contains("scoring via Boom boom-138: 200"));
        // The score service answers the sum of the answers, 3+2+1 = 6.
        assertTrue(log.toString(), log.toString().contains("<score>6</score>"));
    }
}
