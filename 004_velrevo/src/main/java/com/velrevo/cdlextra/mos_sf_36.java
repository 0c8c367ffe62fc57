/*
 * Turns the "item mos-sf-36 1:" answer string, one digit per character, into eight scale scores
 * written on one "score mos-sf-36-score" line. The string comes from the cdljava person buffer
 * when the class is constructed with one, or from a file chosen after pressing Start. do_mos_sf_36
 * adds the digits at fixed positions per scale, passing some through the reversal and weight
 * tables held in the fields. It then rescales each sum linearly, saves, and closes the window or
 * exits.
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

/**
 * Berekent de MOS_SF_36 gemiddelden.
 */

public class mos_sf_36 extends TesterFrame
{
	public cdljava p = null;
	StringBuffer out = new StringBuffer();
	String fln, item;
	Button start;
	/**
	 * Weights for the digit at position 21, indexed by its value: '1' gives 6.0 and '3' gives 4.2.
	 * Digits above 6 fall outside the array and throw.
	 */
	double vraag21[] =
	{ 0.0, 6.0, 5.4, 4.2, 3.1, 2.2, 1 };
	/**
	 * Reverses a 1 to 6 answer: 2 gives 5 and 6 gives 1, while 0 stays 0.
	 */
	int reverse6[] =
	{ 0, 6, 5, 4, 3, 2, 1 };
	/**
	 * Reverses a 1 to 5 answer: 1 gives 5 and 5 gives 1. Indexes 0 and 6 both give 0.
	 */
	int reverse5[] =
	{ 0, 5, 4, 3, 2, 1, 0 };
	
	public mos_sf_36()
	{
		super("Bereken mos_sf_36 gemiddelden");
		init();
	}
	
	/**
	 * A null argument only prints a notice. Any exception while scoring, such as a short or
	 * non-digit item, falls back to init and the Start window.
	 */
	public mos_sf_36(cdljava pers)
	{
		try
		{
			p = pers;
			if (pers == null)
			{
				System.out.println("pers=null\nExtra scoring voor UBOS kan alleen in CDLJavapro");
				return;
			}
			do_mos_sf_36();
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
			
			StringTokenizer regelziller = new StringTokenizer(buf.toString(), System.getProperty("line.separator"));
			while (regelziller.hasMoreTokens())
			{
				String deze = regelziller.nextToken();
				String prefix = "item mos-sf-36 1:";
				if (deze.startsWith(prefix))
				{
					// Index 0 of item is the first character after the prefix, and all fixed
					// positions in do_mos_sf_36 count from there.
					item = deze.substring(prefix.length());
					gevonden = true;
				}
			}
			if (gevonden)
				do_mos_sf_36();
			else
				JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	void do_mos_sf_36()
	{
		if (p != null) // GUI first ?
		{
			/*
			 * De MOS_SF_36 wordt niet aangehouden, maar moet in pers gevonden worden bij
			 * de cdljava applet.
			 */
			
			StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
			while (st.hasMoreTokens())
			{//loop over alle regels
				String nu = st.nextToken();
				String prefix = "item mos-sf-36 1:";
				if (nu.startsWith(prefix))
					item = nu.substring(prefix.length());
			}
		}
		/*
		 * eigenlijk is er nog een beperkte mogelijkheid dat er gemiddelden niet
		 * berekend kunnen worden. (te veel weggelaten vragen). Nog even buiten
		 * beschouwing gelaten.
		 */
		float PF = 0;
		// Subtracting 48, the code of '0', turns each digit character into its value. The item
		// must be at least 37 characters long or charAt throws.
		PF += (item.charAt(3) - 48);
		PF += (item.charAt(4) - 48);
		PF += (item.charAt(5) - 48);
		PF += (item.charAt(6) - 48);
		PF += (item.charAt(7) - 48);
		PF += (item.charAt(8) - 48);
		PF += (item.charAt(9) - 48);
		PF += (item.charAt(10) - 48);
		PF += (item.charAt(11) - 48);
		PF += (item.charAt(12) - 48);
		
		float RP = 0;
		RP += (item.charAt(13) - 48);
		RP += (item.charAt(14) - 48);
		RP += (item.charAt(15) - 48);
		RP += (item.charAt(16) - 48);
		
		float PI = 0;
		PI += vraag21[item.charAt(21) - 48];
		// The weight of position 22 depends on position 21. A '1' adds 6 only when position 21 is
		// also '1', otherwise 5; '2' to '5' add 4 down to 1, and any other digit adds nothing.
		// Example: both positions '1' give PI = 6.0 + 6 = 12, which rescales to 10*12-20 = 100.
		switch (item.charAt(22) - 48)
		{
		case 1:
			if (item.charAt(21) - 48 == 1)
			{
				PI += 6;
			}
			else
			{
				PI += 5;
			}
			break;
		case 2:
			PI += 4;
			break;
		case 3:
			PI += 3;
			break;
		case 4:
			PI += 2;
			break;
		case 5:
			PI += 1;
			break;
		}
		
		double GH = 0;
		double vraag1[] =
		{ 0, 5, 4.4, 3.4, 2, 1 };
		// vraag1 maps the digit at position 1 to a weight, where '1' gives 5 and '3' gives 3.4.
		// Digits above 5 throw.
		GH += vraag1[item.charAt(1) - 48];
		GH += (item.charAt(33) - 48);
		GH += reverse5[item.charAt(34) - 48];
		GH += (item.charAt(35) - 48);
		GH += reverse5[item.charAt(36) - 48];
		
		float VT = 0;
		VT += reverse6[item.charAt(23) - 48];
		VT += reverse6[item.charAt(27) - 48];
		VT += (item.charAt(29) - 48);
		VT += (item.charAt(31) - 48);
		
		float SF = 0;
		SF += reverse5[item.charAt(20) - 48];
		SF += (item.charAt(32) - 48);
		
		float RE = 0;
		RE += (item.charAt(17) - 48);
		RE += (item.charAt(18) - 48);
		RE += (item.charAt(19) - 48);
		
		float MH = 0;
		MH += (item.charAt(24) - 48);
		MH += (item.charAt(25) - 48);
		MH += reverse6[item.charAt(26) - 48];
		MH += (item.charAt(28) - 48);
		MH += reverse6[item.charAt(30) - 48];
		
		// Each sum is shifted and scaled onto its own range. Ten '1' answers give PF 10 and
		// 5*10-50 = 0, while ten '3' answers give 30 and 100. RE sums of 3 and 6 give 0 and 100.
		// Float results are appended in decimal form, such as "0.0".
		out.append(new StringBuffer().append("\nscore mos-sf-36-score : ").append((5 * PF) - 50).append(" ").append((25 * RP) - 100).append(" ").append((10 * PI) - 20).append(" ").append((5 * GH) - 25).append(" ").append((5 * VT) - 20).append(" ").append((100 * (SF - 2)) / 8).append(" ").append((100 * (RE - 3)) / 3).append(" ").append((4 * MH) - 20).append("\n").toString());
		
		if (p != null)
		{
			// Inside cdljava the buffer ends up holding only the score line when saveData is
			// called.
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}
		else
			utils.save(out.toString(), null, fln, "");
		running = false;
		// From cdljava only this window closes; stand-alone the program exits.
		if (p != null)
			dispose();
		else
			System.exit(0);
	}
	
	public void init()
	{
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">Mos sf 36 </h1></html>"), BorderLayout.NORTH);
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH, start);
		bepaalMidden();
		setVisible(true);
	}
	
	public static void main(String args[])
	{
		new mos_sf_36();
	}
}
