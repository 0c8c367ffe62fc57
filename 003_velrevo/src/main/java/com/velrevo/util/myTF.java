/*
 * Text field that sets ndPersonalia.dirty to true on every key release.
 */
package com.velrevo.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class myTF extends JTextField implements KeyListener {
	/**
	 * Both constructors register the field as its own key listener.
	 */
	myTF(){addKeyListener(this);}
	myTF(String uitleg, int aantal){super(uitleg,aantal);addKeyListener(this);}
     public void keyPressed(KeyEvent evt){}
     public void keyTyped(KeyEvent evt){}
     public void keyReleased(KeyEvent evt){ndPersonalia.dirty=true;}
}
