/*
 * Starts a JDK HttpServer on a free loopback port that answers every request with the line "true".
 * It then checks that doPerl.sendBin reports success when uploading an empty temporary file to it.
 */
package com.velrevo.util;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class doPerlTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** An upload the server confirms with the reply line "true" counts as done. */
    @Test(timeout = 60000)
    public void uploadBevestigd() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] b = "true\n".getBytes();
            // The declared length is the exact byte count of the reply, so the client reads the
            // complete line.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            // The uploaded file is empty, as made by newFile, and x.txt is the name passed with
            // it.
            assertTrue(doPerl.sendBin("http://127.0.0.1:" + s.getAddress().getPort() + "/", dir.newFile().getPath(), "x.txt", false));
        } finally {
            // Stopped with no delay in finally, so the port is released even when the assertion
            // fails.
            s.stop(0);
        }
    }
}
