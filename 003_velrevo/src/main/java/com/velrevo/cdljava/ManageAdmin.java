/*
 * Opens the administration log CDLJavaAdmin.log from the data directory in an editable text area
 * and writes it back on request. Typing sets a dirty flag, so Klaar offers to save before closing.
 * The Start button opens the usage statistics window, and F1 opens the manual.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

class ManageAdmin extends TesterFrame {

		  public static final Logger logger = Logger.getLogger(ManageAdmin.class.getName());
		  String statusText = "<html><Small>Wees voorzichtig en lees de Help met F1</html>";
		  JButton klaar = new JButton("Klaar");
		  JButton start = new JButton("Start Gebruiksoverzicht");
		  JButton save = new JButton("Bewaar");
		  String pad = cdljava.datapad+"/CDLJavaAdmin.log";
		  JTextArea tx =new JTextArea(40,60);
		  /**
		   * Set by any typed key on the text area, the buttons or the panel, and read by Klaar to
		   * decide whether to offer saving.
		   */
		  boolean isDirty = false;

		  public ManageAdmin () {
			  init();
		  }

		  public void actionPerformed(ActionEvent event) {
		    if (event.getSource().equals(klaar)) {
		    	// Saving is offered only after typing; because init sets noexit, Klaar closes this
		    	// window instead of ending the program.
		    	if (isDirty)
		        save();
		      if (noexit)
		        this.dispose();
		      else
		        System.exit(0);
		    }
		    else if (event.getSource().equals(start)) {
		      new Statistics();
		    } else if (event.getSource().equals(save)) {
		      save();
		    }
		  }

		  /**
		   * Writes only after the user confirms; on a write error it shows a warning and the text
		   * stays in the area.
		   */
		  void save() {
		    boolean ok=utils.JaNee(this, "Administratie is gewijzigd, bewaren?", "Bewaren?");
		    if (ok) {
		      try {
		  			cdljava.logger.debug("save Administratie");
		          utils.writeFile(tx.getText(), new URL(pad), false);
		      } catch (Exception e) {
		  			cdljava.logger.error(e.getMessage());
		          e.printStackTrace();
		          utils.warn(this, "Administratie niet te saven\n" +
		                  e.getMessage(), "");
		      }
		    }
		  }

		  void init() {
		    lees();
		    statusRegel.setText(statusText);
		    noexit = true;
		    this.setResizable(true);
		    this.setTitle("Manage Administratiebestand");
		    tx.addKeyListener(this);
		    start.addActionListener(this);
		    start.addKeyListener(this);
		    klaar.addActionListener(this);
		    klaar.addKeyListener(this);
		    save.addActionListener(this);
		    save.addKeyListener(this);
		    Panel panel = new Panel();
		    panel.addKeyListener(this);
		    panel.add(statusRegel);
		    panel.add(klaar);
		    panel.add(save);
		    panel.add(start);
		    this.getContentPane().add(new JScrollPane(tx), BorderLayout.CENTER);
		    this.getContentPane().add(panel, BorderLayout.SOUTH);
		    pack();
		    bepaalMidden();
		    setMaxSize();
		    this.setVisible(true);

		  }

		  public void keyReleased(KeyEvent e) {
		    switch (e.getKeyCode()) {
		      case KeyEvent.VK_F1:
		        Constants.manual(this, Constants.Hadmin);
		        break;
		    }
		  }

		  public void keyTyped(KeyEvent e) {
		    isDirty=true;
		  }

		  /**
		   * If the file cannot be read, a warning is shown and the text area stays empty.
		   */
		  void lees() {
		    try {
		      tx.setText(utils.readFile(new URL(pad)).toString());
		    } catch (Exception e) {
					cdljava.logger.error(e.getMessage());
					e.printStackTrace();
					utils.warn(this, "Beheer niet mogelijk,\n " +
		                 e.getMessage(), "Indexfile fout");
		    }
		  }

		  /**
		   * Writes the text back without asking for confirmation, unlike save.
		   */
		  void schrijf()
		  {
		    try
		    {
		      utils.writeFile(tx.getText(), new URL(pad),false);
		    } catch (Exception e)
		    {
					cdljava.logger.error(e.getMessage());
					e.printStackTrace();
		      utils.warn(this, "Administratie bewaren niet mogelijk,\n " +
		                 e.getMessage(), "Indexfile fout");
		    }
		  }

}
