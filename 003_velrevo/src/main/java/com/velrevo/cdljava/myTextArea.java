/*
 * Text area of 20 rows by 80 columns that listens to its own keys: any key release sets isDirty
 * and setText clears it, so text loaded by code counts as unchanged.
 */
package com.velrevo.cdljava;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

class myTextArea extends JTextArea implements KeyListener {

    public boolean isDirty = false;

    public myTextArea(){
        super(20,80);
        super.addKeyListener(this);
    }

    public void setText(String t){
        isDirty = false;
        super.setText(t);
    }

    public void keyPressed(KeyEvent e){
    }

    public void keyReleased(KeyEvent e){
        isDirty = true;
    }

    public void keyTyped(KeyEvent e){
    }
}
