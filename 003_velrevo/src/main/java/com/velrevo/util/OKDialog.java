/*
 * A modal AWT dialog that shows a message with an OK button. The four-argument constructor adds a
 * second button with caller-chosen labels. Each constructor sets its flag and labels, then calls
 * begin, which builds, centres and shows the dialog. Because the dialog is modal, the constructor
 * returns only after a button or key hides it. The caller then reads response.
 */
package com.velrevo.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class OKDialog extends Dialog implements ActionListener, KeyListener {

/**
 * These are the default labels from TC's bundle. The four-argument constructor overwrites them
 * before begin reads them.
 */
String okTekst=TC.res.getString("Ok");
String noTekst=TC.res.getString("Nee");
public boolean nobut=false;
public boolean response=false;
protected Button noButton;
protected Button okButton;

public OKDialog(Frame parent, String message) {
	super(parent,true);
	nobut=false;
	begin(parent,message);
	}
public OKDialog(Frame parent, String message,String ok, String nee) {
        super(parent,true);
        // This flag must be set before begin runs, since begin reads it to decide whether the
        // second button is added.
        nobut=true;
        this.okTekst=ok; this.noTekst=nee;
        begin(parent,message);
	}
/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent evt) {
	if (evt.getSource().equals(okButton)) {
		response=true; setVisible(false);
		}
	else if(evt.getSource().equals(noButton)) {
		response=false; setVisible(false);
		}
	}
public void begin(Frame parent, String message) {
		
		this.setFont(parent.getFont());
		okButton = new Button();
		okButton.setLabel(okTekst);
		noButton = new Button();
		noButton.setLabel(noTekst);
		// Only the OK button listens for keys, so any key typed while it has focus counts as OK
		// (see keyTyped).
		okButton.addKeyListener(this);
	
		okButton.addActionListener(this);
		noButton.addActionListener(this);
		Label label=new Label(message);
		setLayout(new BorderLayout());
		add("Center",label);
		Panel panel=new Panel();
		panel.add(okButton);
		if(nobut) panel.add(noButton);
		add("South",panel);
		pack();
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// This centres the dialog on the screen. For a 1920x1080 screen and a 200x100 dialog, it
		// gives x=860 and y=490.
		setBounds(d.width/2-getSize().width/2,d.height/2-getSize().height/2, getSize().width, getSize().height);
		setVisible(true);

	}

public void keyPressed(KeyEvent e) {
		}
public void keyReleased(KeyEvent e) {
		}
public void keyTyped(KeyEvent e) { 
	// Typing any key on the OK button hides the dialog with response true, the same as clicking
	// OK.
	response=true; setVisible(false);
	}

}
