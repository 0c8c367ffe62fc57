/*
 * Builds the written interpretation of a finished colour test and appends it to the parent
 * applet's Rapport. Creating the object does all the work: the constructor fills five part
 * introductions and calls maak_rapport. For each of the five parts, maak_rapport picks a text file
 * from one entry of parent.antwoord and loads it from the applet code base, or from the working
 * directory when standalone. It then cuts out the paragraph keyed by a second antwoord entry.
 */
package com.velrevo.kleurentest;

import com.velrevo.util.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * haaltext : haal de tekst van de interpretaties op
 */

public class haaltext  {
	
    kleurentest parent = null;
	/**
	 * Collects the whole report; it reaches parent.Rapport only in the last statement of
	 * maak_rapport.
	 */
	String rap = new String();
    String introalg = new String();
    /**
     * One introduction per report part, indexed by the part counter i in maak_rapport.
     */
    String[] intro = new String[5];

   public haaltext(kleurentest kt) {
		parent = kt;
// algemene introductie bij het rapport		
        intro[0] = new String(
				"\nDit deel gaat over uw nagestreefde doelen en het hiermee \n" + 
                "samenhangend gedrag.\n\n");
		intro[1] = new String(
		"\nDit deel betreft uw bestaande situatie en het hierbij passend gedrag. \n\n");
		intro[2] = new String(
		"\nHier gaat het over een gevoel van geremdheid of gedrag dat niet past \n" + 
		"bij de bestaande situatie\n\n");
		intro[3] = new String(
		"\nNu worden uw verdrongen of onderdrukte eigenschappen en het gedrag \n" + 
		"dat hierbij hoort beschreven\n\n");
		intro[4] = new String(
		"\nAls laatste volgt een beschrijving van wat als een probleem \n" + 
		"door u ervaren kan worden\n\n");
		// Building the report here means constructing a haaltext is enough to extend
		// parent.Rapport.
		maak_rapport();
			
	}

/**
 * maak een rapport
 */	
 public void maak_rapport() {
        rap += (new StringBuffer()).append("Beste ").
			append(parent.pers.name).append(",\n\n").
			append("\ndeze test geeft een aantal uitspraken gebaseerd op de kleuren").
			append("\ndie u gesorteerd heeft. Deze kunnen in meer of mindere mate ").
			append("\nop u kunnen slaan. Beoordeelt u zelf in hoeverre deze uitspraken").
			append("\nop u van toepassing zijn. Overleg met anderen die u goed kennen kan ").
			append("\nhierbij nuttig zijn\n\n").toString();
// maak het rapport deel voor deel
 		for( int i = 0; i < 5; i++ ) {
			rap += intro[i];
			// Example: part 0 with antwoord[0] = 3 gives "/help/nl/kleurentest/tekst/lt++3.txt".
			String fln = "/help/nl/kleurentest/tekst/";
			switch(i) {
				case 0:
					fln += "lt++"+parent.antwoord[0];
					break;
				case 1:
					fln += "ltxx"+parent.antwoord[2];
					break;
				case 2:
					fln += "lt=="+parent.antwoord[4];
					break;
				case 3:
					fln += "lt--"+parent.antwoord[6];
					break;
				case 4:
					fln += "lt+-"+parent.antwoord[0];
					break;
			}
			fln += ".txt";
			URL url = null;
			try {
				if(!parent.standAlone) {
					url = new URL(parent.getCodeBase(), fln);
				} else {
					// Standalone drops the leading slash, so the path is resolved relative to the
					// working directory.
					url = new File(fln.substring(1)).toURL();
				}
			}
			catch (MalformedURLException m) {
				System.out.println(m.getMessage());
			}
			// If reading fails, sb stays empty and this part gets only its introduction.
			StringBuffer sb = new StringBuffer();
			try {
				sb = utils.readFile(url);
			} catch(Exception e) {	
				System.out.println( e.getMessage() );
				e.printStackTrace();
			}
			String zoek1 = new String();
			String zoek2 = new String();
			switch(i) {
				case 0:
					zoek1 = "+";
					zoek2 = "+"+parent.antwoord[1];
					break;
				case 1:
					zoek1 = "x"; 
					zoek2 = "x"+parent.antwoord[3];
					break;
				case 2:
					zoek1 = "=";
					zoek2 = "="+parent.antwoord[5];
					break;
				case 3:
					zoek1 = "-";
					zoek2 = "-"+parent.antwoord[7];
					break;
				case 4:
					zoek1 = "+-";
					zoek2 = "-"+parent.antwoord[7];
					break;
			}
			String tmp = new String();
			// Every character of zoek1 plus the NUL character splits the file into paragraphs.
			// With zoek1 "+" and text "+3 aaa+5 bbb", the tokens are "3 aaa" and "5 bbb".
			StringTokenizer s = new StringTokenizer(sb.toString(), 
				zoek1 + (char)0);
			while(s.hasMoreTokens()) {
				tmp = s.nextToken() ;
				System.out.println("tmp " + tmp);
				if (tmp.length()>2) {
					// A token's first character must equal the digit after the sign in zoek2. With
					// antwoord[1] = 5, "5 bbb" matches and "bbb" is appended from index 2. Only
					// the first match is used.
					if (tmp.charAt(0) == zoek2.charAt(1)) {
						rap += tmp.substring(2,tmp.length());
						break;
					}
				}
			}
		} 
        rap += "\n\nTot zover de rapportage van uw persoonlijkheidstest.\"\n\n";

		parent.Rapport += rap;
	}               
}
