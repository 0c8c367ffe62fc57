/*
 * Scores a single number, the first value on the "vasitems M_gaf 1:" line, and writes it out as a
 * "score M_gaf" line. When built with a cdljava instance, do_gaf runs at once and reads that line
 * from the person data buffer. When started alone, init shows a Start button, and actionPerformed
 * reads a chosen file before calling do_gaf. After saving, the window closes or the program exits.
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

public class gaf extends TesterFrame
{

	cdljava p = null;
	StringBuffer out = new StringBuffer();
	String fln, item;
	Button start;

	public gaf()
	{
		super("Bereken Gaf Diagnose");
		init();
	}

	/**
	 * A null argument only prints a notice and opens no window. Any exception from do_gaf, such as
	 * a missing or non-numeric item, falls back to init and the stand-alone Start window.
	 */
	public gaf(cdljava pers)
	{
		try
		{
			p = pers;
			if (p == null)
			{
				System.out.println("pers=null\nExtra scoring voor gaf kan alleen in CDLJavapro");
				return;
			}

			do_gaf();
		}
		catch (Exception e)
		{
			init();
		}
	}

	public static void main(String args[])
	{
		new gaf();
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

			// Each character of the line separator acts as a delimiter, so blank lines drop out.
			// When several lines match, the last one wins.
			StringTokenizer regelziller = new StringTokenizer(buf.toString(), System.getProperty("line.separator"));
			while (regelziller.hasMoreTokens())
			{
				String deze = regelziller.nextToken();
				if (deze.startsWith("vasitems M_gaf 1:"))
				{
					item = deze.substring(deze.indexOf(':') + 1);
					gevonden = true;
				}
			}
			if (gevonden)
				do_gaf();
			else
				JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
		}
	}

	void do_gaf()
	{

		if (p != null) // GUI first ?
		{
			/*
			 * De GAF wordt niet aangehouden, maar moet in pers gevonden worden bij
			 * de cdljava applet.
			 */

			StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
			while (st.hasMoreTokens())
			{//loop over alle regels
				String nu = st.nextToken();
				if (nu.startsWith("vasitems M_gaf 1:"))
					item = nu.substring(nu.indexOf(':') + 1);
			}
		}
		// Only the first space- or newline-separated token is parsed, because the loop stops once
		// i reaches 1. An item " 4 2" gives score 4, an empty item leaves 0, and a non-number
		// throws NumberFormatException.
		StringTokenizer waarden = new StringTokenizer(item, " \n");
		int score = 0;
		int i = 0;
		while (i < 1 && waarden.hasMoreTokens())
		{
			String deze = waarden.nextToken().trim();
			score = Integer.parseInt(deze);
			i++;
		}
		out.append("\nscore M_gaf : ");
		out.append(score);
		out.append("\n");

		if (p != null)
		{
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}
		else
			utils.save(out.toString(), null, fln, "");
		running = false;
		// From cdljava only this window closes; stand-alone the whole program ends.
		if (p != null)
			dispose();
		else
			System.exit(0);
	}

	public void init()
	{
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">Bereken Gaf Diagnose</h1></html>"), BorderLayout.NORTH);
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH, start);
		bepaalMidden();
		setVisible(true);
	}
}
