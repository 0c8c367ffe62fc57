/*
 * Shows one HTML page in a screen-sized window, taken either from a given HTML string or from a
 * file or URL. Activated hyperlinks push their URL on `history` and load it into the pane. The
 * "Terug" menu item goes back through that stack, and falls back to `firstPage` when the stack
 * runs empty. "Print" writes the current HTML to a temporary file and opens it with the external
 * program in `tstvwrkr`. "Stop" hands control back to the parent window, or ends the program if
 * there is none.
 */
package com.velrevo.util;

import com.velrevo.cdljava.Constants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.apache.log4j.Logger;

public class HtmlPanel extends TesterFrame {
    static final Logger logger = Logger.getLogger(HtmlPanel.class.getName());
	/**
	 * Program started by `printText` with the temporary file's path as its only argument; null or
	 * empty makes printing show a message instead.
	 */
	public String        tstvwrkr = "notepad.exe";
	public JEditorPane   html = new JEditorPane();
	/**
	 * Holds the URLs of activated links; the top entry is the page now shown, and `firstPage` is
	 * never pushed.
	 */
	Stack                history = new Stack();
 	
 	HyperlinkListener hlistener = new HyperlinkListener() {
         public void hyperlinkUpdate(HyperlinkEvent he) {
             try  {
                 boolean activated =
                 he.getEventType() == HyperlinkEvent.EventType.ACTIVATED;
                 boolean is_frame = he instanceof HTMLFrameHyperlinkEvent;
                 if (activated) {
                     // The URL is pushed before the page loads, so the stack grows even when
                     // loading then fails.
                     history.push(he.getURL());
                     if (logger.isDebugEnabled()) logger.debug("Stack: " + history.toString());
                     if (is_frame) {
                         // Frame links go to the document, so that only the target frame changes
                         // instead of the whole pane.
                         HTMLDocument doc = (HTMLDocument) html.getDocument();
                         doc.processHTMLFrameHyperlinkEvent(
                            (HTMLFrameHyperlinkEvent)he);
                     } else {
 						 try {
							html.setPage(he.getURL());
						 } catch (IOException ie) { // catch the IOException locally
							logger.error(ie.getMessage());
							ie.printStackTrace();
							getToolkit().beep();
						 }
                     }
                 }
             }
             catch (Exception ex) {
                 logger.error(ex.getMessage());
                 ex.printStackTrace();
                 getToolkit().beep();
             }
         }
     };
     String fln;
     String tekst;
     Component parent;
     URL firstPage;
     
    /**
     * A non-null `filenaam` wins and `text` is ignored; the fields must be set before `init`,
     * which reads them.
     */
    public HtmlPanel(Component papa, String filenaam, String text) {
		parent = papa;
		if (filenaam != null) fln = filenaam;
		else tekst = text;
		init();
	}	

    public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("Print")) {
			printText();
		} else if (ae.getActionCommand().equals("Terug")) {
 			// The top entry is the page now shown, so it is dropped first; the next entry is the
 			// page to return to, and it stays on the stack as the page now shown.
 			if (history.size() != 0) history.pop();
			try {
				if (history.size() == 0) html.setPage(firstPage);
				else {
					URL previousPage = (URL)history.peek();
					if (logger.isDebugEnabled()) logger.debug("terug " + previousPage.toString());
					html.setPage(previousPage);
				}
				// Moving the caret to 0 scrolls the newly loaded page back to its top.
				html.setCaretPosition(0);
			} catch (IOException ie) { // catch the IOException locally
				logger.error(ie.getMessage());
				ie.printStackTrace();
				getToolkit().beep();
			}
		} else if (ae.getActionCommand().equals("Stop")) {
			end();
		}
	}

    public void init() {
    	noexit = true;
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);    	       
    	JMenu fileMenu = new JMenu("Bestand"); 	
   	    menuBar.add(fileMenu);
   	    JMenuItem backItem = new JMenuItem("Terug");
    	menuBar.add(backItem);
    	backItem.addActionListener(this);
    	JMenuItem printItem = new JMenuItem("Print");
    	printItem.addActionListener(this);
    	fileMenu.add(printItem);
	    fileMenu.addSeparator();
		JMenuItem exitItem = new JMenuItem("Stop");
		exitItem.addActionListener(this);
		fileMenu.add(exitItem);
		fileMenu.addActionListener(this);    	
		html.setEditable(false);
		html.addHyperlinkListener(hlistener);
		// Reporting the parent's size as the preferred size lets the scroller fill the content
		// pane.
		JScrollPane scroller = new JScrollPane(html){public Dimension getPreferredSize(){ 
			return new Dimension(getParent().getSize()); }};
		// Key events from both the pane and the scroller are sent to this frame's own key
		// handling.
		html.addKeyListener(this);
		scroller.addKeyListener(this);
		getContentPane().add(scroller, BorderLayout.CENTER);        		
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		// `tekst` is non-null only when the constructor got no file name.
		if (tekst != null) {
		    html.setContentType("text/html");
			html.setText(tekst);
		} else readFile();
		html.setCaretPosition(0);
		setVisible(true);
	}

	/**
	 * A name that already starts with "http" or "file:" is used as is; anything else gets "file:"
	 * prepended, so "C:/doc/a.html" becomes "file:C:/doc/a.html". `firstPage` is set only when the
	 * URL parses, and "Terug" later falls back to it.
	 */
	public void readFile() {
		URL url = null;
		String protocol = "file:";
		try {
			if (fln.startsWith("http") || fln.startsWith("file:")) {
				url = new URL(fln);
			} else {
				url = new URL(protocol + fln);
			}
			firstPage =	url;
		} catch (MalformedURLException le) {
			logger.error(le.getMessage());
			url = null;
			JOptionPane.showMessageDialog(this,"File niet beschikbaar: "+fln);
		}
		if (url != null) {
			try {
				html.setPage(url);
			} catch (Exception e) {
				logger.error(e.getMessage());
				e.printStackTrace();
				getToolkit().beep();
			}	
		}			
	}	

	/**
	 * With a parent, the parent is shown and focused again and only this frame is disposed;
	 * without one, the whole JVM exits.
	 */
	void end() {
		if (parent != null) {  
			parent.setVisible(true);
			parent.requestFocus();
			dispose();
		} else {
			System.exit(0);
		}
	}

	public void printText() {
		File fln = null;
	 	if (tstvwrkr == null || tstvwrkr.length() == 0) {
			JOptionPane.showMessageDialog(this,"Tekstverwerker niet beschikbaar");					
	 	} else {
			try {
				// The temporary file lives in `Constants.TEMP` and is deleted when the JVM exits,
				// not when the external program closes.
				fln = File.createTempFile("print",".html",Constants.TEMP);
				fln.deleteOnExit();
				FileWriter fw = new FileWriter(fln);
				fw.write(html.getText());
				fw.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,"Bestand niet te saven");					
		    }
			try {
				java.lang.Runtime.getRuntime().exec(new String[] {tstvwrkr, fln.getAbsolutePath( )});	
			} catch (Exception ex) {
				logger.error(ex.getMessage());
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this,"Tekstverwerker niet beschikbaar");					
			}
		}
	}

 }
