/*
 * Shows an HTML document in a resizable window through an XHTMLPanel and offers a "Bestand" menu
 * to export it. init loads check.properties, builds the menu, and either uses the given file or
 * runs the supplied text through Tidy into a temporary XHTML file stored in flTemp. The browser
 * and PDF exports work from flTemp, while the word processor gets a fresh copy of the raw text.
 * actionPerformed routes each menu command by its label to one of these exports or to closing the
 * window. If setting up the rendered view fails, an HtmlPanel is shown in its place.
 */
package com.velrevo.util;

import com.velrevo.cdljava.Constants;
import com.velrevo.cdljava.cdljava;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.tidy.Tidy;
import org.xhtmlrenderer.simple.PDFRenderer;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Shows an XHTML document and exports it to PDF, the browser,
 * the word processor or Poliplus.
 */

public class XHtmlPanel extends TesterFrame {
    
static final Logger logger = Logger
			.getLogger(XHtmlPanel.class.getName());

    XHTMLPanel xhtml;
    /**
     * Path of an existing HTML file; when non-null it is displayed as is and the text is not run
     * through Tidy.
     */
    String fln;
    /**
     * Raw HTML used when no file path is given; editor always writes from this value.
     */
    String text;
    Component parent;
    /**
     * The document that is displayed and exported; set in init, either to the given file or to the
     * Tidy output.
     */
    File flTemp;
    /**
     * Filled from check.properties in init; "poliplus" holds the output directory and
     * "poliplusstatus" the status choices.
     */
    Properties prop = new Properties();

    /**
     * Set only by main, so a failed setup ends the standalone program with exit code -1.
     */
    static boolean standAlone = false;

    /**
     * Starts without a parent component, so "Stop" ends the JVM instead of closing the window.
     */
    public static void main(String[] args) {
	standAlone = true;
	PropertyConfigurator.configure("properties/cdljava4log.properties");
	new XHtmlPanel(null,"C:/Documents and Settings/user/Local Settings/Temp/t2.html",null);
    }

    /**
     * init runs right away, so constructing the object builds and shows the window.
     */
    public XHtmlPanel(Component parent, String flHtml, String html) {
	this.parent = parent;
	fln = flHtml;
	text = html;
	init();
    }

    public void actionPerformed(ActionEvent e) {
	// Commands are matched against the menu item labels created in init, so renaming a label means
	// changing it here too; "Print" and "naar PDF" run the same export.
	if (e.getActionCommand().equals("Print")) {
	    toPDFFile();
	} else if (e.getActionCommand().equals("naar Poliplus")) {
	    toPoliplus();
	} else if (e.getActionCommand().equals("naar PDF")) {
	    toPDFFile();
	} else if (e.getActionCommand().equals("naar Browser")) {
	    toBrowser();
	} else if (e.getActionCommand().equals("naar Tekstverwerker")) {
	    editor();
	} else if (e.getActionCommand().equals("Stop")) {
	    if (parent != null) {
		dispose();
	    } else {
		System.exit(0);
	    }
	}
    }

    public void init() {
	try {
	    // Copies the stylesheet into the directory of a throwaway temp file, which is the same
	    // Constants.TEMP directory that holds the temporary HTML and PDF files; a failure here is
	    // only printed and init carries on.
	    StringBuffer stcss = utils.readFile(new File("css/cdljava.css"));
	    final File f1 = File.createTempFile("zomaarwat", "com", Constants.TEMP);
	    final File csstmp = new File(f1.getParent()+ "/cdljava.css");
	    f1.deleteOnExit();
	    utils.writeFile(stcss, csstmp, false);
	    logger.debug("xhtml: " + csstmp.toString());
	} catch (Exception ee) {
	    ee.printStackTrace();
	}
	try {
	    noexit = true;
	    this.setResizable(true);
	    final InputStream i = getClass().getResourceAsStream("/properties/check.properties");
	    prop.load(i);
	    i.close();
	    // Menu
	    JMenuBar jmb = new JMenuBar();
	    setJMenuBar(jmb);
	    JMenu fileMenu = new JMenu("Bestand");
	    jmb.add(fileMenu);

	    // The Poliplus item appears when the property is set to anything other than "false";
	    // toPoliplus checks the same value again.
	    if (!prop.getProperty("poliplus","false").equals("false")) {
		final JMenuItem mi1 = new JMenuItem("naar Poliplus");
		mi1.addActionListener(this);
		fileMenu.add(mi1);
	    }
	    final JMenuItem mi3 = new JMenuItem("naar PDF");
	    mi3.addActionListener(this);
	    fileMenu.add(mi3);

	    final JMenuItem mi2 = new JMenuItem("naar Browser");
	    mi2.addActionListener(this);
	    fileMenu.add(mi2);

	    final JMenuItem mi4 = new JMenuItem("naar Tekstverwerker");
	    mi4.addActionListener(this);
	    fileMenu.add(mi4);

	    final JMenuItem mi5 = new JMenuItem("Print");
	    mi5.addActionListener(this);
	    fileMenu.add(mi5);
	    fileMenu.addSeparator();

	    final JMenuItem mi6 = new JMenuItem("Stop");
	    mi6.addActionListener(this);
	    fileMenu.add(mi6);

	    fileMenu.addActionListener(this);
	    // A given file path takes precedence over the text.
	    if (fln != null) {
		flTemp = new File(fln);
	    } else {
		// With no file and no text, init returns before the window is sized or shown, and xhtml
		// stays null.
		if (text == null || text.length() == 0) {
		    JOptionPane.showMessageDialog(this, "Geen tekst beschikbaar voor Xhtml ");
		    return;
		}
		flTemp = File.createTempFile("print", ".html",Constants.TEMP);
		flTemp.deleteOnExit();

		// clean up the HTML into XHTML for the renderer
		ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes());
		FileOutputStream fos = new FileOutputStream(flTemp);
		Tidy tidy = new Tidy();
		// XHTML output with no doctype, quoted ampersands and numeric entities gives the renderer
		// well-formed XML to parse.
		tidy.setXHTML(true);
		tidy.setDocType("omit");
		tidy.setQuoteAmpersand(true);
		tidy.setNumEntities(true);
		tidy.setShowWarnings(logger.isDebugEnabled());
		// the bytes above are in the platform's encoding; Tidy writes non-ASCII as numeric entities
		tidy.setInputEncoding(java.nio.charset.Charset.defaultCharset().name());
		tidy.parse(bais, fos);
	    }
	    xhtml = new XHTMLPanel();
	    logger.debug("load:" + flTemp.toString());
	    // Loading by file URI lets relative references in the document resolve against flTemp's
	    // directory.
	    xhtml.setDocument(flTemp.toURI().toString());
	} catch (Exception ee) {
	    // Reached on any failure while loading properties, building the menu, running Tidy or
	    // loading the document.
	    logger.error(ee.getMessage());
	    ee.printStackTrace();
	    System.out.println(text);
	    JOptionPane.showMessageDialog(this,"Tekst niet geschikt voor voor XHtml \n\ngeen PDF uitvoer mogelijk");
	    // Fallback shows the raw HTML (or the given file) instead, starting at the first "<html"
	    // so any leading text is dropped; text without "<html" is shown whole.
	    HtmlPanel htmlpnl = new HtmlPanel(new TesterFrame(), fln, text == null ? null : text
		    .substring(Math.max(0, text.indexOf("<html"))));
	    htmlpnl.tstvwrkr = Constants.tekstverwerker;
	    htmlpnl.setVisible(true);
	    if (standAlone) System.exit(-1);
	    return;

	}

	// Reached only when the XHTML view was built.
	getContentPane().add(new JScrollPane(xhtml), BorderLayout.CENTER);
	setSize(dimension);
	setVisible(true);
    }

    /**
     * Writes the text to a new temp file and starts Constants.tekstverwerker on it; a failure to
     * start shows a message instead.
     */
    public void editor() {
	try {
	    try {
		logger.debug("editor:" + flTemp.toString());
		final File tf = File
			.createTempFile("print", ".html",Constants.TEMP);
		tf.deleteOnExit();
		// The word processor gets the original text from "<html" on, not the Tidy output; the
		// path is passed as one argument, so a TEMP path with spaces stays one argument.
		utils.writeFile(text.substring(Math.max(0, text.indexOf("<html"))), tf, false);
		logger.debug("editor:  \"" + Constants.tekstverwerker + "\"" + " \""
			+ tf.toString() + "\"");
		Runtime.getRuntime().exec(
			new String[] {Constants.tekstverwerker, tf.toString()});
	    } catch (Exception ee) {
		logger.error(ee.getMessage());
		ee.printStackTrace();
		JOptionPane.showMessageDialog(this,
			"Tekstverwerker niet beschikbaar");
	    }

	} catch (Exception ee) {
	    logger.error(ee.getMessage());
	    ee.printStackTrace();
	    JOptionPane.showMessageDialog(this, "Bestand niet te saven");
	}
    }

    /**
     * Opens flTemp through the Windows rundll32 FileProtocolHandler, which passes it to the
     * default handler for its type; the quotes keep a path with spaces intact.
     */
    void toBrowser() {
	try {
	    try {
		logger.debug("toBrowser:" + flTemp.toString());
		Runtime.getRuntime().exec(
			"rundll32 url.dll,FileProtocolHandler \""
				+ flTemp.toString() + "\"");
	    } catch (Exception ee) {
		logger.error(ee.getMessage());
		ee.printStackTrace();
		JOptionPane.showMessageDialog(this, "Browser niet beschikbaar");
	    }

	} catch (Exception ee) {
	    logger.error(ee.getMessage());
	    ee.printStackTrace();
	    JOptionPane.showMessageDialog(this, "Bestand niet te saven");
	}
    }

    /**
     * Renders flTemp to a temporary PDF and opens it through the same handler. A rendering failure
     * reaches the outer catch, whose message includes the error text.
     */
    void toPDFFile() {
	try {
	    final File f1 = File.createTempFile("print", ".pdf",
		    Constants.TEMP);
	    f1.deleteOnExit();
	    PDFRenderer.renderToPDF(flTemp, f1.toString());
	    try {
		Runtime.getRuntime().exec(
			"rundll32 url.dll,FileProtocolHandler \""
				+ f1.getAbsolutePath() + "\"");
	    } catch (Exception ee) {
		logger.error(ee.getMessage());
		ee.printStackTrace();
		JOptionPane.showMessageDialog(this, "PDF Reader niet beschikbaar");
	    }

	} catch (Exception ee) {
	    logger.error(ee.getMessage());
	    ee.printStackTrace();
	    JOptionPane.showMessageDialog(this, "PDF Reader niet beschikbaar"+ee.getMessage());
	}
    }

    /**
     * Saves flTemp as a named PDF in the configured Poliplus directory after the user confirms the
     * date, type and status.
     */
    void toPoliplus() {
	try {
	    final String plppth = prop.getProperty("poliplus", "false");
	    if (plppth.equals("false")) {
		JOptionPane.showMessageDialog(this,
			"Poliplus instelling onjuist geen pfd-datapad");
		return;
	    }
	    final String statt = prop.getProperty("poliplusstatus","geen status ingesteld").trim();
	    // The character class splits on a literal "|", so "concept|definitief" gives two choices.
	    // Without the property the list holds the single entry "geen status ingesteld".
	    final String status[] = statt.split("[|]");
	    // Spaces become dashes, so "16 11 1950" turns into "16-11-1950", the day-month-year form
	    // that the error message below asks for.
	    JTextField jm = new JTextField(cdljava.pers.vars.leesvar(
		    "meetmomentvoorPoliplus").replaceAll(" ", "-"));
	    JTextField ty = new JTextField(cdljava.pers.vars
		    .leesvar("typeonderzoek"));
	    JComboBox lh = new JComboBox(status);

	    JPanel vulx = new JPanel();
	    vulx.setLayout(new GridLayout(0, 2));
	    vulx.add(new JLabel("Onderzoeksdatum"));
	    vulx.add(jm);
	    JPanel vuly = new JPanel();
	    vuly.setLayout(new GridLayout(0, 2));
	    vuly.add(new JLabel("Onderzoekstype"));
	    vuly.add(ty);
	    JPanel vulz = new JPanel();
	    vulz.setLayout(new GridLayout(0, 2));
	    vulz.add(new JLabel("Onderzoeksstatus"));
	    vulz.add(lh);

	    Object mss[] = { "Naar Poliplus met omschrijving", vulx, vuly,
		    vulz, "Wijzig eventueel de bovenstaande velden" };
	    boolean ok = false;
	    Calendar onderzoeksdatum=null;
	    // ask again until a valid date is entered
	    while (!ok) {
		// The dialog shows the editable fields; their values are read after it closes, and the
		// loop keeps reopening it until the date parses.
		JOptionPane.showMessageDialog(this, mss, "Naar Poliplus",
			JOptionPane.INFORMATION_MESSAGE);
		onderzoeksdatum = utils.makeDate(jm.getText().trim());
		// A Calendar at time 0 is how the result of makeDate is treated as a failed parse.
		if (onderzoeksdatum.getTimeInMillis() == 0) {
		    JOptionPane.showMessageDialog(this,
		    "Datum fout: formaat dag-maand-jaar bv. 16-11-1950");
		} else {
		    ok = true;
		}
	    }
	    // The file name is appended directly to plppth, so the configured path needs its own
	    // trailing separator for the PDF to land inside this directory.
	    final File bestm = new File(plppth);
	    bestm.mkdirs();
	    final DateFormat df = DateFormat
		    .getDateInstance(DateFormat.SHORT);
	    // Name is directory + kenmerk + "_" + locale short date + "_" + type + "_" + status, for
	    // example kenmerk "123", type "X" and status "concept" give "123_<date>_X_concept".
	    final String outf =
		    plppth+cdljava.pers.kenmerk.getText()+"_" + df.format(onderzoeksdatum.getTime()) + "_"
		    + ty.getText() + "_"
			    + lh.getSelectedItem();
	    File f1 = new File(outf+ ".pdf");
	    PDFRenderer.renderToPDF(flTemp, f1.toString());
	    JOptionPane.showMessageDialog(this,
	    "Uitslag bewaard in Poliplus\nBestand: " + outf);
	} catch (Exception ee) {
	    logger.error(ee.getMessage());
	    ee.printStackTrace();
	    JOptionPane.showMessageDialog(this, "Uitslag NIET bewaard in Poliplus!\nFout: " + ee.getMessage());
	}
    }

}
