/*
 * Counts how many of fourteen fixed character pairs in the "item gepps 1:" answer string hold
 * equal characters, and writes that count as the "score modules/gepps_consistentie" line. The
 * string comes from the cdljava person buffer when the class is constructed with one. Otherwise it
 * comes from a file picked after pressing Start in the window built by init. do_gepps then scores
 * the string, stores the result and closes the window or exits.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class gepps extends TesterFrame
{

	public cdljava p = null;
	StringBuffer out = new StringBuffer();
	String fln, item;
	Button start;

	public gepps()
	{
		super("Bereken gepps consistentie");
		init();
	}

	/**
	 * A null argument only prints a notice and shows no window. An exception in do_gepps, for
	 * instance a missing or too short item, makes init show the stand-alone window instead.
	 */
	public gepps(cdljava pers)
	{
		try
		{
			p = pers;
			if (pers == null)
			{
				System.out.println("pers=null\nExtra scoring voor GEPPS kan alleen in CDLJavapro");
				return;
			}
			do_gepps();
		}
		catch (Exception e)
		{
			init();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		StringBuffer buf = new StringBuffer();
		boolean gevonden = false;
		if (e.getSource().equals(start))
		{ // start button?
			try
			{
				//selecteer een lijst bestand....
				fln = "file:" + utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
				buf = utils.readFile(new URL(fln));
			}
			catch (Exception ex)
			{
				System.out.println(ex.getMessage());
			}

			// Every line-separator character splits tokens, and the last matching line overwrites
			// any earlier one.
			StringTokenizer regelziller = new StringTokenizer(buf.toString(), System.getProperty("line.separator"));
			while (regelziller.hasMoreTokens())
			{
				String deze = regelziller.nextToken();
				if (deze.startsWith("item gepps 1:"))
				{
					item = deze.substring(deze.indexOf(':') + 1);
					gevonden = true;
				}
			}
			if (gevonden)
				do_gepps();
			else
				JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
		}
	}

	void do_gepps()
	{

		if (p != null) // GUI first ?
		{
			/*
			 * De GEPPS wordt niet aangehouden, maar moet in pers gevonden worden bij
			 * de cdljava applet.
			 */

			StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
			while (st.hasMoreTokens())
			{//loop over alle regels
				String nu = st.nextToken();
				if (nu.startsWith("item gepps 1:"))
					item = nu.substring(nu.indexOf(':') + 1);
			}
		}
		// Each equal pair adds one, so the score runs from 0 to 14. For example, if positions 1
		// and 141 both hold '3' and no other pair matches, the score is 1. The item must reach
		// index 196 or charAt throws StringIndexOutOfBoundsException.
		int score = 0;
		if (item.charAt(1) == item.charAt(141))
			score++;
		if (item.charAt(7) == item.charAt(146))
			score++;
		if (item.charAt(13) == item.charAt(151))
			score++;
		if (item.charAt(19) == item.charAt(156))
			score++;
		if (item.charAt(25) == item.charAt(160))
			score++;
		if (item.charAt(26) == item.charAt(96))
			score++;
		if (item.charAt(32) == item.charAt(102))
			score++;
		if (item.charAt(38) == item.charAt(108))
			score++;
		if (item.charAt(44) == item.charAt(114))
			score++;
		if (item.charAt(50) == item.charAt(120))
			score++;
		if (item.charAt(51) == item.charAt(181))
			score++;
		if (item.charAt(57) == item.charAt(186))
			score++;
		if (item.charAt(63) == item.charAt(191))
			score++;
		if (item.charAt(70) == item.charAt(196))
			score++;

		out.append("\nscore modules/gepps_consistentie : ");
		out.append(score + "\n");

		if (p != null)
		{
			// The person buffer is emptied and refilled with just the score text before saveData
			// is called.
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}
		else
			utils.save(out.toString(), null, fln, "");
		running = false;
		// From cdljava only this window is disposed; a stand-alone run ends the JVM.
		if (p != null)
			dispose();
		else
			System.exit(0);
	}

	public void init()
	{
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">GEpps</h1></html>"), BorderLayout.NORTH);
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH, start);
		bepaalMidden();
		setVisible(true);
	}

	public static void main(String args[])
	{
		new gepps();
	}
}
