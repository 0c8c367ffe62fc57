/*
 * Opens at once a resizable frame holding a 10-row, 40-column text area, public as ta so callers
 * can fill it.
 */
package com.velrevo.geheugentaken;

import com.velrevo.util.TesterFrame;

import java.awt.TextArea;

class Prompt extends TesterFrame {
    public TextArea ta = new TextArea(10,40);
    public Prompt() {
      getContentPane().add(ta);
	  pack();
      setResizable(true);
      noexit = true;
      setVisible(true);
    }
}
