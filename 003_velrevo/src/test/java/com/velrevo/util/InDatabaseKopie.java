package com.velrevo.util;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class the way a user runs the program in database mode: in its own JVM whose working
 * directory and first class path root is a throw-away copy of the install folder cdljava/ with
 * dataOpslag=database. The copy's db.properties must reach a running MariaDB with the database of
 * cdljava/cdljava.sql (.ci/run starts it); otherwise every test fails at once with that message.
 */
public class InDatabaseKopie extends BlockJUnit4ClassRunner {
    /**
     * Set only in the child JVM; it tells run that the class is already inside the copy.
     */
    static final String KOPIE = "cdljava.kopie";

    public InDatabaseKopie(Class<?> c) throws InitializationError {
        super(c);
    }

    @Override
    public void run(RunNotifier rn) {
        if (System.getProperty(KOPIE) != null) {
            super.run(rn);
            return;
        }
        Map<String, String> uitslag = new HashMap<>();
        String fout = null;
        File dir = null;
        int goed = 0;
        try {
            dir = kopie();
            fout = database(dir);
            if (fout == null) fout = start(dir, uitslag);
        } catch (Exception e) {
            fout = e.toString();
        }
        for (FrameworkMethod m : getChildren()) {
            Description d = describeChild(m);
            rn.fireTestStarted(d);
            // The key "" holds a failure without a method name, and it applies to every test.
            String r = uitslag.containsKey("") ? uitslag.get("") : uitslag.get(m.getName());
            if (r == null) r = fout != null ? fout : "niet gelopen\n" + uitvoer(dir);
            // start keeps only the first line per method, so a failure line is not overwritten by
            // the "ok" that testFinished writes after it.
            if (!r.equals("ok")) rn.fireTestFailure(new Failure(d, new AssertionError(r)));
            else goed++;
            rn.fireTestFinished(d);
        }
        // Deletes children before parents (reverse order). The copy is kept whenever a test did
        // not pass.
        if (dir != null && goed == getChildren().size()) // kept for a look when a test failed
            try (Stream<Path> s = Files.walk(dir.toPath())) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (Exception e) {
            }
    }

    /** Copies cdljava/ (without jars/ and the data of earlier runs) and sets dataOpslag=database. */
    static File kopie() throws Exception {
        Path bron = new File(InDatabaseKopie.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .toPath().resolve("../../../cdljava").normalize();
        Path doel = Files.createTempDirectory("cdljava");
        try (Stream<Path> s = Files.walk(bron)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                String r = bron.relativize(p).toString();
                // Skips every relative path that begins with jars or cdldata, and the client file
                // itself.
                if (r.startsWith("jars") || r.startsWith("cdldata") || r.equals("client")) continue;
                if (Files.isDirectory(p)) Files.createDirectories(doel.resolve(r));
                else Files.copy(p, doel.resolve(r), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path check = doel.resolve("properties/check.properties");
        // Removes every dataOpslag line and then appends one, so the copy has exactly one.
        // ISO-8859-1 keeps every byte as it was.
        String t = new String(Files.readAllBytes(check), StandardCharsets.ISO_8859_1).replaceAll("(?m)^dataOpslag=.*\n?", "");
        Files.write(check, (t + "\ndataOpslag=database\n").getBytes(StandardCharsets.ISO_8859_1));
        return doel.toFile();
    }

    /** null when the copy's db.properties reaches the database, else what to do about it. */
    static String database(File dir) {
        Properties p = new Properties();
        try (InputStream is = Files.newInputStream(new File(dir, "properties/db.properties").toPath())) {
            p.load(is);
            // A global JDBC setting, so an absent server fails within 5 s instead of hanging.
            DriverManager.setLoginTimeout(5);
            DriverManager.getConnection(p.getProperty("dbUrl"), p.getProperty("dbUser"), p.getProperty("dbPassword")).close();
            return null;
        } catch (Exception e) {
            return "MariaDB niet bereikbaar via " + p.getProperty("dbUrl") + ": " + e
                    + "\nStart de server en maak de database met cdljava/cdljava.sql (zie README, .ci/run).";
        }
    }

    /** Runs the class in the copy; fills uitslag (method name: "ok" or the failure), null or what went wrong. */
    String start(File dir, Map<String, String> uitslag) throws Exception {
        // The copy comes first on the class path, so its properties/ resources, such as the
        // db.properties that rij loads, win over those on the test class path.
        String cp = dir.getPath() + File.pathSeparator + System.getProperty("java.class.path");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-D" + KOPIE + "=1",
                "-Duser.language=nl", "-Duser.country=NL", "-cp", cp, InDatabaseKopie.class.getName(),
                getTestClass().getName()).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "uitvoer.txt")).start();
        // The child is killed after 5 minutes and the tail of its output is reported.
        if (!p.waitFor(5, TimeUnit.MINUTES)) {
            p.destroyForcibly().waitFor();
            return "tijdslimiet van 5 minuten verstreken\n" + uitvoer(dir);
        }
        File f = new File(dir, "uitslag.txt");
        if (!f.exists()) return "geen uitslag\n" + uitvoer(dir);
        for (String r : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            // Splits at the first tab only, so a trace may contain tabs.
            String[] s = r.split("\t", 2);
            if (!uitslag.containsKey(s[0])) uitslag.put(s[0], s[1].replace("\\n", "\n"));
        }
        return null;
    }

    static String uitvoer(File dir) {
        try {
            String t = new String(Files.readAllBytes(new File(dir, "uitvoer.txt").toPath()), StandardCharsets.UTF_8);
            // Keeps only the last 4000 characters.
            return "uitvoer (" + dir + "):\n" + t.substring(Math.max(0, t.length() - 4000));
        } catch (Exception e) {
            return "";
        }
    }

    /** In the copy: runs the test class and writes each test's outcome to uitslag.txt. */
    public static void main(String[] a) throws Exception {
        // Autoflush, so every line is in the file before System.exit.
        final PrintWriter w = new PrintWriter(new FileWriter("uitslag.txt"), true);
        JUnitCore c = new JUnitCore();
        c.addListener(new RunListener() {
            public void testFailure(Failure f) {
                String m = f.getDescription().getMethodName();
                // Newlines are escaped to keep one result per line; start turns them back.
                w.println((m == null ? "" : m) + "\t" + f.getTrace().replace("\n", "\\n"));
            }

            public void testFinished(Description d) {
                w.println(d.getMethodName() + "\tok");
            }
        });
        c.run(Class.forName(a[0]));
        w.close();
        // Ends the JVM even when threads such as the AWT event thread are still alive.
        System.exit(0);
    }

    /** The first row of a query with ? parameters, each column as a String (empty: no row). */
    public static List<String> rij(String sql, Object... par) throws Exception {
        Properties p = new Properties();
        p.load(InDatabaseKopie.class.getResourceAsStream("/properties/db.properties"));
        List<String> r = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(p.getProperty("dbUrl"), p.getProperty("dbUser"), p.getProperty("dbPassword"));
             PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < par.length; i++) st.setObject(i + 1, par[i]);
            ResultSet rs = st.executeQuery();
            if (rs.next()) for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) r.add(rs.getString(i));
        }
        return r;
    }

    /** Waits up to 30 s until the condition holds. */
    public static void wacht(Callable<Boolean> c) throws Exception {
        // 300 × 100 ms = 30 s, then one last check that decides.
        for (int i = 0; i < 300 && !c.call(); i++) Thread.sleep(100);
        if (!c.call()) throw new AssertionError("wachten duurde te lang");
    }

    /** Presses the button with this text in the next dialog that shows, as the user does. */
    public static void antwoord(final String knop) {
        Thread t = new Thread(() -> {
            try {
                // Answers the first showing JDialog found within 30 s. With none, the thread ends
                // without a sign, and a missing button throws on this thread, not on the test's.
                for (int i = 0; i < 300; i++, Thread.sleep(100))
                    for (Window v : Window.getWindows())
                        if (v instanceof JDialog && v.isShowing()) {
                            AbstractButton b = knop((JDialog) v, knop);
                            Thread.sleep(500); // after the dialog has settled (JOptionPane resets its value when shown)
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
            } catch (InterruptedException e) {
            }
        });
        // Daemon, so an unanswered wait does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** Types the text and Enter, as the user does. */
    public static void typ(JTextField f, String s) {
        f.setText(s);
        // Key listeners get an Enter release, and action listeners get an event.
        for (KeyListener l : f.getKeyListeners()) l.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        f.postActionEvent();
    }

    /** The button with this text in the window, as the user sees it. */
    public static AbstractButton knop(java.awt.Container c, String tekst) {
        for (AbstractButton b : knoppen(c)) if (tekst.equals(b.getText())) return b;
        throw new AssertionError("geen knop " + tekst);
    }

    /**
     * All buttons depth-first, in component order.
     */
    static List<AbstractButton> knoppen(java.awt.Container c) {
        List<AbstractButton> l = new ArrayList<>();
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof AbstractButton) l.add((AbstractButton) k);
            if (k instanceof java.awt.Container) l.addAll(knoppen((java.awt.Container) k));
        }
        return l;
    }
}
