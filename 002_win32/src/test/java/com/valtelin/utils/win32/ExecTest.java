/*
 * Checks that Exec.start runs a command line through the loaded Win32Util library and returns the
 * program's exit code, here 0 and 3.
 */
package com.valtelin.utils.win32;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ExecTest {
    @Test public void startRunsTheProgramAndReturnsItsExitCode() {
        System.load(new File("../cdljava/jars", System.mapLibraryName("Win32Util")).getAbsolutePath());
        assertEquals(0, Exec.start("/bin/true"));
        assertEquals(3, Exec.start("/bin/sh -c 'exit 3'"));
    }
}
