/*
 * Lets the user choose, for the open dossier, which scored measurement moments and which pairs of
 * moments to report, then builds one HTML document and shows it in an XHtmlPanel. run waits until
 * cdljava.pers is no longer showing, stops if no dossier is known or its data buffer is empty, and
 * otherwise calls initAnalyse. initAnalyse scores all moments, waits for that scoring, and builds
 * one checkbox per moment plus one per later pair where both moments contain lists. Start runs
 * doAnalyse, which walks the checkboxes in order and calls vergelijk for each chosen pair.
 * vergelijk fills plaatjeDataList, which tekenplaatjes renders as figures.
 */
package com.velrevo.cdljava;

import com.velrevo.util.GridLayout2;
import com.velrevo.util.TSquare;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.plaatjeData;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/*
 * Initialiseer be Analyse
 *
 */

public class AnalyseHermeting extends TesterFrame
{
	DateFormat df  = DateFormat.getDateTimeInstance(DateFormat.LONG,
				 DateFormat.SHORT);
	/**
	 * Date-only format for the checkbox labels and comparison headings; vergelijk reuses the name
	 * df2 for a local number format, so there it reaches this one through this.df2.
	 */
	DateFormat df2 = DateFormat.getDateInstance(DateFormat.LONG);


	/**
	 * Figure data for the single instrument being compared; vergelijk clears it before and after
	 * each instrument so tekenplaatjes draws only that instrument's scales.
	 */
	ArrayList plaatjeDataList = new ArrayList();
	/**
	 * Checkbox i stands for results entry i, because initAnalyse adds one per entry in order;
	 * doAnalyse relies on that index match.
	 */
	ArrayList cbMetingen        = new ArrayList();
	ArrayList cbVergelijkingen  = new ArrayList();

	JCheckBox compactScoren = new JCheckBox ("Scoor compact");
   
	JButton start        = new JButton("Start");
	JButton stop         = new JButton("Stop");
	JButton alleMetingen    = new JButton("Selecteer alle");
	JButton alleVergelijkingen = new JButton("Selecteer alle");
	/**
	 * Report HTML; during each call vergelijk appends its comparison heading here, before
	 * doAnalyse appends the tables that call returns.
	 */
	StringBuffer output  = new StringBuffer(1024);
	
	/**
	 * Set by initAnalyse; doAnalyse and vergelijk read its results, so they need initAnalyse to
	 * have run first.
	 */
	scoren gescoord;
	/**
	 * Two Integers per comparison checkbox: entry 2*i is the pre index and 2*i+1 the post index
	 * into gescoord.results, e.g. three moments with lists give boxes (0,1), (0,2), (1,2) and the
	 * list 0,1,0,2,1,2.
	 */
	ArrayList indexVergelijkingen = new ArrayList();

	/**
	 * The select-all buttons keep their state in their label: after selecting all, the text
	 * becomes Deselecteer alle, so the next press clears every box and restores the label.
	 */
	public void actionPerformed(ActionEvent evt)
    {
		if (evt.getSource().equals(start))
		{
			doAnalyse();
			return;
		}
		if (evt.getSource().equals(stop))
		{
			// initAnalyse sets noexit to true, so once the form exists Stop only closes this
			// frame.
			if (!noexit)
				System.exit(0);
			else
				dispose();
			return;
		}
		if (evt.getSource().equals(alleMetingen))
		{
			if (evt.getActionCommand().equals("Selecteer alle"))
			{
				for (int i=0; i<cbMetingen.size(); i++)
					((JCheckBox)cbMetingen.get(i)).setSelected(true);
				
				alleMetingen.setText("Deselecteer alle");
			}
			else
			{
				for (int i=0; i<cbMetingen.size(); i++)
					((JCheckBox)cbMetingen.get(i)).setSelected(false);
				
				alleMetingen.setText("Selecteer alle");
			}
			return;
		}
		if (evt.getSource().equals(alleVergelijkingen))
		{
			if (evt.getActionCommand().equals("Selecteer alle"))
			{
				for (int i=0; i<cbVergelijkingen.size(); i++)
				{
					((JCheckBox)cbVergelijkingen.get(i)).setSelected(true);
				}
				alleVergelijkingen.setText("Deselecteer alle");
			}
			else
			{
				for (int i=0; i<cbVergelijkingen.size(); i++)
				{
					((JCheckBox)cbVergelijkingen.get(i)).setSelected(false);
				}
				alleVergelijkingen.setText("Selecteer alle");
			}
		}
	}
	/**
	 * F1 opens the help page for this analysis through Constants.manual.
	 */
	public void keyReleased(KeyEvent evt)
	{
		if (evt.getKeyCode() == KeyEvent.VK_F1)
			Constants.manual(this, Constants.HanalyseHer);
	}

	/**
	 * Polls every 500 ms until cdljava.pers is no longer showing, then builds the form only if a
	 * dossier is known and its data buffer is not empty.
	 */
	public void run()
	{
		while (cdljava.pers.isShowing())
		{    
			try
			{
				thisThread.sleep(500);
			}
			catch (Exception e)
			{    
				cdljava.logger.error(e.getMessage());
				e.printStackTrace();
			}
		}
		// controle of er een dossier geopenend is
		if (!cdljava.pers.bekend)
		{
			dispose();
			return;
		}
		if (cdljava.pers.databuffer.length() == 0)
		{
			dispose();
			return;
		}
		cdljava.logger.debug("Start AnalyseHermeting");
		initAnalyse();
	}
	/**
	 * Hides the form, then appends the header, the selected single-moment tables, the selected
	 * comparisons and the closing tags, and opens the result in a new XHtmlPanel.
	 */
	void doAnalyse()
  {
		setVisible(false);

		output.append(gescoord.results.header());
		
		// Eerst de meetmomenten
		for (int i=0; i<cbMetingen.size(); i++)
		{
			if (((JCheckBox)cbMetingen.get(i)).isSelected())
			{
				// Set for each selected moment just before its table is appended, so after the
				// loop they hold the values of the last item processed.
				cdljava.pers.vars.zetvar("meetmomentvoorPoliplus", gescoord.results.getDatum(i).trim());
				cdljava.pers.vars.zetvar("typeonderzoek", gescoord.results.getType(i).trim());
				
				// Compact scoring picks meetmomentToDefaultTabel instead of the full
				// meetmomentToTable.
				if (compactScoren.isSelected())
					output.append(gescoord.results.meetmomentToDefaultTabel(i));
				else
					output.append(gescoord.results.meetmomentToTable(i));
			}
		}
  	// Daarna de verschillen
		for (int i=0; i<cbVergelijkingen.size(); i++)
		{
			if (((JCheckBox)cbVergelijkingen.get(i)).isSelected())
			{
				// Only the post index is read here; it supplies the date, and typeonderzoek gets "
				// Analyse" appended to mark a comparison.
				int post = ((Integer) indexVergelijkingen.get(i*2+1)).intValue();
				cdljava.pers.vars.zetvar("meetmomentvoorPoliplus", gescoord.results.getDatum(post).trim());
				cdljava.pers.vars.zetvar("typeonderzoek", gescoord.results.getType(post).trim()+" Analyse");
				output.append(vergelijk(i));
			}
		}

		output.append("</div></body></html>");
		
		new XHtmlPanel(cdljava.THIS, null, output.toString());	
		return;
	}
	void  initAnalyse()
  {

		// scoor alle hermetingen
		gescoord =  new scoren(0);
		try
		{
			// join waits for the scoring thread, so results is filled before any checkbox is built
			// from it.
			gescoord.join();
		}
		catch (Exception e)
		{
			cdljava.logger.error(e.getMessage());
			e.printStackTrace();
		}

		statusRegel.setText(Constants.f1Help);
		
		setTitle("Analyse ");

		JPanel west = new JPanel(new GridLayout(0, 1));
		JPanel midden= new JPanel(new GridLayout(0, 1));
		JPanel oost  = new JPanel(new GridLayout(0, 1));

		String result = "<html><table "
		+"><tr><td>Naam <td>"+cdljava.pers.name
		+"<tr><td>Geboortedatum <td>"+cdljava.pers.geboortedatum.getText()
		+"<tr><td>Leeftijd bij dossiervorming <td>"+cdljava.pers.lft.getText()
		+"<tr><td>Geslacht <td>"+cdljava.pers.sexList.getSelectedItem()
		+"<tr><td>Opleiding <td>"+cdljava.pers.oplList.getSelectedItem()
		+"<tr><td>Normgroep <td>"+cdljava.pers.groepList.getSelectedItem()
		+"<tr><td>Kenmerk <td>"+cdljava.pers.kenmerk.getText()
		+"</table></html>";
		
			west.add(new JLabel(result, SwingConstants.RIGHT), BorderLayout.NORTH);
		west.add(compactScoren);
		compactScoren.addKeyListener(this);

		oost.add(new JLabel("Analyse voor meting", SwingConstants.LEFT));


		JCheckBox  cb = null;
		for (int i = 0; i< gescoord.results.size(); i++)
		{
			cb = new JCheckBox("meting: "+ df2.format(utils.makeDate(gescoord.results.getDatum(i)).getTime()));
			cbMetingen.add(cb);
			oost.add(cb);
			cb.addKeyListener(this);
		}
		alleMetingen.addActionListener(this);
		alleMetingen.addKeyListener(this);
		oost.add(alleMetingen);

		oost.add(new JLabel("Analyse voor verandering", SwingConstants.LEFT));

		meetmoment pre;
		meetmoment post;
		int teller= 0;  
		
		// Pairs each moment with every later one and skips any moment whose bevatLijsten is false
		// on either side; the i+1 test stops at the last moment, which has no later partner.
		for (int i=0; i< gescoord.results.size(); i++)
		{
			if (i+1>=gescoord.results.size())
				break;
			pre = (meetmoment) gescoord.results.get(i);
			if (!pre.bevatLijsten())
				continue;
			teller= 0;  
			for (int j=i+1; j< gescoord.results.size(); j++)
			{
				post = (meetmoment) gescoord.results.get(j);
				if (!post.bevatLijsten())
					continue;
					
					cb = new JCheckBox(df2.format(utils.makeDate(gescoord.results.getDatum(i)).getTime())+" met "+df2.format(utils.makeDate(gescoord.results.getDatum(j)).getTime()));
				cbVergelijkingen.add(cb);
				indexVergelijkingen.add(new Integer(i));
				indexVergelijkingen.add(new Integer(j));
				oost.add(cb);
				cb.addKeyListener(this);
			}
		}

		alleVergelijkingen.addActionListener(this);
		alleVergelijkingen.addKeyListener(this);
		oost.add(alleVergelijkingen);

		start.addActionListener(this);
		start.addKeyListener(this);
		stop.addActionListener(this);
		stop.addKeyListener(this);

		JPanel tmp = new JPanel(new GridLayout2(0, 2));
		tmp.add(start);
		tmp.add(stop);
		oost.add(tmp);

		getContentPane().add(west, BorderLayout.WEST);
		getContentPane().add(new JScrollPane(oost), BorderLayout.EAST);
		getContentPane().add(midden , BorderLayout.CENTER);
		// From here on, Stop disposes this frame.
		noexit=true;
		pack();
		// Widens the packed window to at least Constants.WIDTH.
		if (getSize().width < Constants.WIDTH)
			setSize(Constants.WIDTH, getSize().height);
		
		bepaalMidden();
		setVisible(true);
		return;
	}
	/**
	 * Lays out one TSquare per plaatjeData in a table with three per row: k counts the cells in
	 * the current row, and the fourth item starts a new row, so 7 items give rows of 3, 3 and 1.
	 * Each TSquare is handed retval to write its cell into.
	 */
	StringBuffer tekenplaatjes()
	{
		StringBuffer retval = new StringBuffer(1024);

		retval.append("<table class=\"hermetinganalyse\">");
		int k=0;
		for (int i=0; i< plaatjeDataList.size(); i++)
		{
			if (i==0) retval.append("<tr>");
			if (k==3) 
			{
				k=0;
				retval.append("</tr><tr>");
			}
			new TSquare( (plaatjeData) plaatjeDataList.get(i), (String) null,retval);
			k++;
		}
		retval.append("</tr></table>");
		return retval;

	}
	/**
	 * For comparison checkbox i, writes a heading to output and returns one table for each
	 * instrument found by name in both moments. Each table shows pre, post, difference and percent
	 * per subscale. It also shows reference means and a change label when the instrument's Key has
	 * pm data, and the table is followed by its figures.
	 */
	StringBuffer vergelijk(int  i)
	{
		int pre,post;
		DecimalFormat df = new DecimalFormat("   #.##");
		DecimalFormat df2= new DecimalFormat("   ##");
		String sep= "</td><td>";
		plaatjeDataList.clear();
		StringBuffer retval  = new StringBuffer();

		meetmoment premoment,postmoment;
		lijst prelijst,postlijst;
		
		cdljava.logger.debug("vergelijk "+i);
		
		pre = ((Integer) indexVergelijkingen.get(i*2)).intValue();
		post = ((Integer) indexVergelijkingen.get(i*2+1)).intValue();
		
		StringBuffer tmpstr = new StringBuffer();

		cdljava.logger.debug("vergelijk "+i+"pre "+pre+" post "+post);
		output.append("<p>Vergelijk ");
		output.append(this.df2.format(utils.makeDate(gescoord.results.getDatum(pre)).getTime()));
		output.append(" met ");
		output.append(this.df2.format(utils.makeDate(gescoord.results.getDatum(post)).getTime()));
		output.append("</p>");

		premoment =  (meetmoment) gescoord.results.get(pre);
		postmoment=  (meetmoment) gescoord.results.get(post);
		for (int j=0; j< premoment.size(); j++)
		{
			prelijst = null;
			Object  objpre = premoment.get(j);
			if (objpre instanceof lijst )
				prelijst  = (lijst) objpre;
				
			if (prelijst!=null)
			{
				// Reset for each pre list; each post list with the same name adds one table to it,
				// which is then copied into retval.
				tmpstr.setLength(0);
				for (int k=0; k< postmoment.size(); k++)
				{
					postlijst= null;
					Object  objpost= postmoment.get(k);
					if (objpost instanceof lijst )
						postlijst  = (lijst) objpost;

					if (postlijst != null)
					{
						if (prelijst.naam.equals(postlijst.naam))
						{
							// ok is zelfde meetinstrument
							leesLijst ll = new leesLijst(prelijst.naam, cdljava.lijstpad);
							Key key       = new Key(ll);
							// Instruments with no scales are skipped before any table text is
							// written.
							if (ll.aantalSchalen == 0)
								continue;
							tmpstr.append("<table><caption>Meetinstrument "); 
							tmpstr.append(prelijst.naam );
							tmpstr.append("</caption>"); 
							if (key.pm == null)
								tmpstr.append("<tr><td>Subschaal"+sep+"Pre"+sep+"Post"+sep+"Verschil"+sep+"%Verschil"+"</td></tr>");
							else 
								tmpstr.append("<tr><td>Subschaal"
									+sep+"Pre"
									+sep+"Post"
									+sep+"Verschil"
									+sep+"%Verschil"
									+sep+"Gemiddelde<br/>Algemeen"
									+sep+"Gemiddelde<br>Pati\u00ebnten"
									+sep+"+/-"
									+ "</td></tr>");

							for (int l=0; l< prelijst.size(); l++)
							{
								schaal preschaal  =(schaal) prelijst.get(l); 
								// Subscales are paired by position l, so both lists must hold
								// their scales in the same order.
								schaal postschaal =(schaal) postlijst.get(l); 
								tmpstr.append("<tr><td>"); 
								tmpstr.append(preschaal.naam); 
								tmpstr.append(sep); 
								tmpstr.append(df.format(preschaal.score)); 
								tmpstr.append(sep); 
								tmpstr.append(df.format(postschaal.score)); 
								try
								{
									if (key.pm != null )
									{
										try
										{
										 // Row l of key.pm holds the patient mean in column 0,
										 // patient sd in 1, general mean in 3, general sd in 4 and
										 // the two limits g1 and g2 in 5 and 6.
										 double patgem=key.pm[l][0];
										 double normgem=key.pm[l][3];
										 double patsd=key.pm[l][1];
										 double normsd=key.pm[l][4];
										 double g1=key.pm[l][5];
										 double g2=key.pm[l][6];
										 double verschil=postschaal.score-preschaal.score;
										 // Change relative to pre: pre 20 and post 15 give
										 // verschil -5 and procent -25, shown rounded to a whole
										 // number.
										 double procent = 100*verschil/preschaal.score;
										 String[] labels ={"</td><td>Hersteld</td>","</td><td>Verbeterd</td>","</td><td>Onveranderd</td>","</td><td>Verslechterd</td>","</td><td>Terugval</td>"};
										 // The default label order treats a rise as improvement;
										 // when the general mean is below the patient mean, lower
										 // scores are better, so the order is reversed and the
										 // same tests name the opposite outcome.
										 if (normgem < patgem)
										 {
											 labels[0]="</td><td>Terugval</td>";
											 labels[1]="</td><td>Verslechterd</td>";
											 labels[2]="</td><td>Onveranderd</td>";
											 labels[3]="</td><td>Verbeterd</td>";
											 labels[4]="</td><td>Hersteld</td>";
										 } 
										plaatjeDataList.add(new plaatjeData(key.schalen[l], preschaal.score, postschaal.score, patgem, patsd, normgem, g1, g2));
										tmpstr.append(sep); 
										tmpstr.append(df.format(verschil)); 
										tmpstr.append(sep); 
										tmpstr.append(df2.format(procent)); 
										tmpstr.append('%'); 
										tmpstr.append(sep); 
										tmpstr.append(df.format(normgem)); 
										tmpstr.append(sep); 
										tmpstr.append(df.format(patgem)); 
	
										// A rise above g1 from a pre score under g2 gives
										// labels[0], and any other rise above g1 gives labels[1].
										// A fall larger than g1 to a post score under g2 gives
										// labels[4], any other such fall labels[3], else
										// labels[2]. E.g. g1 3 and g2 10 with pre 8 and post 12
										// gives verschil 4, so labels[0].
										if ((verschil > g1) && (preschaal.score < g2))
											tmpstr.append(labels[0]);
										else
											if (verschil > g1)
												tmpstr.append(labels[1]);
											else if ((verschil < 0) && (-verschil> g1) && (postschaal.score < g2))
												tmpstr.append(labels[4]);
												else if (-verschil> g1)
													tmpstr.append(labels[3]);
												else tmpstr.append(labels[2]);
										}
										catch (Exception e)
										{
										 // If anything in the pm branch throws, the row falls back
										 // to showing only the difference and percent.
										 double verschil=postschaal.score-preschaal.score;
										 double procent = 100*verschil/preschaal.score;
										 tmpstr.append(sep); 
										 tmpstr.append(df.format(verschil)); 
										 tmpstr.append(sep); 
										 tmpstr.append(df2.format(procent)); 
										 tmpstr.append("%</td>"); 
										}
									}
									else
									{
									 double verschil=postschaal.score-preschaal.score;
									 double procent = 100*verschil/preschaal.score;
									 tmpstr.append(sep); 
									 tmpstr.append(df.format(verschil)); 
									 tmpstr.append(sep); 
									 tmpstr.append(df2.format(procent)); 
									 tmpstr.append("%</td>"); 
									
									}
								}
								catch (Exception e)
								{
									cdljava.logger.error(e.getMessage());
									e.printStackTrace();
								}
								tmpstr.append("</tr>");
							}
							tmpstr.append("</table>");
							retval.append(tmpstr);
							// Figures follow each instrument's table; clearing the list afterwards
							// makes the next instrument start empty.
							if (plaatjeDataList.size() >0)
								retval.append(tekenplaatjes())  ;
							plaatjeDataList.clear();
							Thread.yield();	

						}
					}
				}
			}
		}
		return retval;

	}
	
}
