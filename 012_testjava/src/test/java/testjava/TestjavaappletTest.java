/*
 * Builds the applet with isStandalone set, runs init and start without a browser, and checks that
 * its Labels show the running JVM's java.version and os.name.
 */
package testjava;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Label;

import org.junit.Test;

public class TestjavaappletTest {

    @Test
    public void standaloneWindowShowsJavaVersionAndOs() {
        testjavaapplet applet = new testjavaapplet();
        applet.isStandalone = true;
        applet.init();
        applet.start();
        // The flags are OR-ed over all labels, so both values may be on one label or on two.
        boolean version = false, os = false;
        for (Component c : applet.getComponents()) {
            if (!(c instanceof Label)) continue;
            String text = ((Label) c).getText();
            version |= text.contains(System.getProperty("java.version"));
            os |= text.contains(System.getProperty("os.name"));
        }
        assertTrue("a label holds the Java version", version);
        assertTrue("a label holds the OS", os);
    }
}
