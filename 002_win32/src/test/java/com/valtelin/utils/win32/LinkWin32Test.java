/*
 * Tests LinkWin32 on the Win32Util library loaded once for the class: a link made with every
 * setting resolves to its target, a missing folder makes no link, and a file that is no link comes
 * back unchanged.
 */
package com.valtelin.utils.win32;

import static org.junit.Assert.*;

import com.valtelin.utils.Ref;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinkWin32Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The stand-in for Win32Util.dll, as the build puts it in the install folder's jars/. */
    @BeforeClass public static void load() {
        System.load(new File("../cdljava/jars", System.mapLibraryName("Win32Util")).getAbsolutePath());
    }

    @Test public void createLinkThenResolveLinkGivesTheTarget() throws Exception {
        LinkWin32 lnk = new LinkWin32();
        // The path has no extension; createLink adds .lnk, and resolveLink reports that full link
        // path through the Ref.
        String link = tmp.getRoot() + "/Start CDLJava";
        lnk.createLink("C:\\cdljava\\javaw.exe", link, "start cdljava", " -jar jars/cdljava.jar cdldata lijsten",
                "C:\\cdljava", "C:\\cdljava\\r.ico", 0);
        Ref out = new Ref();
        assertEquals("C:\\cdljava\\javaw.exe", lnk.resolveLink(link, out));
        assertEquals(link + ".lnk", out.value);
        assertTrue(lnk.deleteLink(link));
    }

    @Test public void noLinkIsMadeInAMissingFolderAndAFileThatIsNoLinkStaysAsItIs() throws Exception {
        LinkWin32 lnk = new LinkWin32();
        // The short createLink reports failure as false when the folder of the link does not
        // exist.
        assertFalse(lnk.createLink("C:\\cdljava\\javaw.exe", tmp.getRoot() + "/geen/Start"));
        String bad = tmp.newFile("bad.lnk").getPath();
        // An empty file ending in .lnk is no link, so resolveLink returns the path it was given.
        assertEquals(bad, lnk.resolveLink(bad));
    }
}
