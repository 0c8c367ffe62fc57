package com.velrevo.cdljava;

import com.velrevo.boom.boom;
import com.velrevo.util.inform;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class scoren extends Thread {

	static final int HERMETING = 0;
	static final int COMPACT = 1;
	static final int EXTENDED = 2;
	static final Logger logger = Logger.getLogger(scoren.class.getName());
	public ndPersonalia pers;
	public StringBuffer output;		//	uitvoer van berekeningen
	public StringBuffer dataBuffer;
	public leesLijst huidigeLijst;
	public String[] regelDelen;
	public meetmoment dezeMeting = null;
	public String lijstpad = "file:../lijsten/";		//	directory met lijsten
	public Uitslag results;
	/**
	 * norm, score, klasse and klasseIndex are shared scratch state: the norm routines write them
	 * and doNormen reads them back after each call.
	 */
	public int norm=-1;
	public double score=-1;
	public String klasse = "";
	public int klasseIndex = -1;
	public lijst dezeLijst;
	public schaal dezeSchaal;
	public Key key = null;
	public String[] normGroep;		// welke normgroepen van toepassing zijn worden hier bijgehouden
	public int mode = COMPACT;
	
	inform inf = null;

	/**
	 * Reset per scale in doNormen.
	 */
	boolean genormeerd = false;		//	er is al een norm bepaald voor de huidige schaal
	
	/**
	 * Runs as a thread: run waits until the personalia window closes, then scores every
	 * measurement moment.
	 */
	public scoren(int mode){
		lijstpad = cdljava.lijstpad;
		pers = cdljava.pers;
		this.mode = mode;
		results = new Uitslag(this);
		// Starts run() right away; pers must already be set by this point.
		start();
	}

	/**
	 * Synchronous variant: the caller supplies data through doBuffer, and dezeMeting must be set
	 * before bewerkDataBuffer adds to it.
	 */
	public scoren(){
		inf = new inform("Scoren voorbereiden");
		pers = new ndPersonalia(null,true,cdljava.datapad,null,true);
		normGroep = null;
		results = new Uitslag(this);
	}
	
	public void doBuffer(StringBuffer databuffer){
		pers.databuffer=databuffer;
		dataBuffer=databuffer;
		bewerkDataBuffer();
	}

	
	public void inform(String s){
		if(inf != null) inf.regel.setText(s);
		yield();
	}


	
	public void run(){
		// Polls every 500 ms, so results appear at most about half a second after the window
		// closes.
		while(pers.isShowing()){
			// wacht tot het personaliavenster gesloten is
			try{
				Thread.currentThread().sleep(500);
			} catch(Exception e) { logger.error(e.getMessage());}
		}
		if(!pers.bekend) return;
		pers.loaddata();
		if(pers.databuffer.toString().trim().length() == 0){
			JOptionPane.showMessageDialog(cdljava.THIS, "Dossier bevat geen data!");
			return;
		}
		inf = new inform("Scoren voorbereiden");

		// lees hier een properties file met de normgroeptoewijzing
		String groepdata = cdljava.datapad+"/"+cdljava.username+"normen.properties";
		Properties p = new Properties();
		try{
			// When the file is missing, the empty Properties default stays in place and only the
			// selected group counts.
			p = (Properties) utils.readObject(new URL(groepdata));
		}
		catch(Exception e){ 
			logger.debug("Scoren geen norminstelling");
			inform("Scoren geen norminstelling");
		}
		
		
// 		Doe normen bepalen voor de schalen in alle geselecteerde normgroepen
		inform("Scoren groepen sorteren");
		// The array is indexed like the combo box; unselected groups stay null, and toetskenmerken
		// relies on those nulls.
		normGroep = new String[pers.groepList.getItemCount()]; // 	Array om geselecteerde normgroepen op te slaan
		for(int i=0;i<pers.groepList.getItemCount();i++){
			if(pers.groepList.getSelectedIndex()==i || p.getProperty((String)pers.groepList.getItemAt(i),"false").equals("true")){
				normGroep[i] = (String)pers.groepList.getItemAt(i);
			}
		}

// 		Scoor de meetmomenten in gesorteerde volgorde
		inform("Scoren databuffer sorteren");
		ArrayList sortedList = pers.sorteerMeetmoment(true);
		for(int i=0;i<sortedList.size();i++){
			inform("Bezig met scoren meetmoment "+i);
			dataBuffer=(StringBuffer)sortedList.get(i);
			if(dataBuffer.toString().trim().length()==0){
				inform("Scoren databuffer leeg voor meetmoment "+i);
				continue;
			}
			// The next "datum" line creates a fresh meetmoment. Item or score lines that come
			// before any datum line would add to null.
			dezeMeting = null;
			bewerkDataBuffer();
		}
		
		switch(mode){
		default:
			break;
		case COMPACT:
			inform("Bezig met scoren maak tabellen COMPACT");
			results.toDefaultTabel();
			break;
		case EXTENDED:
			inform("Bezig met scoren maak tabellen EXTENDED");
			results.toTabel();
			break;
		}				
		if(inf != null) inf.dispose();
		System.out.println("***************\n" + results.toString());
	}

	//	doNormen bepaalt de normen van schaal i voor alle passende normgroepen
	public void doNormen(int i){
		if(normGroep == null)	return;		//	er is geen normgroep
		if(key.normen[i].trim().equals("")) return;	//	er is geen enkele norm voor deze schaal
		String[] normRegels = (key.normen[i]).split("\n");
		String normRegels2[] = null;
		// The first line is the "$type" header; the character '$' is dropped.
		String normTypeString = normRegels[0].substring(1).trim();	//	bv: normdecielen of klassen
		// The check uses ">0", so a "$klassen" tag at position 0 does not count; only a second
		// section after the first header does.
		boolean isklassen = (key.normen[i].indexOf("$klassen")>0);
		if(isklassen){
			normRegels = (key.normen[i].substring(0,key.normen[i].lastIndexOf('$'))).split("\n");
			// The second list starts at the last '$' found after the first character, so it holds
			// the "$klassen" header and its rows; its rows sit one line later than in normRegels,
			// hence j+2 below.
			normRegels2 = (key.normen[i].substring(key.normen[i].substring(1).lastIndexOf('$'))).split("\n");
		}
		genormeerd = false;
// 		ga alle toetsgroepen af
		for(int j=1;j<normRegels.length;j+=2){
			if(normRegels[j].startsWith("$")){
				normTypeString = normRegels[j].substring(1).trim();
				j++;		// de volgende regel bevat de kenmerken
			}
			Normkenmerk nk = toetskenmerken(normRegels[j]);
			if(nk == null) continue; 		//	niet meedoen als kriterium niet wordt gehaald
			// A negative group number in feature 5 disables this norm row.
			if(nk.kenmerk[5] < 0) continue;	//	niet meedoen
			norm=-1;
			klasseIndex=-1;
			klasse="";

			int normIndex = Constants.getnormTypeIndex(normTypeString);
			logger.debug("normTypeString:"+normTypeString+":"+normIndex);
			switch(normIndex){
			case 1:	// normdecielen
				doNormdecielen(normRegels[j+1]);
				break;
			case 2:	// stanine
				doStanine(normRegels[j+1]);
				break;
			case 3:	// Cschaal
				doCschaal(normRegels[j+1]);
				break;
			case 4:	// percentielen
				doNormdecielen(normRegels[j+1]);	//	deze is gelijk aan decielen
				break;
			case 5:	// tscore2
				doTscore2(normRegels[j+1]);
				break;
			case 6:	// tscore
				doTscore(normRegels[j+1]);
				break;
			case 7:	// normmean
				doNormMean(normRegels[j+1]);
				break;
			case 8:	// lintrans
				doLinTrans(normRegels[j+1]);
				break;
			case 9:	// klassen
				doNormklassen(normRegels[j+1]);
				break;
			default: break;
			}
			if(normRegels2 != null){
				klasseIndex = -1;
				doNormklassen(normRegels2[j+2]);
			}
			// Outside COMPACT mode no class index is reported, even if the algorithm set one.
			if(mode != COMPACT) klasseIndex=-1;
			dezeSchaal.add( new norm(
				nk.kenmerk[5],normIndex,norm,klasseIndex,klasse,nk));
			// Setting genormeerd here causes later group-0 rows for this scale to be skipped by
			// toetskenmerken.
			genormeerd = true;  // Dit toetsgroepje heeft een norm geleverd
		}
	}

	/*
	 * 	Normenalgoritmen
	 */

		void doLinTrans(String normString){
			norm = 0;
			double a=0,b=0;
			try{
				StringTokenizer st = new StringTokenizer(normString.trim(),"*;X");
				// Format "a*X+b;". The sign before b is consumed as a delimiter, so a negative b
				// loses its sign. Example: "0.5*X+3;" with score 10 gives norm 8.
				a = (new Double(st.nextToken("*").trim())).doubleValue();
				st.nextToken("+-");
				b = (new Double(st.nextToken(";").trim())).doubleValue();
				
				norm = (int) Math.round(a * score + b);
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}					
		}

		void doNormMean(String normString){
			// z-values bounding the 9 stanine-like bands. The band limits are rounded up to whole
			// scores.
			double[] deviations={-1.28, -0.84, -0.525, -0.255, 0,0.255,0.525, 0.84, 1.28};
			double gemiddelde=0,std=0;
			
			try{
				StringTokenizer st = new StringTokenizer(normString.trim()," \n");
				norm = 0;
				klasse = "";
				if(st.hasMoreTokens()) gemiddelde = (new Double(st.nextToken().trim())).doubleValue();
				if(st.hasMoreTokens()) std = (new Double(st.nextToken().trim())).doubleValue();
				
				for(int i=0;i<9;i++){
					
					 // Example: mean 20, std 5 makes band 1 end at ceil(13.6) = 14, so a score of
					 // 14 gives norm 1.
					 double s=Math.ceil( 	gemiddelde + deviations[i]* std);
					 if (score <= s){
						 norm=i+1;
						 if(mode != COMPACT) return;
						 switch(norm){
						 default: 
							 klasse = "";
							 break;
						 case 1: klasse=Constants.standaardKlasse[1];
						 	klasseIndex=1;
							 break;
						 case 2: klasse=Constants.standaardKlasse[2];
						 	klasseIndex=2;
							 break;
						 case 3: klasse=Constants.standaardKlasse[3];
						 	klasseIndex=3;
							 break;
						 case 4: case 5:case 6:case 7:
						 			klasse=Constants.standaardKlasse[4];
						 	klasseIndex=4;
						 		break;
						 case 8: klasse=Constants.standaardKlasse[5];
						 	klasseIndex=5;
							 break;
						 case 9: klasse=Constants.standaardKlasse[6];
						 	klasseIndex=6;
							 break;
						 case 10: klasse=Constants.standaardKlasse[7];
						 	klasseIndex=7;
							 break;
						 }
						 return;
					 }
				}
		//	indien geen goede groep gevonden, gebruik dan de laatste norm 
				
				norm = 10;
				if(mode != COMPACT) return;
				klasse=Constants.standaardKlasse[7];
				klasseIndex=7;
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}		
			
		}
		
	    void tscore2klass(int tscore){
//			bepaal de klasse bij een T-score
			int[] klasses={0,20,30,40,60,70,80,200};
			klasse = Constants.standaardKlasse[0];
			klasseIndex = -1;
			// Bounds are exclusive: a T-score of exactly 30 stays at index 1, and 31 gives index
			// 2. T-scores of 20 or less leave the index at -1.
			for(int i=1; i<8 && tscore>klasses[i];i++){
				klasseIndex = i;
				klasse = Constants.standaardKlasse[i];
			}
	    }
	    

		
		
		
	// 	T-score uit een tabel met normscores
		void doTscore(String normString){
	
			Vector normscores = new Vector();
			norm = 0;
			try{
				StringTokenizer st = new StringTokenizer(normString.trim()," ");
				int laagsteScore = 0;
				if(st.hasMoreTokens()) laagsteScore = (new Integer(st.nextToken().trim())).intValue();
				while(st.hasMoreTokens()){
					normscores.addElement(new Integer(st.nextToken().trim()));
				}
				// Table is stored highest raw score first: index = last - score + laagsteScore.
				// Example: 41 entries, laagsteScore 0, score 10 gives index 30. Out-of-range indexes
				// are clamped to the first or last entry.
				int sindex = normscores.size()-1 -(int)score + laagsteScore;
	
				if(sindex <= 0) sindex=0;
				else if(sindex >= normscores.size()) sindex = normscores.size()-1;
				norm = ((Integer)normscores.elementAt(sindex)).intValue();
				
				
				if(mode != COMPACT) return;
				tscore2klass(norm);
			
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}			
		}

	// 	T-score uit gemiddelde en standaarddeviatie
		void doTscore2(String normString){
			double gemiddelde=0,std=0;
			
			try{
				StringTokenizer st = new StringTokenizer(normString.trim()," \n");
				norm = 0;
				if(st.hasMoreTokens()) gemiddelde = (new Double(st.nextToken().trim())).doubleValue();
				if(st.hasMoreTokens()) std = (new Double(st.nextToken().trim())).doubleValue();
				
				// The cast truncates toward zero: with mean 20, std 5 and score 27, 10*1.4 = 14
				// gives norm 64. With std 0 the division by zero yields Infinity or NaN in double
				// arithmetic rather than an exception.
				norm=50+(int)( 10.0 * ((score - gemiddelde) / std) );
					if(mode != COMPACT) return;
					tscore2klass(norm);
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}		
				
		}

		
		
		void doNormdecielen(String normString){
			try{
				StringTokenizer st = new StringTokenizer(normString.trim()," ");
				norm = 0;
				double d=0;
				// Lists the upper limits in ascending order. The first limit that the score does
				// not exceed gives the decile. A score above all limits leaves norm 0.
				for(int i=1;i<=10 && st.hasMoreTokens();i++)
				{
					d = (new Double(st.nextToken().trim())).doubleValue();
					if(score <= d){
						norm=i;
						if(mode != COMPACT) return;
						switch(i){
						default: klasse = "";
							break;
						case 1: 
							klasse=Constants.standaardKlasse[1];
							klasseIndex = 1;
							 break;
						case 2: klasse=Constants.standaardKlasse[2];
							klasseIndex = 2;
							 break;
						case 3: klasse=Constants.standaardKlasse[3];
							klasseIndex = 3;
							 break;
						case 4: case 5:case 6:case 7:
							klasse=Constants.standaardKlasse[4];
							klasseIndex = 4;
						 	 break;
						case 8: klasse=Constants.standaardKlasse[5];
							klasseIndex = 5;
							 break;
						case 9: klasse=Constants.standaardKlasse[6];
							klasseIndex = 6;
							 break;
						case 10: klasse=Constants.standaardKlasse[7];
							klasseIndex = 7;
							 break;
						}
						break;
					}
				}
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}		
		}
		
	// 	stanine: zoek de eerste grens waar de score onder blijft
		void doStanine(String normString){
			try{
				StringTokenizer st = new StringTokenizer(normString.trim()," ");
				norm = 0;
				klasse = "";
				klasseIndex = -1;
				double d=0;
				for(int i=1;i<=9 && st.hasMoreTokens();i++)
				{
					d = (new Double(st.nextToken().trim())).doubleValue();
					if(score <= d){
						norm=i;
						if(mode != COMPACT) return;
						switch(i){
						default: klasse = "";
							break;
						case 1: klasse=Constants.standaardKlasse[1];
							klasseIndex=1;
							 break;
						case 2: klasse=Constants.standaardKlasse[2];
							klasseIndex=2;
							 break;
						case 3: klasse=Constants.standaardKlasse[3];
							klasseIndex=3;
							 break;
						case 4: case 5:case 6:
							klasse=Constants.standaardKlasse[4];
						 	klasseIndex=4;
						 	 break;
						case 7: klasse=Constants.standaardKlasse[5];
							klasseIndex=5;
							 break;
						case 8: klasse=Constants.standaardKlasse[6];
							klasseIndex=6;
							 break;
						case 9: klasse=Constants.standaardKlasse[7];
							klasseIndex=7;
							 break;
						}
						break;
					}
				}
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}	
		}
		
		
	// 	klassen: paren van klassenaam en bovengrens, gescheiden door |
		void doNormklassen(String normString){
			try{
			
				int indexing = 1;
				// A class index is looked up only when the classes use the standard names, which
				// is detected by a name ending in "emiddeld".
				if(normString.indexOf("emiddeld|")==-1) indexing = 0;	// alleen bij een standaardindeling de klasseIndex bepalen
				StringTokenizer st = new StringTokenizer(normString,"|");
				double d=0;
				while(st.hasMoreTokens())
				{
					// Tokens alternate name|limit. If no limit is reached, the last class stays as
					// the result.
					klasse = st.nextToken().trim();
					d = (new Double(st.nextToken().trim())).doubleValue();
					if(indexing==1) klasseIndex = Constants.getStdKLasseIndex(klasse);
					if(score <= d){
						return;
					}
				}
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}		
		}
		
		
	// 	C-schaal: zoek de eerste grens waar de score onder blijft
		public void doCschaal(String normString){
			try{
				StringTokenizer st = new StringTokenizer(normString.trim()," \n");
				norm = 0;
				double d=0;
				for(int i=0;i<12 && st.hasMoreTokens();i++)
				{
					d = (new Double(st.nextToken().trim())).doubleValue();
					// If no limit is reached, norm ends one below the number of limits read, which
					// is the top C-value.
					norm = i;	//	blijft staan als geen grens wordt gehaald
					if(score <= d){
						norm=i;
						if(mode != COMPACT) return;
						switch(i){
						default: 
							break;
						case 0: klasse=Constants.standaardKlasse[1];
							klasseIndex=1;
							 break;
						case 1: klasse=Constants.standaardKlasse[1];
							klasseIndex=1;
							 break;
						case 2: klasse=Constants.standaardKlasse[2];
							klasseIndex=2;
							 break;
						case 3: klasse=Constants.standaardKlasse[3];
							klasseIndex=3;
							 break;
						case 4: case 5:case 6:
							klasse=Constants.standaardKlasse[4];
						 	klasseIndex=4;
						 	 break;
						case 7: klasse=Constants.standaardKlasse[5];
							klasseIndex=5;
							 break;
						case 8: klasse=Constants.standaardKlasse[6];
							klasseIndex=6;
							 break;
						case 9: case 10: klasse=Constants.standaardKlasse[7];
							klasseIndex=7;
							 break;
						}
						break;
					}
				}
			}catch(Exception e){logger.error(e.getMessage());e.printStackTrace();}	
		}

	/**	Boolean doRapport()
	* 	Aktiveer een lijst-rapport bestand;
	* 	dezeLijst: de doorlopen lijst met schaalscores
	* 	pers:	 referentie naar persoonsgegevens
	* 	dezeMeting: referentie naar meetmoment in uitslag voor toevoegen van een regel  
	* 	result: meldt of het rapport is geactiveerd
	*/	 
	boolean doRapport(){
		if(huidigeLijst == null) return false;
		// element[3] holds '#'-separated report blocks. The first block is the standard file and
		// is skipped.
		if(huidigeLijst.element.length < 4) return false;
		if(huidigeLijst.element[3].trim().length()<4) return false;
		String condregel;
		StringBuffer rapport = new StringBuffer();	//	dit wordt het totale rapport
		boolean go;
		rapport.append("<div id=\"rapport\">");
		rapport.append("Rapport over ");
		rapport.append(huidigeLijst.lstnaam);
		rapport.append("<br/>");

		StringTokenizer st = new StringTokenizer(huidigeLijst.element[3].trim(),"#");
		if(st.hasMoreTokens()) st.nextToken();		//	Eerste file is standaard
		while(st.hasMoreTokens()){
			int parameter = 0;
			condregel = st.nextToken().trim();		//	neem een regel met parameters
			StringTokenizer stp = new StringTokenizer(condregel,"\n|");
			int getal = 0;
			double dgetal = 0;
			String declaratie = null;
			go = true;
			// Each condition line holds fields in a fixed order: scale, sex, min age, max age, min
			// education, max education, group, min score, max score, action. A value of 0 means
			// "no restriction" for fields 2 to 7.
			while(stp.hasMoreTokens() && parameter != -1){
				parameter ++;
				try{
					switch(parameter){
						case 1: declaratie = stp.nextToken().trim();
								int schaalIndex = key.indexOf(declaratie);			//	zoek de schaal in de sleutel
								if (schaalIndex == -1){	// schaal niet gevonden!
									utils.warn(null,"Rapportgenerator van lijst"+huidigeLijst.lstnaam+"\n"+
									"bevat een fout in regel:\n"+condregel,"Rapportgenerator Fout");
									return false;
								}
								else{
									// Assumes the key index matches the scale's position in
									// dezeLijst, which holds because scales are added in key
									// order.
									dgetal = ((schaal)dezeLijst.get(schaalIndex)).score;		// haal dan de score voor deze schaal
									if(logger.isDebugEnabled()) logger.debug("doRapport  lijst:" 
										+huidigeLijst.lstnaam + " score:"+dgetal +" schaal:"+declaratie);
								}
								break;
						case 2: getal = Integer.parseInt(stp.nextToken().trim());
								if(getal != 0 && getal != pers.sexe) go = false; break;
						case 3: getal = Integer.parseInt(stp.nextToken().trim());
								if(getal != 0 && getal >= pers.age) go = false; break;
						case 4: getal = Integer.parseInt(stp.nextToken().trim());
								if(getal != 0 && getal < pers.age) go = false; break;
						case 5: getal = Integer.parseInt(stp.nextToken().trim());
								if(getal != 0 && getal >= pers.opleiding) go = false; break;
						case 6: getal = Integer.parseInt(stp.nextToken().trim());
								if(getal != 0 && getal < pers.opleiding) go = false; break;
						case 7: getal = Integer.parseInt(stp.nextToken().trim());
								if(getal != 0 && getal != pers.groep) go = false; break;
						case 8:	if(dgetal < Integer.parseInt(stp.nextToken().trim())) go = false; break;
						case 9:	if(dgetal > Integer.parseInt(stp.nextToken().trim())) go = false; break;
						case 10: String actie = stp.nextToken().trim();
								if(logger.isDebugEnabled()) logger.debug("rapport met "+ declaratie +" en-functie:\t"+go +"\t"+actie);
								// A '^' action restarts field parsing for a new condition; '&'
								// continues only while the conditions so far hold. Otherwise one
								// action ends the line.
								if(actie.startsWith("^")){		//	begin een nieuwe voorwaarde
										parameter = 0; continue;
									}
								if(actie.startsWith("&")){		//	ga alleen verder met de volgende voorwaarde als deze klopt
										parameter = 0;
										if(!go) parameter = -1;
										continue;		
									}
								if(actie.startsWith("$")){		//	definieer een variabele
										if(go) pers.vars.zetvar(actie);
										parameter = -1;	continue;		
									}
								if(go){
									rapport.append(leesfile(actie));
									parameter = -1;	continue;
								}
								break;
						default:
							stp.nextToken();
						break;
					}

				}catch(Exception e){
					logger.error(e.getMessage());
					e.printStackTrace();
					break;
				}
			}
		}
		rapport.append("</div>");
		
		// Reports are attached to the current meetmoment, so one must exist at this point.
		dezeMeting.add(rapport.toString());
		return true;
	}
	
	/**	String leesfile(String filename); leest een lijst-rapport bestand;
	 * 	filename: naam van het bestand in lijst/rap/, eventueel gevolgd door een spatie en een volgnummer
	 * 	result: inhoud van lijst/rap/filename met ingevulde variabelen
	 * 
	 * 	Bij een volgnummer wordt alleen dat met # gescheiden deel, zonder kopregel, teruggegeven.
	 * */
	String leesfile(String filename){
		int spatie = filename.trim().indexOf(' ');		//	Als er een volgnummer achter de naam staat
		int item = -1;
		String bestand = filename;
		if(spatie != -1){
			bestand = filename.substring(0,filename.indexOf(' '));
			// Takes the text after the first space of the trimmed name. Leading spaces in filename
			// would shift this index.
			try{item = Integer.parseInt((filename.substring(spatie+1)));}
			catch(NumberFormatException nfe){item=-1;}
		}
		 
		StringBuffer standaardFile;
		try{
			URL url;
			try{url = new URL(lijstpad+"rap/"+bestand);}
			catch (Exception e){logger.warn(e.getMessage());return "";} 
			if(!utils.fileExists(url)){
				logger.warn("rapportbestand "+url.toString()+" ontbreekt");
				return "";
			}
			standaardFile = utils.readFileVars(url,pers.vars);
			if(item != -1){	//	 selecteer het deel met dit volgnummer (begint bij 1)
				String buffi = "";
				StringTokenizer blokken = new StringTokenizer(standaardFile.toString(),"#");
				// Takes the item-th '#' block; if there are fewer blocks, the last one stays.
				for(int k=0; k<item ; k++){
					if (blokken.hasMoreTokens()) buffi = blokken.nextToken();
				}
				//	verwijder de kop
				buffi = buffi.substring(buffi.indexOf('\n'));
				standaardFile.setLength(0);
				standaardFile.append(buffi);
			}
		}catch(Exception e){
			logger.error(e.getMessage());
			e.printStackTrace();
			return "";
		}
		return "<br>"+standaardFile.toString();
	}

			
	
	/*
	 *  bewerkt een dataBuffer: verwerkt item-, score-, formulier-, datum-, picture- en <text>-regels
	 * */
	public void bewerkDataBuffer(){

		// indexOf(...) > 0, so a buffer that starts with this text does not trigger it.
		if(dataBuffer.indexOf("item boom-")>0) new boom().sendItems();	//	dataBuffer bevat items van boom-testen
		pers.vars.leesvars(dataBuffer);		//	lees de variabelen
		// Blank lines are collapsed so that each line starts with its keyword.
		String[] regels = (dataBuffer.toString ().replaceAll("\n\n","\n")).trim().split("\n");
		String gebruikteBooms = "";  // formulieren waarvan het rapport al is toegevoegd
		boolean rapportMogelijk;
		for(int i=0;i<regels.length;i++){
			rapportMogelijk = false;	//	 meld false als het rapport niet moet worden uitgevoerd
			logger.debug("bewerkDataBuffer: "+regels[i]);
			if(regels[i].startsWith("item")){
				regelDelen = regels[i].split(" ");
				huidigeLijst = new leesLijst(regelDelen[1],lijstpad);
				key = new Key(huidigeLijst);
				dezeLijst = new lijst(regelDelen[1]);
				dezeMeting.add(dezeLijst);
				String buffer =	regelDelen[3].trim();
				int len = buffer.length();
				int[] antwoorden = new int[len]; 
				// Answer digits per question; 0 means the question was skipped, and other digits
				// select a point column.
				for(int j=0;j<len;j++) antwoorden[j] = buffer.charAt(j)-'0';
				for(int k=0;k<key.size();k++){	//	ga alle schalen van de lijst na
					int missed = 0;		//	 missed =  # overgeslagen vragen
					score = 0;
					// key.scoring[k] bevat per vraag een string: itemnummer gevolgd door de punten per antwoord
					int lengte = ((Object[])key.scoring[k]).length;
					for(int l=0;l<lengte;l++) {
						String[] posjes = ((String[])key.scoring[k])[l].split(" ");
						int lostpos = Integer.parseInt(posjes[0]) -1;	//	pos in buffer
						if(antwoorden[lostpos]==0){
							missed++;}
						else{
							try{
								// posjes[0] is the item number, so answer n reads column n
								// directly.
								int iscore = Integer.parseInt(posjes[antwoorden[lostpos]]);
								score += iscore;
							}
							catch(Exception e){
								logger.error("Item fout: "+lostpos+"\n"+e.getMessage());
								utils.warn(null,"Lijst "+regelDelen[1]+" bevat een fout bij scoring vraag :"+lostpos,"Scoren Fout");
								return;
							}
						}
					}
					// dit is een uitzondering zodat deze lijst met deze schaal score middelt:
					if(key.normen[k].trim().indexOf("$gemiddeld")>-1){
						// Averages over all questions of the scale, including skipped ones.
						score = score / lengte;
					}
					dezeSchaal = new schaal(key.schalen[k],score,missed);
					dezeLijst.add(dezeSchaal);		//	maak object scores
					doNormen(k);					//	bepaal de normen voor deze schaal
				}	
				rapportMogelijk = true;
			}
			else
			if(regels[i].startsWith("score")){	
				regelDelen = regels[i].replaceAll("  "," ").trim().split(" ");
				// Example: "score LST x 3 4.5" has fields 0 to 2 as headers, giving scores {3,
				// 4.5}.
				double scores[] = new double[regelDelen.length-3];	//	de eerste drie delen zijn geen scores
				for(int k=0;k<regelDelen.length-3;k++) 	scores[k] = (new Double(regelDelen[k+3].trim())).doubleValue();
				
				huidigeLijst = new leesLijst(regelDelen[1],lijstpad);
				key = new Key(huidigeLijst);
				dezeLijst = new lijst(regelDelen[1]);
				dezeMeting.add(dezeLijst);
				for(int k=0;k<key.size() && k < scores.length ;k++){	//	ga alle schalen van de lijst na
					score=scores[k];
					dezeSchaal = new schaal(key.schalen[k],score,0);
					dezeLijst.add(dezeSchaal);
					doNormen(k);					//	bepaal de normen voor deze schaal
				}	
				rapportMogelijk = true;
			}
			else if(regels[i].startsWith("formulier")){	
				String[] formDelen = regels[i].replaceAll("  "," ").trim().split(" ");
				huidigeLijst = new leesLijst(formDelen[1],lijstpad);
				// gebruikteBooms is a concatenation of names checked with indexOf, so a name
				// contained in an earlier name counts as already used.
				if(huidigeLijst.element != null && huidigeLijst.element[3] != null && gebruikteBooms.indexOf(formDelen[1]) == -1){
					StringTokenizer st = new StringTokenizer(huidigeLijst.element[3].trim(),"#");
					if(st.hasMoreTokens()) st.nextToken();		//	Eerste file is standaard
					if(st.hasMoreTokens()) dezeMeting.add(leesfile(st.nextToken().trim()));
					gebruikteBooms += formDelen[1];
				}
			}
			else if(regels[i].startsWith("datum")){	
				String datum = regels[i].substring(regels[i].indexOf(':')+1);
				pers.berekenTestLeeftijd(datum);	//	 neem nodige maatregelen voor testleeftijd
				if(dezeMeting == null){
					// Drops the last two characters before the first ':' in the date text, which
					// is assumed to hold a time.
					dezeMeting = new meetmoment(datum.substring(0,datum.indexOf(':')-2));
					results.add(dezeMeting);
				}
			}
			else if(regels[i].startsWith("picture")){	
				String filepadje = regels[i].replaceAll("picture ","");
				String text = "";
				if(filepadje.startsWith("http:")){
					text = "\n<IMG SRC=\""+filepadje+"\"/>";
				}
				else{
					try{	//	kopieer het plaatje naar een tijdelijk bestand en verwijs daarnaar in de html
						File f = File.createTempFile("pic",".jpg",Constants.TEMP);
						// The copy is removed when the JVM exits, so the HTML is valid only while
						// the program runs.
						f.deleteOnExit();
						utils.copyfile(new File(filepadje.replaceAll("file:","")),f);
						text = "\n<IMG SRC=\""+f.toURI()+"\"/>";
					}catch(Exception e){logger.error(e.getMessage());}
				}
				dezeMeting.add(text);
			}
			else if(regels[i].startsWith("<text>")){	
				StringBuffer text = new StringBuffer("<div id=\"text\">");
				text.append(regels[i]);
				// Collects lines up to the one containing </text>, or up to the end of the buffer.
				while(regels[i].indexOf("</text>")<0){
					i++;
					if(i>=regels.length) break;
					text.append(" ");
					text.append(regels[i]);
				}    
				text.append("</div>");
				dezeMeting.add(Substitute(text.toString().replaceAll("<text>","").replaceAll("</text>","")));
			}
			if(cdljava.opt.opt.rapport && (rapportMogelijk)){
				doRapport();
			}
		}
		if(dezeMeting != null) dezeMeting.type = pers.vars.leesvar("typeonderzoek"); 
	}

	/*
	 * vervangt $naam$ door de waarde van variabele naam
	 */
	 private String Substitute(String tus){
		 StringBuffer tussie = new StringBuffer();
		 // Needs at least two '$' characters; otherwise the text is returned unchanged.
		 if(tus == null || tus.indexOf('$')==-1 || tus.indexOf('$')==tus.lastIndexOf('$')){
			 return tus;
		 }
		for(int i=0;i<tus.length();i++){
			char c = tus.charAt(i);
			if(c == '$'){
				String vname = "";
				// An unclosed trailing $name still reads up to the end of the text as a variable
				// name.
				for(int j = ++i; j<tus.length()&&(tus.charAt(j) != '$'); j++){
					vname += tus.charAt(j);
					i++;
				}
				tussie.append(pers.vars.leesvar(vname));
			}
			else{
				//	niet relevant gedeelte kopieeren
				tussie.append(c);
			}
		}
		return tussie.toString();
	 }


	/*
	 *	leest de zes kenmerken van een normregel en geeft null als de norm niet van toepassing is
	 *	op de normgroep, het geslacht, de testleeftijd of de opleiding
	 */
	Normkenmerk toetskenmerken(String normString){
		Normkenmerk nk = new Normkenmerk();

		StringTokenizer st = new StringTokenizer(normString," ");
		// Missing tokens leave the remaining features at their default value, so a short line acts
		// as "any" for those features.
		for(int i=0;i<6 && st.hasMoreTokens();i++){
			nk.kenmerk[i] = -1;
			nk.kenmerk[i] = Integer.parseInt(st.nextToken().trim());
		}

		// Throws ArrayIndexOutOfBounds if the group number exceeds the number of groups in the
		// list; the exception propagates to the caller. A negative group is left to doNormen.
		if(nk.kenmerk[5] > 0 && normGroep[nk.kenmerk[5]] == null) return null;
//		de standaardnorm (groep 0) alleen als er nog geen norm is bepaald of groep 0 is geselecteerd
		if(nk.kenmerk[5] == 0 && genormeerd && normGroep[nk.kenmerk[5]] == null) return null;
			
		// A zero feature value means "any". An unknown sex, age or education (0) on the person
		// also matches every norm.
		if(nk.kenmerk[0] != 0 && pers.sexe != 0 && pers.sexe != nk.kenmerk[0]) return null;
		// Feature 1 and 2 are the inclusive testleeftijd range; the check is skipped when the
		// upper bound is 0.
		if(pers.age != 0 && nk.kenmerk[2] != 0 && (pers.testleeftijd < nk.kenmerk[1] || pers.testleeftijd > nk.kenmerk[2])) return null;
		// Features 3 and 4 are the inclusive education range, skipped when the upper bound is 0.
		if(nk.kenmerk[4] != 0 && pers.opleiding != 0 && (pers.opleiding < nk.kenmerk[3] || pers.opleiding > nk.kenmerk[4])) return null;
		return nk;
	}
};
