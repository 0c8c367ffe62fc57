package com.velrevo.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

class bestand2db extends ndPersonalia{

/**
 * The logger is named after the parent class, so its messages appear under that class's logger
 * configuration.
 */
static final Logger logger = Logger.getLogger(ndPersonalia.class.getName());
/**
 * Upper limit on how many map entries the conversion processes. It defaults to 10 and is
 * overridden by an argument of the form maxAantal=25, which sets it to 25.
 */
static int maxAantal = 10;

public static void main(String[] args){
	PropertyConfigurator.configure("properties/cdljava4log.properties");
	// The arguments are tested in order, so "zetKenmerk", "check <nummer>" and "extract" never
	// reach the window branch. "check" also needs a second argument.
	if(args.length > 0 && args[0].equals("zetKenmerk"))zetKenmerk();
	else if(args.length > 1 && args[0].equals("check"))System.out.println("args[1]==UMCGnummer? "+check(args[1]));
	else if(args.length > 0 && args[0].equals("extract"))extract();
	else{
		if(args.length > 0 && args[0].startsWith("maxAantal"))
			maxAantal =Integer.parseInt(args[0].split("=")[1]);
		// Constructing the object is enough to start the conversion, because the constructor
		// starts its own worker thread.
		final bestand2db pers = new bestand2db();
		//het hoofdvenster niet laten verdwijnen
		new utils().init();
		pers.noexit = false;
		
		// het venster elke minuut opnieuw zichtbaar maken
		(new Thread("Keep alive"){
			// The loop never ends, so this thread keeps calling setVisible(true) every 60 seconds
			// for as long as the process runs.
			public void run(){
				while(true){
					pers.setVisible(true);
					try{sleep(60000);}catch(Exception e){}
				}   
			}
		}).start();	
	}
   }

/***************************************************************************************************************
 * Hulpmethode om te zorgen dat in de linklist gegevens gekoppeld kunnen worden aan actuele bestanden
 **************************************************************************************************************/
static void zetKenmerk(){

	try{
		final String NL="\n";
		StringBuffer sb = new StringBuffer("************conversie van databestanden naar kenmerk*************"+NL);

		// Reads the key map from cdldata/linkedlist. The updated map is written to
		// cdldata/linkedlist2, so the input file is left unchanged.
		final LinkedHashMap<String,String> linkedlist = (LinkedHashMap) utils.readObject(new URL("file:cdldata/linkedlist"));// bestand met clientgegevens
		File[] cdljavaData = (new File("cdldata/data")).listFiles();
		for (int i=0; i<cdljavaData.length; i++){
			String dat = cdljavaData[i].getName();
			// The regex runs before check, so check always gets at least seven digits. Files that
			// fail are only logged.
			if (!dat.trim().matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9].*") || !check(dat.substring(0, 7)))
				{sb.append("Bestand is geen umcgnummer"+"\t"+ dat);sb.append(NL);continue;}

			final String[] lijst = utils.readFile(cdljavaData[i]).toString().split(NL);
			if(!lijst[0].startsWith(":personalia:")){
				//geen personalia
				sb.append("Bestand bevat geen personalia"+"\t"+ dat);sb.append(NL);
				continue;
			}
			// With limit -1 the trailing empty fields are kept. Because the line starts with ":",
			// index 0 is empty and index 1 is "personalia", so the name is at 2, the birth date at
			// 7, the kenmerk at 8 and the first name at 9 when present.
			final String[] p = lijst[0].split(":", -1);
			final String
				achternaam= p[2].trim(), voornaam = p.length > 9 ? p[9].trim() : "", geboortedatum = p[7].trim(), kenmerk = p[8].trim();
			sb.append(achternaam+ " | "+ geboortedatum+ " | "+ kenmerk+"\t");
			// A file is skipped only when surname, birth date and kenmerk are all empty. A file
			// with any one of them filled still goes on to the lookups.
			if(achternaam.equals("") && geboortedatum.equals("") && kenmerk.equals("")){
				sb.append("Bestand bevat onvoldoende personalia"+"\t"+ dat);sb.append("\t"+ achternaam+ " | "+ geboortedatum+ " | "+ kenmerk);sb.append(NL);
				continue;
			}

			// The exact key is tried first, then "afname 1" to "afname 6" in order, and only the
			// first hit is rewritten. The value is kept, and the file's seven-digit prefix goes in
			// place of the kenmerk or in front of "afname n". Because remove and put are used, the
			// entry moves to the end of the LinkedHashMap order.
			if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + kenmerk)) {
				sb.append("kenmerk gezet"+ NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + kenmerk);
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + kenmerk);
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7), ZISnummer);
			} // volledig gelijk
			else if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 1")) {
				// de eerste zonder kenmerk
				sb.append("kenmerk gezet"+ NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 1");
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 1");
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7)+ " afname 1", ZISnummer);
			} else if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 2")) {
				sb.append("kenmerk gezet" + NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 2");
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 2");
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7)+ " afname 2", ZISnummer);
			} else if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 3")) {
				sb.append("kenmerk gezet"+ NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 3");
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 3");
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7)+ " afname 3", ZISnummer);
			} else if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 4")) {
				sb.append("kenmerk gezet" + NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 4");
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 4");
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7)+ " afname 4", ZISnummer);
			} else if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 5")) {
				sb.append("kenmerk gezet"+ NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 5");
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 5");
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7)+ " afname 5", ZISnummer);
			} else if (linkedlist.containsKey(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 6")) {
				sb.append("kenmerk gezet"+ NL);
				String ZISnummer = linkedlist.get(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 6");
				linkedlist.remove(achternaam + " | " + voornaam + " | " + geboortedatum + " | afname 6");
				linkedlist.put(achternaam + " | " + voornaam + " | " + geboortedatum + " | " + dat.substring(0, 7)+ " afname 6", ZISnummer);
			} else {
				sb.append("Bestand niet in dossiers gevonden"+"\t"+ dat);sb.append("\t"+ achternaam+ " | "+ geboortedatum+ " | "+ kenmerk);sb.append(NL);
			}

		}//for i
		Object[] namen = linkedlist.keySet().toArray();
		sb.append(NL+"***************controle op kenmerk************"+NL+NL);
		// Checks every key after the rewrite. Each key must have at least four "|" parts,
		// otherwise the [3] index throws and the outer catch shows the error dialog.
		for(int i= 0;  i< namen.length; i++){
			String naam = (String)namen[i];
			String a = naam.split("[|]")[0].trim();
			String v = naam.split("[|]")[1].trim();
			String k = naam.split("[|]")[3].trim();
			// The length test runs first, so substring(0,7) never gets a key part shorter than
			// seven characters.
			if (k.length()<7||!k.substring(0,7).matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9].*") || !check(k.substring(0, 7))){
				sb.append("Kenmerk geen umcgnummer: "+"\t"+ naam);sb.append(NL);
			}
		}
			
		utils.writeFile(sb, new File("zetKenmerk.log"), false);

	try {
		utils.writeObject(linkedlist, new URL("file:cdldata/linkedlist2"));
	} catch (Exception e) {
		logger.error(e.getMessage());
		e.printStackTrace();
		JOptionPane.showMessageDialog(null, "schrijven van indexbestand niet mogelijk,\n " + e.getMessage(),
				"Indexfile fout", JOptionPane.WARNING_MESSAGE);
	} // try
	} catch (Exception e) {
		logger.error(e.getMessage());
		e.printStackTrace();
		JOptionPane.showMessageDialog(null, "Kenmerkzetten niet mogelijk,\n " + e.getMessage(),
				"Indexfile fout", JOptionPane.WARNING_MESSAGE);
	} // try

}//zetKenmerk


static boolean check(String k){
	//hulpmethode om te testen of het meegegeven kenmerk voldoet aan regel 11-proef voor UMCG-nummers
	int p = (k.charAt(0)-'0')*7 +(k.charAt(1)-'0')*6 +(k.charAt(2)-'0')*4 +(k.charAt(3)-'0')*9 +(k.charAt(4)-'0')*5 +(k.charAt(5)-'0')*2;
	int q = p + (k.charAt(6)-'0');
	// There are two accepted remainders: q divisible by 11, or q+5 divisible by 11.
	return q%11 == 0 || (q + 5)%11 == 0;
}

/***************************************************************************************************************
 * Hulpmethode om uit de linklist gegevens te halen ten behoeve van een import van clientgegevens
 **************************************************************************************************************/
static void  extract(){
	LinkedHashMap<String,String> linkedlist = null;
	try {
		// Unlike zetKenmerk, this reads "linkedlist" from the working directory rather than from
		// cdldata.
		linkedlist = (LinkedHashMap<String,String>) utils.readObject(new URL("file:linkedlist"));
	} catch (Exception e) {
		logger.error(e.getMessage());
		e.printStackTrace();
		JOptionPane.showMessageDialog(null, "Extracting niet mogelijk,\n " + e.getMessage(),
				"Indexfile fout", JOptionPane.WARNING_MESSAGE);
		return;
	} // try
	StringBuffer sb = new StringBuffer();
	// Values and keys are taken from the same unmodified map, so index i in both arrays refers to
	// the same entry.
	Object[] zis = linkedlist.values().toArray();
	Object[] namen = linkedlist.keySet().toArray();
	for(int i= 0;  i< namen.length; i++){
		String naam = (String)namen[i];
		String[] s = naam.split("[|]");
		sb.append(naam.replaceAll("[|]", ","));
		// s[3] keeps the space after the "|". A key ending in " 1234567" has length 8 and starts
		// with seven digits, so no value is appended. A key ending in " afname 1" does get the
		// value as an extra CSV column.
		if (s[3].length()<7||s[3].length()>7 && !(s[3].trim().substring(0,7)).matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9].*") )
			{sb.append(",");sb.append(zis[i]);}
		sb.append("\n");
	}
	try{
		utils.writeFile(sb, new File("clients.csv"), false);
	}catch(Exception e){e.printStackTrace();}
	}//extract


// enkele aanhalingstekens (en bij mysql ook backslashes) verdubbelen voor gebruik binnen een SQL-tekstwaarde
private static String sqlTekst(String t){
	if (t == null) return null;
	String r = t;
	// For mysql the backslashes are doubled as well. Either way, "O'Brien" becomes "O''Brien".
	if ("mysql".equals(DbSql.sqlType)) r = r.replace("\\", "\\\\");
	return r.replace("'", "''");
}

// controleert of een numeriek veld alleen een getal bevat
private static boolean isGetal(String t){
	// Accepts "-3" and "12.5" but not "", " 1" or "1e3". These values are placed in the INSERT
	// without quotes.
	return t != null && t.matches("-?[0-9]+(\\.[0-9]+)?");
}

// controleert of het geboortedatumveld alleen uit datumtekens bestaat (eventueel tussen aanhalingstekens)
private static boolean isDatumVeld(String t){
	// The back-reference \1 requires matching quotes at both ends. So "'1970-01-31'" passes, a
	// value with different quote characters at each end fails, and "NULL" is accepted as it
	// stands.
	return t != null && t.matches("NULL|([\"']?)[0-9 :./-]*\\1");
}


public bestand2db(){
	super(new TesterFrame(), true, "cdldata", null, true);
	new Thread("bestand2db"){public void run(){
		// Without a database the thread ends here, before any table is emptied.
		if(db==null){JOptionPane.showMessageDialog(THIS, "Database is niet ingesteld\n neem contact op met Voorbeeldbedrijf als u database-ge\ufffdrienteerd wilt werken.", "Database niet beschikbaar", JOptionPane.WARNING_MESSAGE);return;}
		//voor referentie ZIS opslaan
		boolean ZisBestaat = false;
		ZisPersonalia zpers = null;
		try{
			// The external personalia lookup is used only when jars/zis.jar exists. Its login
			// fields are filled from that object's own properties before haalCookie is called.
			ZisBestaat = utils.fileExists(new URL("file:jars/zis.jar"));
			if(ZisBestaat){
				zpers = new ZisPersonalia(THIS);
				zpers.zisId.setText(zpers.zisProp.getProperty("ZIS_ID"));
				zpers.zisPw.setText(zpers.zisProp.getProperty("ZIS_PASSWORD"));
				zpers.haalCookie();
			}
		}catch(MalformedURLException ex){logger.error(ex.getMessage());}
		
		// Both tables are emptied before every run, so each conversion rebuilds them from the
		// dossiers alone.
		DbSql.doSQL("truncate clients");//voor de import eerst wissen
		DbSql.doSQL("truncate data");//voor de import eerst wissen
		final inform inform = new inform(" CDLJava converteert dossiers naar database .......................! ");
		dos = new dossier();
		StringBuffer sb = new StringBuffer();//log-buffer
		int zisKenmerk=0;
		try{
			Object[] zis = dos.linkedlist.values().toArray();
			Object[] namen = dos.linkedlist.keySet().toArray();
			for (int i = 0; i < namen.length && i < maxAantal; i++) {
				String bestand = (String)zis[i];

				// The map value is the dossier file name relative to dataPad.
				databuffer = utils.readFile(new URL(dataPad + bestand));
				// Blank and whitespace-only lines are collapsed and CRLF becomes LF, so the split
				// produces no empty rows. For example, "a\n\n\nb" becomes "a\nb".
				String[] lijst = databuffer.toString().replaceAll("\n([ \t\n\f\r]*)\n", "\n").replaceAll("\n\n", "\n").replaceAll("\n\n", "\n").replaceAll("\n\n", "\n").replaceAll("\n\n", "\n").replaceAll("\r\n", "\n").split("\n");
				String patient = lijst[0];
				String[] NAWE = patient.split(":");
				// split(":") without a limit drops trailing empty fields. That is why fields 9 and
				// 10 are guarded by length checks, while at least 8 fields are required for
				// indexes up to 7.
				if (NAWE.length < 8) {
					sb.append(i+ "\tclient gewiegerd:\tte weinig info\t"+ bestand+ "\t"+ patient+ "\n");
					continue;
				}
				String achternaam = NAWE[2].trim().length() == 0 ? "" : NAWE[2].trim();// naam
				String voornaam = NAWE.length > 9 ? NAWE[9].trim() : "";// voornaam
				String gebdatum, gebdatumSql;

				try{gebdatum = NAWE[7].trim().length()==0 ? null : NAWE[7].trim();}// geboortedatum
				catch (Exception e) {gebdatum="";}
				if(gebdatum==null)gebdatum="";				
				if (DbSql.sqlType.equals("mysql")) {
					if (gebdatum.length() == 0)	gebdatumSql = "NULL";
					else gebdatumSql = "\"" + utils.reverseGBD(gebdatum) +"\"";
				}
				else{// een Access-conform format gebruiken
					if (gebdatum.length() == 0)	gebdatumSql = "NULL";
					else gebdatumSql = "'" + utils.reverseGBD(gebdatum) + "'";
				}
				String sleutel = (String)namen[i];
				// The kenmerk comes from the map key's fourth part, not from field 8 of the
				// dossier.
				String kenmerk = sleutel.split("[|]")[3].trim();// kenmerk
				String email = NAWE.length > 10 ? NAWE[10].trim() : "";// emailadres
				String leeftijd = NAWE[3].trim().length() == 0 ? "0" : NAWE[3].trim();// leeftijd
				// A numeric value is shifted by one, so "0" becomes "1" and "1" becomes "2". Empty
				// becomes "0", and other text is kept and later rejected by isGetal.
				String geslacht = NAWE[4].trim().matches("[0-9]+") ? "" + (Integer.parseInt(NAWE[4].trim()) + 1) : NAWE[4].trim().length() == 0 ? "0" : NAWE[4].trim();// geslacht, vanaf 1 zoals in de database
				String opleiding = NAWE[5].trim().length() == 0 ? "0" : NAWE[5].trim();// opleiding
				String groep = NAWE[6].trim().length() == 0 ? "0" : NAWE[6].trim();// groep
				String oudeAchternaam = "",V="",Ger0="",oudeGebdatumSql="";
				// Empty kenmerken get a numbered placeholder, so each one stays unique for the
				// lookup and the SELECT by kenmerk. The counter is shared with the "geen
				// zisKenmerk" placeholders.
				if(kenmerk.length()==0){
					sb.append(i+"\tGeen kenmerk:\t" + bestand + "\t" + ++zisKenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");
					kenmerk = "geen kenmerk " + zisKenmerk;
				}
				if(ZisBestaat && !kenmerk.startsWith("geen kenmerk")){
					// A valid kenmerk such as "1234567 afname 2" is cut to "1234567", so later
					// dossiers of the same person find the existing client and are merged. Name,
					// birth date and sex are then replaced by the values from zpers.
					if(kenmerk.matches("[0-9][0-9][0-9][0-9][0-9][0-9][0-9].*") && check(kenmerk)){
						Ger0 = kenmerk;
						kenmerk = kenmerk.substring(0,7);
						zpers.getZis(kenmerk);
							oudeAchternaam = achternaam;
							achternaam = zpers.getAchternaam();
							voornaam = zpers.getVoornaam(); 
							oudeGebdatumSql = gebdatumSql;
							// This birth date is always wrapped in single quotes, also for mysql.
							// Only the part before the first space is kept.
							Ger0 = gebdatumSql ="'" + utils.reverseGBD(zpers.getGeboortedatum()).split(" ")[0] + "'";					
							geslacht = "1";
							if(zpers.getGeslacht()!=null && zpers.getGeslacht().equals("V"))
								geslacht = "2";
						sb.append(i+"\tZis:\t" + bestand + "\t" + kenmerk + "\t" + achternaam + ":" + voornaam + ":" + geslacht + ":" + gebdatumSql + "\n");//logregistratie
					}else{
						// When the jar exists, a kenmerk that fails the number test is replaced by
						// a placeholder. Without the jar, the kenmerk is used unchanged.
						kenmerk = "geen zisKenmerk " + ++zisKenmerk;
						sb.append(i+"\tGeen Zisnummer:\t" + bestand + "\t" + kenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");	
					}
				}
				
				// velden leegmaken en het kenmerk invullen, zodat zoek() op dit kenmerk zoekt
				leeg();		
				// The kenmerk field has to be set before db.zoek(), and a result below 1 leads to
				// a new client row.
				THIS.kenmerk.setText(kenmerk);
				if(db.zoek()<1){
					// The numeric fields and the birth date go into the SQL without quotes, so any
					// non-matching value rejects the whole dossier.
					if(!isGetal(leeftijd) || !isGetal(geslacht) || !isGetal(opleiding) || !isGetal(groep) || !isDatumVeld(gebdatumSql)){
						sb.append(i+"\tclient gewiegerd:\t" + bestand + "\t" + kenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");
						continue; // door naar het volgende dossier
					}
					ArrayList arr = DbSql.doSQL("INSERT INTO clients (naam ,voornaam ,geboortedatum ,leeftijd ,sexe ,opleiding ,groep ,kenmerk ,emailadres) " +
					"VALUES ('" +sqlTekst(achternaam)+ "','" +sqlTekst(voornaam)+ "'," +gebdatumSql+ "," +leeftijd+ "," +geslacht+ "," +opleiding+ "," +groep+ ",'" +sqlTekst(kenmerk)+ "','" +sqlTekst(email)+ "') ");
					
					String Oid ="";
					try {
						// The client is counted as added only if the first cell of the result can
						// be read.
						Oid = (String)((ArrayList)arr.get(0)).get(0);}
					catch (Exception e){
						sb.append(i+"\tclient gewiegerd:\t" + bestand + "\t" + kenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");
						continue; // door naar het volgende dossier
					}	
					sb.append(i+"\tclient toegevoegd:\t" + bestand + "\t" + kenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");
				}else{
					sb.append(i+"\tclient samengevoegd:\t" + bestand + "\t" + kenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");
				}
				
				ArrayList arr = DbSql.doSQL("SELECT id FROM clients WHERE kenmerk='" + sqlTekst(kenmerk) +"'");
				int Oid = -1;
				try {
					// If no row matches the kenmerk, Oid stays -1, and that value is passed on as
					// dbClientIndex.
					Oid = Integer.parseInt((String)((ArrayList)arr.get(0)).get(0));
				}catch (Exception e){
					sb.append(i+"\tkenmerk niet gevonden:\t" + bestand + "\t" + kenmerk + "\t"+achternaam+":"+voornaam+":"+geslacht+":"+gebdatumSql+"\n");
				}	
				inform.regel.setText(" CDLJava converteert dossiers ..... " + Oid);
				Thread.currentThread().yield();

				//alle afzonderlijke files converteren naar datarecords
				Calendar datumcal = Calendar.getInstance();
				//standaard is de tijd NU
				for (int j = 1; j < lijst.length; j++) {// vanaf 1: regel 0 bevat de personalia
					// Rows that come before the first "datum" line take the first date found in
					// the file. If there is no "datum" line, they keep the current time. Setting j
					// to lijst.length stops the scan after the first hit.
					if(lijst[j].startsWith("datum")) {
						datumcal = utils.makeDateTime(lijst[j].replaceFirst("datum :", "").trim());
						j = lijst.length;//stop dan met dit onderdeel
					}

				}
				//nog een loop om de datarecords te verwerken
				dbClientIndex = Oid;
				for (int j = 1; j < lijst.length; j++) {
					// Each "datum" line sets the date for the rows that follow it.
					if(lijst[j].startsWith("datum")) {
						datumcal = utils.makeDateTime(lijst[j].replaceFirst("datum :", "").trim());
					}else if(lijst[j].trim().length()!=0 && !save(lijst[j].trim(), datumcal)){
						// A failed save ends the whole conversion at once, and the log is not
						// written.
						inform.dispose();return;
					}
				}
				
			}
		}catch (Exception e) {
				// Any exception stops the remaining dossiers, but the log collected so far is
				// still written.
				e.printStackTrace();
				JOptionPane.showMessageDialog(THIS, "Fout:" + e.getMessage(), "fout in conversie", JOptionPane.WARNING_MESSAGE);
				try{
					utils.writeFile(sb, new File("bestand2db.log"), false);
				}catch(Exception ex){ex.printStackTrace();}
				inform.dispose();
				return;
			}	// try
			try{
				utils.writeFile(sb, new File("bestand2db.log"), false);
			}catch(Exception ex){ex.printStackTrace();}//logregistratie
			inform.dispose();
	}//run
}.start();}


/**
 * Slaat een dataregel van de huidige client op in de tabel data; jaartallen onder 2000 worden met 2000 verhoogd.
 * Geeft false als de database de opdracht niet bevestigt.
 */
public boolean save(String regel, Calendar datumtijd){
	// This changes the caller's Calendar itself, for example year 15 becomes 2015. Later rows with
	// the same datumcal are not shifted again, because the year is then at least 2000.
	if(datumtijd.get(Calendar.YEAR) < 2000){
		datumtijd.set(Calendar.YEAR,datumtijd.get(Calendar.YEAR) + 2000);
	}
	// clientId comes from dbClientIndex, so the constructor must set it before calling save.
	ArrayList result = DbSql.doSQL("INSERT INTO data (clientId, datum, data) VALUES(?,?,?)", dbClientIndex,
			df.format(datumtijd.getTime()),
			regel);
	// Success means the first cell of the result equals "1". Any other value shows a dialog and
	// returns false.
	if (!((String)((ArrayList)result.get(0)).get(0)).equals("1")){
		JOptionPane.showMessageDialog(THIS,"Fout in db SAVE-opdracht\n actie stopt.","Fout in db SAVE-opdracht", JOptionPane.WARNING_MESSAGE);
		return false;
	}
	return true;
}	

} // bestand2db
