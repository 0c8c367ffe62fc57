/*
 * Shows a modal dialog that lists the given entries, with Ok and Afbreken buttons; the constructor
 * only returns once the dialog is hidden or disposed, because init makes it visible. Ok, Enter on
 * the list or the Ok button, or a double click store the selected entry in lijst and set response;
 * Afbreken stores the selection but leaves response false, and Escape closes the dialog without
 * storing anything.
 */
package com.velrevo.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Modale dialoog die een keuze uit de gegeven lijst laat maken.
 */
public class haalLijst  extends JDialog implements KeyListener, ActionListener, MouseListener{
public boolean response=false;
/**
 * When true, every choice also ends the whole program.
 */
static boolean isAlone=false;
public String lijst;
protected JButton noButton,okButton;
public JList  lijsten;
	public haalLijst(Frame pnt, Vector vect){
		super(pnt, true);
		lijsten = new JList(vect);
		init();
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The entries must be Strings; with nothing selected, lijst becomes null.
		lijst=(String) lijsten.getSelectedValue();
		// response starts false and is never reset, so among the buttons only Ok turns it on.
		if (e.getSource().equals(okButton)) response = true;
		setVisible(false);
		if (isAlone) System.exit(0);
}
	public void keyPressed(KeyEvent e){
		// Disposing also ends the modal wait, and lijst and response stay as they were.
		if (e.getKeyCode()== KeyEvent.VK_ESCAPE) this.dispose();
	}
	public void keyReleased(KeyEvent e){}
	public void keyTyped(KeyEvent e){
		char k=e.getKeyChar();
		if (k=='\n'){
			lijst=(String) lijsten.getSelectedValue();
			response=true;
			setVisible(false);
			if (isAlone) System.exit(0);
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent arg0) {
		// A single click only selects; the second click of a series confirms like Ok.
		if (arg0.getClickCount()>1){
			lijst=(String) lijsten.getSelectedValue();
			response=true;
			setVisible(false);
			if (isAlone) System.exit(0);
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0) {
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0) {
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0) {
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0) {
	}
	
	/**
	 * Must run after lijsten is set, since it attaches its listeners to it; the list sits above
	 * the button panel and shows 16 rows before it scrolls.
	 */
	void init(){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		okButton = new JButton ("Ok");
		noButton = new JButton("Afbreken");
		okButton.addActionListener (this);
		okButton.addKeyListener(this);
		noButton.addActionListener (this);
		lijsten.addKeyListener(this);
		lijsten.addMouseListener(this);
		lijsten.setVisibleRowCount(16);
		getContentPane( ).setLayout(new BorderLayout());
		Panel p=new Panel();
		p.add(okButton);
		p.add(noButton);
		getContentPane().add(new JScrollPane(lijsten),BorderLayout.NORTH  );
		getContentPane().add(p, BorderLayout.CENTER);
		this.pack();
		setBounds( screenSize.width/2 - getSize().width/2, screenSize.height/2 - getSize().height/2, getSize().width, getSize().height );
		// On a modal dialog this call blocks until the dialog is hidden, so callers can read lijst
		// and response right after construction.
		setVisible (true);
	}
	
}
