package com.velrevo.cdljava;

import static com.velrevo.cdljava.cdljavaTest.venster;
import static com.velrevo.cdljava.cdljavaTest.wacht;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrevo.util.HtmlPanel;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.ndInfo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** The help window (HtmlPanel) and the report window (XHtmlPanel) on their own, on pages of a temporary folder. */
public class HtmlVensterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public Timeout tijd = Timeout.seconds(60);

    URL pagina(String naam, String html) throws Exception {
        File f = tmp.newFile(naam);
        Files.write(f.toPath(), html.getBytes("UTF-8"));
        return f.toURI().toURL();
    }

    /** three links followed, then Terug three times: each page in turn, back to the start page */
    @Test
    public void terug() throws Exception {
        URL[] p = {pagina("start.html", "<html>start</html>"), pagina("a.html", "<html>a</html>"),
            pagina("b.html", "<html>b</html>"), pagina("c.html", "<html>c</html>")};
        HtmlPanel h = new HtmlPanel(null, p[0].toString(), null);
        for (int i = 1; i < 4; i++) {
            URL vorige = p[i - 1], link = p[i];
            wacht(() -> vorige.equals(h.html.getPage()));
            SwingUtilities.invokeAndWait(() -> h.html.fireHyperlinkUpdate(new HyperlinkEvent(h.html, HyperlinkEvent.EventType.ACTIVATED, link)));
        }
        for (int i = 2; i >= 0; i--) {
            URL getoond = p[i + 1];
            wacht(() -> getoond.equals(h.html.getPage()));
            SwingUtilities.invokeAndWait(() -> h.actionPerformed(new ActionEvent(h, 0, "Terug")));
            wacht(() -> !getoond.equals(h.html.getPage()));
            assertEquals(p[i], h.html.getPage());
        }
        h.dispose();
    }

    /** a file that is no XHTML: after the message the file is shown as plain HTML (else no window: time-out) */
    @Test
    public void geenXhtml() throws Exception {
        URL p = pagina("los.html", "<html><p>a & b</html>");
        SwingUtilities.invokeLater(() -> new XHtmlPanel(null, p.getPath(), null));
        ScorenTest.melding("Tekst niet geschikt");
        HtmlPanel h = venster(HtmlPanel.class, "");
        wacht(() -> p.equals(h.html.getPage()));
        h.dispose();
    }

    /** an info window of a URL with a plain title shows the URL's text */
    @Test
    public void infoVanUrl() throws Exception {
        ndInfo i = new ndInfo(null, "", new URL("file:/help/nl/rt.help"), "Reactietijd", "Ok");
        assertTrue(i.tx.getText().contains("Reactietijd Test"));
        i.dispose();
    }

    /** naar Tekstverwerker on a report text without "<html": the word processor (gzip) gets it; so does Print of the help and
     *  info windows; also with a TEMP folder holding a space */
    @Test
    public void tekstverwerker() throws Exception {
        File temp = Constants.TEMP;
        String tv = Constants.tekstverwerker;
        Constants.tekstverwerker = "gzip";
        try {
            for (File t : new File[] {tmp.getRoot(), tmp.newFolder("met spatie")}) {
                Constants.TEMP = t;
                XHtmlPanel r = new XHtmlPanel(null, null, "<p>zonder kop</p>");
                r.editor();
                wacht(() -> t.list((d, n) -> n.endsWith(".html.gz")).length == 1);
                r.dispose();
            }
            HtmlPanel h = new HtmlPanel(null, null, "<html>hulp</html>");
            h.tstvwrkr = "gzip";
            h.actionPerformed(new ActionEvent(h, 0, "Print"));
            wacht(() -> Constants.TEMP.list((d, n) -> n.endsWith(".html.gz")).length == 2);
            h.dispose();
            ndInfo i = new ndInfo(null, "Uitslag", new StringBuffer("tekst"), "Ok");
            i.actionPerformed(new ActionEvent(i.getMenuBar().getMenu(0), 0, "Print"));
            wacht(() -> Constants.TEMP.list((d, n) -> n.startsWith("printprn") && n.endsWith(".html.gz")).length == 1);
            i.dispose();
        } finally {
            Constants.TEMP = temp;
            Constants.tekstverwerker = tv;
        }
    }
}
