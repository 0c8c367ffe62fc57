/*
 * Builds the report text of the colour test and adds it to parent.Rapport. The constructor sets
 * five section intros and runs maak_rapport at once, so creating the object is all a caller does.
 * For each section, maak_rapport picks a text file from the ranking in parent.antwoord, loads it
 * from the code base or from disk, and appends the one paragraph whose marker matches another
 * ranked colour.
 */
package com.velrevo.kleurentest;

import com.velrevo.util.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class haaltext {
    kleurentest parent = null;
    String rap;

	String introalg;

	String intro[] = new String[5];

	public haaltext(kleurentest kt) {
		rap = "";
		introalg = "";
		parent = kt;
		intro[0] = "\nDit deel gaat over uw nagestreefde doelen en het hiermee \nsamenhangend gedrag.\n\n";

		intro[1] = "\nDit deel betreft uw bestaande situatie en het hierbij passend gedrag. \n\n";

		intro[2] = "\nHier gaat het over een gevoel van geremdheid of gedrag dat niet past \nbij de bestaande situatie\n\n";

		intro[3] = "\nNu worden uw verdrongen of onderdrukte eigenschappen en het gedrag \ndat hierbij hoort beschreven\n\n";

		intro[4] = "\nAls laatste volgt een beschrijving van wat als een probleem \ndoor u ervaren kan worden\n\n";

		maak_rapport();
	}

	public void maak_rapport() {

		rap = rap + "Beste "+parent.pers.name+",\n\n"+"\ndeze test geeft een aantal uitspraken gebaseerd op de kleuren"+
						"\ndie u gesorteerd heeft. Deze kunnen in meer of mindere mate "+
						"\nop u kunnen slaan. Beoordeelt u zelf in hoeverre deze uitspraken"+
						"\nop u van toepassing zijn. Overleg met anderen die u goed kennen kan "+
						"\nhierbij nuttig zijn\n\n";

		for (int i = 0; i < 5; i++) {
            rap=rap+intro[i];

            String fln = "/help/nl/kleurentest/tekst/";
            switch (i) {
                case 0:
                    // The file name carries the colour index at an even position of the ranking;
                    // for example, antwoord[0] = 3 gives /help/nl/kleurentest/tekst/lt++3.txt.
                    fln = fln + "lt++" + parent.antwoord[0];
                    break;
                case 1:
                    fln = fln + "ltxx" + parent.antwoord[2];
                    break;
                case 2:
                    fln = fln + "lt==" + parent.antwoord[4];
                    break;
                case 3:
                    fln = fln + "lt--" + parent.antwoord[6];
                    break;
                case 4:
                    fln = fln + "lt+-" + parent.antwoord[0];
                    break;
            }
            fln=fln+".txt";

            URL url = null;
            try {
            		// Applets load the text relative to the code base; standalone runs read it
            		// relative to the working directory, without the leading '/'.
            		if (!parent.standAlone) {
            			url = new URL(parent.getCodeBase(), fln);
            		} else {
            			url = new File(fln.substring(1)).toURL();
            		}

            } catch (MalformedURLException m) {
                System.out.println(m.getMessage());
            }

			// If loading fails, sb stays empty, the search loop finds no tokens, and the section
			// gets only its intro.
			StringBuffer sb = new StringBuffer();
			try {
				sb = utils.readFile(url);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}

			String zoek1 = "";
            String zoek2 = "";
            switch (i) {
                case 0:
                    zoek1="+";
                    zoek2="+" + parent.antwoord[1];
                    break;
                case 1:
                    zoek1="x";
                    zoek2="x" + parent.antwoord[3];
                    break;
                case 2:
                    zoek1="=";
                    zoek2="=" + parent.antwoord[5];
                    break;
                case 3:
                    zoek1="-";
                    zoek2="-" + parent.antwoord[7];
                    break;
                case 4:
                    zoek1="+-";
                    zoek2="-" + parent.antwoord[7];
                    break;
            }

            String tmp = "";

            // The delimiters are each character of zoek1 plus NUL, so every token begins right
            // after a marker character; in case 4 both + and - act as delimiters.
            StringTokenizer s = new StringTokenizer(sb.toString(),zoek1+'\0');
            while (s.hasMoreTokens()) {
            	tmp=s.nextToken();
                System.out.println("tmp "+tmp);
                // A token is taken only when it is longer than 2 and its first character equals
                // the digit in zoek2. For example, with antwoord[1] = 5, zoek2 is +5, so the token
                // 5 Tekst... matches and substring(2) drops the digit and the character after it.
                // Only the first match is used, because of the break.
                if ((tmp.length()>2)&&(tmp.charAt(0)==zoek2.toCharArray()[1])) {
                    rap = rap +tmp.substring(2,tmp.length());
                    break;
                }
            }
        }

        rap += "\n\nTot zover de rapportage van uw persoonlijkheidstest.\"\n\n";
        // Appended rather than assigned, so the personalia text that verzend puts in Rapport
        // beforehand stays in front of the report.
        parent.Rapport = parent.Rapport + rap;
    }

}
