/*
 * Checks that systray.init prints exactly "geen wintendo", and that a Win32Systray can be built
 * with the Win32Util library loaded and its handler, tooltip, icon and finalize calls run without
 * an exception.
 */
package com.valtelin.utils.win32;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.Test;

public class SystrayTest {
    @Test public void initOffWindowsSaysGeenWintendo() {
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // The autoflushing stream captures what init prints, and the finally block restores
        // System.out even if init throws.
        System.setOut(new PrintStream(said, true));
        try {
            systray.init(new JFrame("Buro Tester"));
        } finally {
            System.setOut(out);
        }
        assertEquals("geen wintendo", said.toString().trim());
    }

    /** The constructor throws when the native side leaves _native_handler at 0. */
    @Test public void win32SystrayIsBuiltAndItsCallsRunOnTheStandIn() throws Exception {
        // The library is loaded by its platform file name from ../cdljava/jars, relative to the
        // working directory.
        System.load(new File("../cdljava/jars", System.mapLibraryName("Win32Util")).getAbsolutePath());
        Win32Systray icon = new Win32Systray("r.ico", "Buro Tester");
        icon.setHandler(new SystrayHandler() {
            public void mouseMoved() {}
            public void restoreApplication() {}
            public void showMenu(int x_, int y_) {}
        });
        icon.updateTooltip("Buro Tester");
        icon.updateIcon("r.ico");
        icon.finalize();
    }
}
