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
 * Aanroep naar git2 extra scoring. Ook op te starten als extra scoring voor
 * de cdljava versie.
 */

public class git2 extends TesterFrame
{
	/**
	 * Frame that turns ten raw git2 scores and the age into an IQ via two zipped tables under
	 * p.lijstpad.
	 */
	public cdljava p = null;
	int leeftijd = 0;
	String fln, item;
	Button start;
	
	public git2()
	{
		super("Bereken git2 indices versie 1.0");
		init();
	}
	
	public git2(cdljava pers)
	{
		try
		{
			p = pers;
			
			// p is dereferenced here before the null check, so a null person throws and lands in
			// the catch that opens the Start window.
			leeftijd = p.pers.age;
			item = p.pers.databuffer.toString();
			if (p == null)
			{
				System.out.println("pers=null\nExtra scoring voor git2 kan alleen in CDLJavapro");
				return;
			}
			do_git2();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			noexit = p != null;
			init();
		}
	}
	
	public static void main(String args[])
	{
		new git2();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (!e.getSource().equals(start))
			return;
		StringBuffer buf = new StringBuffer();
		boolean gevonden = false;
		if (e.getSource().equals(start))
		{ // start button?
			try
			{
				// selecteer een lijst bestand....
				fln = "file:" + utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
				buf = utils.readFile(new URL(fln));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			StringTokenizer regelziller = new StringTokenizer(buf.toString(), System.getProperty("line.separator"));
			while (regelziller.hasMoreTokens())
			{
				String deze = regelziller.nextToken();
				if (deze.startsWith("variabel:  leeftijd = "))
				{
					try
					{
						// An unparsable age becomes 0, which makes do_git2 ask for it again.
						leeftijd = Integer.parseInt(deze.substring(deze.indexOf('=') + 1).trim());
					}
					catch (Exception ex)
					{
						leeftijd = 0;
					}
				}
				if (deze.startsWith("score git2 :"))
				{
					item = deze;
					gevonden = true;
				}
			}
			if (gevonden)
				do_git2();
			else
				warn("Geen vragenlijst gevonden!!", "Geen lijst gevonden");
		}
	}
	
	void do_git2()
	{
		StringBuffer resu = new StringBuffer();
		/*
		 * Bereken de IQ index uit de 10 ruwe git2 scores.
		 */
		String deze, nadeze;
		int mogelijk, mogelijk2;
		int i, k, score;
		boolean match = false;
		StringBuffer moduletabel = null;
		double som;
		StringBuffer tabelinvoer = null;
		int scorelen[] = new int[10];
		int rawiq[] = new int[10];
		int IQ = 0;
		
		// Keeps asking until a nonzero integer is entered.
		while (leeftijd == 0)
		{
			deze = (String) JOptionPane.showInputDialog(this, "De leeftijd ontbreekt!\nvul hier de leeftijd in (jaren)", "Leeftijd ontbreekt", JOptionPane.PLAIN_MESSAGE, null, null, "");
			try
			{
				leeftijd = Integer.parseInt(deze);
			}
			catch (Exception ex)
			{
				leeftijd = 0;
			}
		}
		/*
		 * item vanaf de laatste score-regel. Lees de 10 ruwe waarden en zoek ze
		 * op in de tabel voor de leeftijd.
		 */
		item = item.substring(item.lastIndexOf("score git2 :"));
		// Only the last "score git2 :" line counts. Exactly ten tokens separated by spaces or plus
		// signs are needed; -1 marks a missing raw score.
		StringTokenizer st = new StringTokenizer(item.substring(item.indexOf(':') + 1), " +");
		
		for (i = 0; i < 10; i++)
		{
			rawiq[i] = Integer.parseInt(st.nextToken());
		}
		
		try
		{
			tabelinvoer = utils.readZip(new URL(new StringBuffer().append(p.lijstpad).append("/modules/git2a1.tbl.zip").toString()));
			moduletabel = utils.readZip(new URL(new StringBuffer().append(p.lijstpad).append("/modules/git2iq.tbl.zip").toString()));
			StringTokenizer module = new StringTokenizer(tabelinvoer.toString(), "\n");
			// Age-range header lines are scanned until min <= age <= max. The ten subtest rows
			// follow right after, so module is left positioned on them.
			while (module.hasMoreTokens() && (match == false))
			{
				mogelijk = 0;
				mogelijk2 = 0;
				StringTokenizer st2 = new StringTokenizer(module.nextToken().trim(), " +");
				try
				{
					mogelijk = Integer.parseInt(st2.nextToken());
					mogelijk2 = Integer.parseInt(st2.nextToken());
				}
				catch (Exception ex)
				{
					mogelijk = 0;
					mogelijk2 = 0;
				}
				if (mogelijk <= leeftijd && mogelijk2 >= leeftijd)
					match = true;
			}
			// de tabel regels gaan weer automatisch mee.
			if (match)
			{
				for (i = 0; i < 10; i++)
				{
					deze = module.nextToken().trim(); // de tabelregel voor deze deeltest
					StringTokenizer st2 = new StringTokenizer(deze, " +");
					// Each row is expected to hold 12 tokens: a label and then 11 thresholds.
					if (st2.countTokens() != 12)
						warn("Tabel regel\n" + deze + " \nbevat fout!\n Aantal elementen klopt niet......" + st2.countTokens(), "Tabel fout!");
					st2.nextToken(); // eerste kolom overslaan
					
					score = -5;
					mogelijk = -10;
					int cnt = -1;
					if (rawiq[i] == -1) // ontbrekende ruwe score
					{
						scorelen[i] = -1;
					}
					else
					{
						// cnt ends as the number of thresholds below the raw score plus the first
						// one reached, minus 1. For example, with thresholds 3 5 8 ... and raw
						// score 6, the loop reads 3, 5 and 8, giving cnt = 2.
						while (st2.hasMoreTokens() && (rawiq[i] > score))
						{ // zoekloop eindigt met onze (cnt) uitkomst..
							nadeze = st2.nextToken().trim();
							try
							{
								score = Integer.parseInt(nadeze);
								if (mogelijk > score)
									warn("Tabel regel\n" + deze + " \nbevat fout!\n Niet monotoon stijgend......", "Tabel fout!");
								mogelijk = score;
								cnt++;
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								warn("Tabel regel\n" + deze + "\nbevat fout!\n te weinig getallen?\n" + cnt, "Tabel fout!");
							}
						}
						scorelen[i] = cnt;
					}
				}
			}// match
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			warn("Mogelijk een fout in de GIT2 tabellen.\n" + ex.getMessage(), "Fout in de tabellen");
			match = false;
		}
		// Without a matching age range scoring stops: stand-alone the program exits, from cdljava
		// only this window closes.
		if (!match)
		{ // geen tabel gevonden voor deze leeftijd
			warn("Tabel voor de leeftijd\n" + leeftijd + " jaar\n niet gevonden!" + "\nGeen IQ berekeningen", "Tabel niet gevonden!");
			// alles wordt afgebroken
			if (p != null)
			{
				dispose();
				return;
			}
			System.exit(0);
		}
		// hoeveel elementen waren er over
		som = 0.0;
		k = 0;
		// Subtests 0 to 7 count on their own; 8 and 9 are averaged into one, giving at most 9
		// parts.
		for (i = 0; i < 8; i++)
		{
			if (scorelen[i] != -1)
			{
				k++;
				som += scorelen[i];
			}
		}
		if (scorelen[8] != -1 && scorelen[9] != -1)
		{// gemiddeld 2 gevonden, tel dit op bij de som.
			som += (Math.rint((scorelen[8] + scorelen[9]) / 2.0));
			k++;
		}
		// som is de score
		som = Math.round(som * 9 / k);
		// bereken nu het IQ.
		/*
		 * laad de module tabel. Hierin staan de GIT standaar scores en de
		 * corresponderende IQ indexen
		 */
		StringTokenizer module = new StringTokenizer(moduletabel.toString().trim(), "\n");
		try
		{
			deze = module.nextToken(); // eerste regel overslaan
			deze = module.nextToken(); // regel met de IQ waarden
			// The first three tokens are skipped; the IQ is the token at position som, capped at
			// 91. If som is 0 the loop never runs and deze is the whole line, which fails to
			// parse, so IQ stays 0.
			StringTokenizer st2 = new StringTokenizer(deze, " ");
			st2.nextToken();
			st2.nextToken();
			st2.nextToken();
			for (i = 0; i < som && i < 91; i++)
				// hier beginnen de GIT-items op de regel
				deze = st2.nextToken();
			IQ = Integer.parseInt(deze.trim());
		}
		catch (Exception e)
		{e.printStackTrace();
		}
		resu.append(new StringBuffer().append("score modules/git2iq : ").append(IQ).append("\n").toString());
		if (p != null)
		{
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(resu);
			p.pers.saveData();
		}
		else
			utils.save(resu.toString(), null, fln, "");
		running = false;
		if (p != null)
			dispose();
		else
			System.exit(0);
	}
	
	public void init()
	{
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">git2</h1></html>"), BorderLayout.NORTH);
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(BorderLayout.SOUTH, start);
		bepaalMidden();
		setVisible(true);
	}
	
	void warn(String boodschap, String titel)
	{
		JOptionPane.showMessageDialog(this, boodschap, titel, JOptionPane.WARNING_MESSAGE);
	}
}
