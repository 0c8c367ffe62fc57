package com.velrevo;

import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import webserver.WebServer;

/**
 * Test rule: the stand-in server (stubs/webserver) on a free port of 127.0.0.1 with a fresh data
 * folder, the CDLWeb database of cdljava/cdlweb.sql, and properties/db.properties on the test class
 * path pointed at it for the duration of the test.
 */
public class StandIn extends ExternalResource {
    public final TemporaryFolder tmp = new TemporaryFolder();
    public File folder;
    public String url;
    WebServer server;
    File props;
    byte[] old;

    protected void before() throws Throwable {
        tmp.create();
        folder = tmp.newFolder("web");
        Properties p = new Properties();
        // Port 0 lets the server pick a free port; server.port() reports which one.
        p.setProperty("port", "0");
        p.setProperty("folder", folder.getPath());
        p.setProperty("accounts", "gast:gast,user:password,mailer:mailer");
        p.setProperty("dbUrl", "jdbc:mariadb://127.0.0.1:3306/cdlweb");
        p.setProperty("dbUser", "cdl");
        p.setProperty("dbPassword", "cdl");
        server = new WebServer(p);
        url = "http://127.0.0.1:" + server.port();
        // Written into the test classes folder, so that
        // getResourceAsStream("/properties/db.properties") in the code under test finds it.
        props = new File(new File(StandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                "properties/db.properties");
        Properties db = new Properties();
        if (props.exists()) {
            // The original bytes are kept so after() can restore them exactly; when there was no
            // file, after() deletes the one made here.
            old = Files.readAllBytes(props.toPath());
            db.load(new FileInputStream(props));
        }
        db.setProperty("basePad", url);
        db.setProperty("client", "gast");
        db.setProperty("password", "gast");
        db.setProperty("boomUrl", url);
        db.setProperty("boomAccount", "user:password");
        db.setProperty("updateUrl", url + "/update/update.jar");
        db.setProperty("mailUrl", url + "/php/connection/sendmemail.php");
        db.setProperty("mailAccount", "mailer:mailer");
        props.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(props);
        db.store(out, null);
        out.close();
        // Set directly as well, so code reading utils.host and utils.secret also reaches this
        // server.
        utils.host = url + "/";
        utils.secret = "gast:gast";
    }

    protected void after() {
        server.stop();
        try {
            if (old != null) Files.write(props.toPath(), old);
            else props.delete();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Every window is disposed, so none carries over into the next test.
        for (Window w : Window.getWindows()) w.dispose();
        tmp.delete();
    }

    /** A personalia window on the data path pad, whose dossier index the first start has made. */
    public static ndPersonalia pers(String pad) throws Exception {
        utils.mkdirs(new URL(pad + "dossier"));
        // The third argument true makes the map keep access order, with room for 1000 entries.
        utils.writeObject(new LinkedHashMap(1000, 0.75f, true), new URL(pad + "linkedlist"));
        return new ndPersonalia(null, true, pad, null);
    }

    /** Makes a dossier as the personalia window's Klaar does. */
    public static void dossier(ndPersonalia pers, String naam, String voornaam, String gebdat, String kenmerk) {
        pers.leeg();
        pers.naam.setText(naam);
        pers.voornaam.setText(voornaam);
        pers.geboortedatum.setText(gebdat);
        pers.kenmerk.setText(kenmerk);
        // Marked as changed before end(), as typing in the window would do.
        ndPersonalia.dirty = true;
        pers.end();
    }

    /** Runs SQL with parameters on the CDLWeb database; returns the first field of the first row, or null. */
    public static String sql(String query, Object... values) throws Exception {
        // Opens a new connection on each call and closes it in finally.
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/cdlweb", "cdl", "cdl");
        try {
            PreparedStatement ps = c.prepareStatement(query);
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            // A statement that gives no result set, such as an update, returns null rather than a
            // count.
            if (!ps.execute()) return null;
            ResultSet rs = ps.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            c.close();
        }
    }

    /** Waits (at most 20 s) until a dialog whose title starts with title shows; closes it. */
    public static boolean dialog(String title) throws InterruptedException {
        // 200 tries at 100 ms each make 20 s.
        for (int i = 0; i < 200; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith(title)) {
                    w.dispose();
                    return true;
                }
        return false;
    }

    /** Waits (at most 20 s) until f exists. */
    public static boolean wacht(File f) throws InterruptedException {
        for (int i = 0; i < 200 && !f.exists(); i++) Thread.sleep(100);
        return f.exists();
    }
}
