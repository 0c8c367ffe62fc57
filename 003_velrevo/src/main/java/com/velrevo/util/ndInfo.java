/*
 * Shows text in a scrollable, read-only HTML pane with an Ok button and a Bestand menu with Print
 * and Stop. Every constructor funnels into info(), which stores the arguments, builds the window
 * in init(), then optionally replaces the text with a classpath resource and substitutes
 * $-delimited variables. Closing the window, pressing Ok, choosing Stop or typing any key calls
 * end(), which re-shows the parent component before disposing. Print writes the current HTML to a
 * temporary file and opens it in an external program.
 */
package com.velrevo.util;

import com.velrevo.cdljava.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Logger;

public class ndInfo extends TesterFrame {
	public static final Logger	logger	= Logger.getLogger("ndInfo");
	/**
	 * Replaces the Ok label only when non-empty; it must be set before init() runs.
	 */
	String						bt		= "";
	final String				INFORMATIE	= "Informatie: ";
	/**
	 * Body text supplied by the caller or loaded by leesfile; init() appends it after its own
	 * style header.
	 */
	StringBuffer	sb;
	public JPanel						p = new JPanel();
	public JEditorPane							tx = new JEditorPane();
	StyleSheet					styles = new StyleSheet();
	Menu						filemenu, fontmenu, fsizemenu;
	public Font					font;
	String[]					fontlist;
	MenuBar						menubar;
	String						pad;
	Component					parent;

	public JButton				ready;

	/**
	 * The order matters. sb and bt are read inside init(), so they are assigned first. A file or
	 * URL is loaded after init() and overwrites any text set there. vulVars runs last so it
	 * substitutes into whatever text ended up in the pane.
	 */
	void info(Component comp, String padNaam, String titleInfo,
			StringBuffer text, final Variabelen vars, String buttonText,
			String file, URL url) {

		parent = comp;
		pad = padNaam;
		if (titleInfo != null) {
			setTitle(titleInfo);
		}
		if (text != null) {
			this.sb = text;
		}
		if (buttonText != null) {
			bt = buttonText;
		}
		init();
		if (file != null) {
			leesfile(file);
		}
		if (url != null) {
			leesfile(url);
		}
		if (vars != null) {
			vulVars(vars);
		}
	}

	/*
	 * Normaliter wordt parent in alle constructors als een frame gebruikt, maar
	 * dit hoeft niet, je kunt ook gewoon null in de parent meegeven.
	 */
	public ndInfo(Component comp, String padNaam, String titleInfo,
			StringBuffer text, String buttonText) {
		info(comp, padNaam, titleInfo, text, null, buttonText, null, null);
	}

	public ndInfo(Component comp, String padNaam, String titleInfo,
			StringBuffer text, Variabelen vars, String buttonText, String file,
			URL url) {
		info(comp, padNaam, titleInfo, text, vars, buttonText, file, url);
	}

	public ndInfo(Component comp, String padNaam, URL url, String title,
			String buttonText) {
		info(comp, padNaam, INFORMATIE + title, null, null, buttonText, null,
				url);
	}

	/**
	 * titleInfo serves both as the title suffix and as the resource path passed to leesfile.
	 */
	public ndInfo(Component comp, String padNaam, String titleInfo) {
		info(comp, padNaam, INFORMATIE + titleInfo, null, null, null, titleInfo,
				null);
	}

	/*
	 * Roept info aan met in plaats van titleInfo  vars als variabelen van link aanwezig zijn en
	 * verzorge de stringreplace
	 */
	public ndInfo(Component comp, Variabelen vars, String url) {
		info(comp, null, INFORMATIE + url, null, vars, null, url, null);
	}

	/*
	 * Roept info aan met in plaats van titleInfo  vars als variabelen van link aanwezig zijn en
	 * verzorge de stringreplace
	 */
	public ndInfo(Component comp, Variabelen vars, URL url) {
		info(comp, null, INFORMATIE + url.getFile(), null, vars, null, null,
				url);
	}

	public ndInfo(Component comp, String title, StringBuffer text,
			String buttonText) {
		info(comp, null, title, text, null, buttonText, null, null);
	}

	public ndInfo(Component comp, URL url, String file, String buttonText) {
		info(comp, "", INFORMATIE + file, null, null, buttonText, file, null);
	}

	public ndInfo(Component comp, String title) {
		info(comp, null, INFORMATIE + title, null, null, null, title, null);
	}

	/**
	 * Menu items are told apart by their action command, so renaming "Print" or "Stop" in init()
	 * requires changing the matches here too.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object t = evt.getSource();

		if (t.equals(ready)) {
			end();
		} else if (t.equals(filemenu)) {
			if (evt.getActionCommand().equals("Print")) {
				printText();
			} else if (evt.getActionCommand().equals("Stop")) {
				end();
			}

		}

	}

	/**
	 * Iedere component moet toegevoegd worden aan de listener voor keys, als
	 * deelnemer van de frame. De toevoeging gebeurt vanuit deze methode.
	 */
	protected void addlisteners() {
		addKeyListener(this);
		ready.addKeyListener(this);
		ready.addActionListener(this);
		tx.addKeyListener(this);
		filemenu.addActionListener(this);
	}

	/**
	 * The parent is made visible and focused before dispose(), so control returns to it. With a
	 * null parent the window just closes.
	 */
	void end() {
		if (parent != null) {
			parent.setVisible(true);
			parent.repaint();
			parent.requestFocus();
		}
		dispose();
	}

	/**
	 * If the configured font name or size cannot be used, parsing fails and a 14-point Times Roman
	 * fallback is used instead.
	 */
	void init() {
		try {
			font = new Font(Constants.font, Font.PLAIN, Integer.parseInt(Constants.fontsize));
		} catch (Exception e) {
			font = new Font("Times Roman", Font.PLAIN, 14);
		}
		tx.setContentType("text/html");
		tx.setEditable(false);
		// This local buffer holds only the HTML head and style; it shadows the field, which holds
		// the body text.
		StringBuffer sb = new StringBuffer(1024);
		try {
			// The style header uses the configured font only when the class
			// com.velrevo.cdljava.cdljava is on the classpath. Otherwise it falls back to a fixed
			// 13 and Times Roman.
			Class.forName("com.velrevo.cdljava.cdljava");
			sb.append("<html><head><title>Uitslag</title><style type=\"text/css\" >body { font-size: "+Constants.fontsize +";font-family: "+ Constants.font+",serif;}</style></head><body>");
		} catch (Exception e) {
		 sb = new StringBuffer(1024);
			sb.append("<html><head><title>Uitslag</title><style type=\"text/css\" >body { font-size: "+13 +";font-family: "+ "Times Roman"+",serif;}</style></head><body>");

		}
		JScrollPane s = new JScrollPane(tx,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		setResizable(true);

		menubar = new MenuBar();
		setMenuBar(menubar);

		filemenu = new Menu("Bestand");
		menubar.add(filemenu);
		filemenu.add("Print");
		filemenu.addSeparator();
		filemenu.add("Stop");

		ready = new JButton("Ok");
		ready.setFont(font);
		if (bt.length() > 0) {
			ready.setText(bt);
		}

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		JPanel ll = new JPanel(new BorderLayout());
		ll.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		ll.add("Center", s);
		p.add(ready);
		ll.add("South", p);
		c.add(ll);

		if (this.sb != null) {
			// Newlines become "\n<br>" so that plain-text line breaks survive HTML rendering. The
			// caret is reset so the view starts at the top.
			tx.setText(sb.toString() + this.sb.toString().replaceAll("\n", "\n<br>") + "</body></html>");
			tx.setCaretPosition(0);
		}

		addlisteners();
		try {
			p.setBackground(Constants.bgcolor);
			tx.setBackground(Constants.bgcolor);
		} catch (Exception ez) {
			p.setBackground(Color.LIGHT_GRAY);
			tx.setBackground(Color.LIGHT_GRAY);
		}

		// pack() runs before the placement methods so that they work on the packed size. The
		// inherited maxvenster flag chooses between them.
		pack();
		if (maxvenster) {
			setMaxSize();
		} else {

			bepaalMidden();
		}
		ready.requestFocus();

	}

	/**
	 * Als $door alles wordt vervangen, wordt ook de structuur van het document
	 * vernield.
	 */
	public void vulVars(Variabelen vars) {
		// Tokens alternate between literal text and a variable name. For example, "a $x$ b" splits
		// into "a ", "x" and " b", giving "a " + leesvar("x") + " b". StringTokenizer returns no
		// empty tokens, so "$$" acts as a single separator.
		String s = tx.getText();
		if (s.indexOf('$') < 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(s, "$");
		while (st.hasMoreTokens()) {
			sb.append(st.nextToken());
			if (st.hasMoreTokens()) {
				String v = st.nextToken().replaceAll("$", "");
				if (logger.isDebugEnabled()) {
					logger.debug("vulVars: " + v + "->" + vars.leesvar(v));
				}
				sb.append(vars.leesvar(v));
			}

		}

		// The rebuilt HTML replaces the whole pane content.
		tx.setText(sb.toString());

	}

	public void keyPressed(KeyEvent evt) {

	}

	public void keyReleased(KeyEvent evt) {

	}

	/**
	 * Any typed key closes the window, because this listener is attached to the frame, the button
	 * and the text pane.
	 */
	public void keyTyped(KeyEvent e) {
		
		end();

	}

	/**
	 * Leest een file van het opgegeven pad naarde textboksen. Omdat de file in
	 * een jar file zit, moet dit via classpath-root gebeuren
	 */
	public void leesfile(URL url) {
		try {
			// Only the URL's path is used, and it is looked up as a classpath resource like a file
			// name.
			leesfile(url.getPath());
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Leest een file van classpath-root naarde textboksen. Omdat de file in een
	 * jar file zit, moet dit via classpath-root gebeuren
	 */
	public void leesfile(String file) {
		try {
		
			utils u= new utils();
			u.init();
			sb=u.getResource(file);
			
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}

		// The loaded text is wrapped in a bare HTML body without the style header from init().
		tx.setText("<html><body>"+sb.toString().replaceAll("\n", "\n<br>") + "</body></html>");
		tx.setCaretPosition(0);

	}

	void printText() {
		try {
			String app = Constants.tekstverwerker;

			if (app == null || app.length() == 0) {
				JOptionPane.showMessageDialog(this, "Tekstverwerker niet beschikbaar");
			} else {

				// The file goes into Constants.TEMP and is removed on JVM exit. If the external
				// program cannot be started, it is deleted at once.
				File tf = File.createTempFile("printprn", ".html",
						Constants.TEMP);
				tf.deleteOnExit();
				
				utils.writeFile(tx.getText(), tf, true);

				try {
					// The program and the file path are passed as separate array elements, so
					// spaces in either are not split.
					Runtime
							.getRuntime()
							.exec(
									new String[] {app, tf.toString()});
				} catch (Exception e) {
					tf.delete();
					logger.error(e.getMessage());
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "Tekstverwerker niet beschikbaar");
				}

			}
		} catch (Exception e) {
			// Reached when the temporary file cannot be created or written.
			logger.error(e.getMessage());
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Bestand niet te saven");
		}

	}

	public void windowClosing(WindowEvent e) {
		end();

	}

}
