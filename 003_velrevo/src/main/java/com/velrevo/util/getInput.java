/*
 * Shows a modal dialog, centred on the screen, with one input field and an Ok button; Ok or Enter
 * copies the field's text into the static tekst and hides the dialog, and gettext then returns
 * that text.
 */
package com.velrevo.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class getInput extends JDialog implements KeyListener, ActionListener{
/**
 * Static, so every dialog shares it, and it keeps the last entered text until the next confirm.
 */
public static  java.lang.String  tekst="";	
protected JButton okButton ;
protected JTextField tf;
	public getInput(Frame parent, String title, char echoChar){
		super(parent, true);
		this.setFont(parent.getFont());
		setTitle(title);
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		getContentPane( ).setLayout(new GridLayout(0,1));
		tf=new JTextField(20);
		// Only '*' gives a masked field; any other echoChar keeps the plain field.
		if (echoChar=='*') tf=new JPasswordField(20);
		tf.addKeyListener(this);
		getContentPane().add( tf );
		getContentPane().add( okButton);
		this.pack();
		// Centres the packed dialog: a 300-pixel-wide dialog on a 1920-pixel screen gets x = 960 -
		// 150 = 810.
		setBounds( screenSize.width/2 - getSize().width/2, screenSize.height/2 - getSize().height/2, getSize().width, getSize().height );
	}
	public void actionPerformed( ActionEvent e ){
		tekst=tf.getText();
		setVisible( false );
	}
	public String gettext(){
		return tekst;
	}
	public void keyPressed(KeyEvent e){}
	public void keyReleased(KeyEvent e){
		char k=e.getKeyChar();
		if (k=='\n'){
			tekst=tf.getText();
			setVisible( false );
		}
	}
	public void keyTyped(KeyEvent e){}
}
