package com.velrevo.util;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Small always-on-top window with an icon that keeps showing the current value of text.
 */
public class inform extends TesterFrame {
	JWindow win;
	public String text="";
	public JLabel regel = new JLabel(this.text);
	volatile boolean weg;

	/**
	 * Creer een informatievenster.
	 * @param text string te tonen.
	 */
	public inform(String text) {
    	super();
    	this.text=text;
    }
	/**
	 * updatelabel.
	 */
	public void run(){
		
		win=new JWindow(this);
		ImageIcon img = new ImageIcon(ClassLoader.getSystemResource("pics/471.gif"));
		regel.setIcon(img);
		win.getContentPane().add(regel);
		win.pack();
		// centreer
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred, then raised 100 pixels above the middle of the screen.
		win.setBounds( screenSize.width/2 - win.getSize().width/2, -100+screenSize.height/2 - win.getSize().height/2, win.getSize().width, win.getSize().height );
		try {
			win.setAlwaysOnTop(true);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		win.setVisible(true);
		// Until dispose, every 150 ms it copies text into the label, repacks so the window fits and
		// brings it to front.
		while (!weg){
			try {
				thisThread.sleep(150);
				regel.setText(text);
				regel.repaint();
				win.pack();
				win.toFront();
			} catch (Exception e) {
				e.printStackTrace();
				dispose();
			}
		}
		win.dispose();
	}

	public void dispose() {
		weg = true;
		super.dispose();
	}}
