/*
 * Shows a form written as HTML in a borderless window and records its field values. init loads the
 * HTML from the list definition into an HTMLPane. The first window activation copies every stored
 * variable into the pane, and Klaar writes a header plus the pane's fields to the personalia data
 * before starting the next list.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.holub.ui.HTML.HTMLPane;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Dit formulier toont een HTML pagina en staat invoer voor velden toe.
 */

public class HTMLformulier
extends TesterFrame {
	public HTMLPane htmlPane;
	
	    Button klaar = new Button("Klaar");
	   
	    /**
	     * Set after the stored variables have been copied into the pane, so later activations
	     * change nothing.
	     */
	    boolean gevuld = false;
	    leesLijst huidigeLijst;
	    ndLijst nextlijst ;
	  
	    cdljava parent;

	    static final Logger logger = Logger.getLogger(HTMLformulier.class.getName());
	    /**
	     * Constructor
	     * 
	     * @param n
	     *            ndLijst
	     */
	    public HTMLformulier(ndLijst n) {
	        super();
	        setUndecorated(true);
	        nextlijst = n;
	        this.parent = n.parent;
	        
	        noexit = true;
	        huidigeLijst = n.huidigeLijst;
	       init();
	    }

	    /**
	     * actionPerformed
	     * 
	     * @param e
	     *            ActionEvent
	     */
	    public void actionPerformed(ActionEvent e) {
	        logger.debug(new StringBuffer("Formulier klaar action").append(e.toString()).toString());
	       
	        // The buffer is cleared and receives the header "formulier <list name> :" before it is
	        // handed to htmlPane.saveElementen and then saved by saveData.
	        cdljava.pers.databuffer.setLength(0);
	        cdljava.pers.databuffer.append(new StringBuffer("formulier ").append(
	                  huidigeLijst.lstnaam).append(" :\n").toString());
	        htmlPane.saveElementen(cdljava.pers.databuffer);
	      
	        cdljava.pers.saveData();
	        
	        parent.logfile(new StringBuffer("Testafname:\t").append(
	                huidigeLijst.lstnaam).append( "\tclient:\t").append(cdljava.pers.getNVGK()).toString());
	        // The next list (or, with feedback, the report) starts once the form's data is saved.
	        if (nextlijst != null) {
	            nextlijst.doNext();
	        }

	        this.dispose();
	    }

	    public void init() {
	    	this.setResizable(true);
	    	htmlPane = new HTMLPane();
	    	htmlPane.setEditable(false);
	    	// Everything before the first "<html>" in element[5] is dropped. element[5] has to
	    	// contain "<html>", or substring throws.
	    	htmlPane.setText(huidigeLijst.element[5].substring(huidigeLijst.element[5].indexOf("<html>")));
	        klaar.addActionListener(this);
	        this.getContentPane().setFont(parent.font);
	        setTitle(huidigeLijst.lstnaam);
	        this.getContentPane().setBackground(cdljava.opt.getBGColor());
	    
	        JPanel pan = new JPanel();
	        pan.add(new Label());
	        pan.add(klaar);
	        this.getContentPane().add(new JScrollPane(htmlPane), BorderLayout.CENTER);
	        // The Klaar button sits below the scrolling HTML view.
	        this.getContentPane().add(klaar, BorderLayout.SOUTH);
	      
	        if (maxvenster)
	            setMaxSize();
	        else
	            bepaalMidden();
	    }

	
	   public void windowActivated(WindowEvent e) {
	       vulElementen();
	   }
	   
	   void  vulElementen()
	   {
	       if (gevuld ) return ;
	       Object[] key= cdljava.pers.vars.getMap().keySet().toArray();
	       java.util.HashMap ht = cdljava.pers.vars.getMap();
	       // Each stored variable is passed to setElement by name and value.
	       for (int i=0; i < cdljava.pers.vars.size(); i++)
	           {
	    	   htmlPane.setElement((String)key[i], (String)ht.get(key[i]));
	           }
	       gevuld = true ;
	   }
	
}
