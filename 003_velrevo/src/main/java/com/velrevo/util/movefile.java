/*
 * Moves each entry of <path>/data that was last changed longer ago than the backupperiode days in
 * properties/backup.properties into data/backup<current year>, and records a dated line for each
 * moved file in backup.log there. If the properties file cannot be loaded, nothing happens.
 */
package com.velrevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public class movefile {
	public static final Logger logger = Logger.getLogger(movefile.class.getName());

	/** 
	 * Verplaats bestanden in data die ouder zijn dan backupperiode dagen
	 * naar data/backup<jaar>.
	 */
    public movefile(String path){
    	Properties prop=new Properties();
    	// A null path means "cdldata/"; otherwise the "file:" prefix is stripped.
    	String pth=(path==null)?"cdldata/":path.replaceAll("file:","");
		try {
			prop.load(new FileInputStream(new File("properties/backup.properties")));
		} catch (Exception e) {
			return;
		}
		Date now=new Date();
		StringBuffer logsb=new StringBuffer();
		long per=0;
		try{
			// Converts days to milliseconds, so 30 gives 2,592,000,000; a missing or unparsable
			// value leaves 0, so any file changed before now counts as old.
			per=Long.parseLong(prop.getProperty("backupperiode","0"))*math.DAGinMS;
		}catch(NumberFormatException e){
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	    String bu=new File(pth,"data").getPath()+"/backup"+(Calendar.getInstance().get(Calendar.YEAR));
		File data=new File(pth,"data");
		File bufile= new File(bu);
		bufile.mkdirs();
		// The backup folder lies in data, so making it makes data too.
		String[] ls=data.list();
		for (int i=0;i< ls.length;i++){
			File bron=new File(data.getPath(),ls[i]);
			long gewijzigd=bron.lastModified(); // in ms
			boolean oud=now.after(new Date(gewijzigd+per));
			if (oud){
				File bestem=new File(bu,ls[i]);
				// Suffixes pile up until a name is free: a.txt, then a.txt.0, then a.txt.0.1, and
				// so on.
				for(int j=0; bestem.exists(); j++){
					bestem=new File(bestem.toString()+"."+j);
				}
				// lukt hernoemen niet, dan kopieren en verwijderen
	            if (!bron.renameTo(bestem)) {
	                try {
	                	utils.copyfile(bron, bestem);
						bron.delete();
					} catch (Exception e) {
						logger.error(e.getMessage());
						e.printStackTrace();
					}
	            }
				logsb.append(df.format(now)+" backup: "+ls[i]+" --> "+bestem+"\n");
			}
		}
		// The log is written only when at least one file was moved.
		if (logsb.length()!=0){
			utils.save(logsb.toString(),bu,"backup.log","");
		}	
    }
}
