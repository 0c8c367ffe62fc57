/*
 * Holds shared constants and settings: norm-type name tables with lookups between them, standard
 * class labels, default window sizes, help page names, and manual, which opens one of those pages
 * under base in an HtmlPanel.
 */
package com.velrevo.cdljava;

import com.velrevo.util.HtmlPanel;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

//************************************************************************
public class Constants
{

	public final static String Versie ="CDLJava 17.01c";
	public final static String f1Help = "<html><Small>De toets F1 geeft Help!</html>";


	public final static String helpDir = "help/nl/";
	public final static String[] norms ={"","Deciel","Stanine","Tscore","Normscore","C-Schaal","Klasse"};
	public final static String[]  normType ={ "","deciel","stanine","c-schaal","tscore","T-score-mean-sd","T-score","mean-sd","lintrans","klassen","gemiddeld"};
	public static File  TEMP = null;
	public static String tekstverwerker="notepad.exe";

	public static String lenf = null;
	public static String font = null;
	public static String fontsize = "14";
	public static Color  bgcolor= new Color(0xC0C0C0);

  /**
   * Maps a normType index to its display name in norms: index 3 (c-schaal) gives C-Schaal, indexes
   * 4 to 6 (the T-score variants) give Tscore, and unknown indexes give an empty string.
   */
  public static String getNorms(int index)
	{
		switch (index)
		{
			case 0: return "";
			case 1: return norms[1]; // decielen
			case 2: return norms[2]; // stanines
			case 3: return norms[5]; // c-schaal
			case 4: return norms[3]; // tscore
			case 5: return norms[3]; // tscore
			case 6: return norms[3]; // tscore
			case 7: return norms[1]; // decielen
			case 8: return norms[1]; // decielen
			case 9: return norms[6]; // klasssen
		}
		return "";
	}
	public  final static String[]  standaardKlasse = new String[] {"","Zeer laag","Laag","Beneden gemiddeld","Gemiddeld","Boven gemiddeld","Hoog","Zeer hoog"};

	/**
	 * Compares case-insensitively from 7 down to 1, so the empty entry at 0 is never matched; a
	 * name that matches none gives -1.
	 */
	public static int getStdKLasseIndex(String theNaam)
	{
		int max = 7;// maximale index
		for (int j=max; j> 0; j--)// bo: klasse 1 heeft index 1
			if (0==Constants.standaardKlasse[j].compareToIgnoreCase(theNaam))
				return j;
		return -1;
	}
	static  final String Streepjes = "----------------";
	static final String demoTekst = "+++ Registreer en geniet van alle mogelijkheden van CDLJavaPro +++ Voorbeeldbureau +++ Telefoon en Fax: 0123.456789 +++ http://voorbeeldbureau.example";

	/**
	 * The plural names stanines and decielen map to 2 and 1; other names are trimmed and matched
	 * case-insensitively against normType, and no match gives 0.
	 */
	public static int getnormTypeIndex(String normtype)
	{
		String typ = normtype.trim();
		if (normtype.compareToIgnoreCase("stanines")==0)
			return 2;
		if (normtype.compareToIgnoreCase("decielen")==0)
			return 1;
		for (int i=0; i< normType.length; i++)
		{
			if (0==normType[i].compareToIgnoreCase(typ))
				return i;
		}
		return 0;
	}

	public final static int WIDTH=640;
	public final static int HEIGHT=240;

	final static String base = "html/nl/cdl/";

	final static String Hcdl = "index";
	final static String HanalyseHer= "Analyse";
	final static String Hlijstinv = "lijstinvoer";
	final static String Hinet = "inetonderzoek";
	final static String Hitem = "iteminspectie";
	final static String Hnormgroep = "normgroepen";
	final static String HmaakO = "onderzoek";
	final static String Hadmin = "adminmanagement";
	final static String Hdos = "dossiermanagement";
	final static String Hopties = "opties";
	final static String HprintLijst = "printlijst";
	final static String Hstat = "gebruiksoverzicht";
	final static String Hregistreer = "registreer";
	
public Constants()
{	
}

    /**
     * Builds the path base+name+".html", e.g. html/nl/cdl/Analyse.html for HanalyseHer, and copies
     * the configured text editor from ndOptions.opt into the panel.
     */
    public static  void manual(Component parent, String name)
    {
		
		HtmlPanel thePnl= new com.velrevo.util.HtmlPanel(parent, base+name+".html", null);

		thePnl.tstvwrkr =ndOptions.opt.tekstverwerker;
		return;
    }
}
