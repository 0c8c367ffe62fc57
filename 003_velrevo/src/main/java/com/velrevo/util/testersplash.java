/*
 * Shows a full-screen, input-disabled window with a gray background and the /pics/tester.gif image
 * as soon as it is constructed. If the resource is missing, the exception is printed and only the
 * background is shown.
 */
package com.velrevo.util;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class testersplash extends JWindow {
	/**
	 * Create the "Splash" screen.
	 * 
	 */
	public testersplash() {
		// A fresh hidden JFrame serves as the owner.
		super(new JFrame());
		setEnabled(false);
		getContentPane().setBackground(Color.lightGray);

		try {
			getContentPane().add(
					new JLabel(new ImageIcon(getClass().getResource(
							"/pics/tester.gif"))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		setVisible(true);
	}
}
