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

    /** naar Tekstverwerker on a report text without "<html": the word processor (gzip) gets it */
    @Test
    public void tekstverwerker() throws Exception {
        File temp = Constants.TEMP;
        String tv = Constants.tekstverwerker;
        Constants.TEMP = tmp.getRoot();
        Constants.tekstverwerker = "gzip";
        try {
            XHtmlPanel r = new XHtmlPanel(null, null, "<p>zonder kop</p>");
            r.editor();
            wacht(() -> tmp.getRoot().list((d, n) -> n.endsWith(".html.gz")).length > 0);
            r.dispose();
        } finally {
            Constants.TEMP = temp;
            Constants.tekstverwerker = tv;
        }
    }
}
