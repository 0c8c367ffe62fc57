/*
 * Searches every file-system root depth-first for the given relative path, inside the constructor
 * itself. The gevonden flag stops all loops at the first directory containing it, and result then
 * holds the full path; otherwise result stays "Not found". Symbolic-link directories are skipped,
 * which prevents loops.
 */
package com.velrevo.util;

import java.io.File;

import org.apache.log4j.Logger;

public class zoekFile {
	static final Logger		logger	= Logger.getLogger(zoekFile.class.getName());

	 /**
	  * The roots are listed when the object is created, before the constructor body runs.
	  */
	 File [] roots=File.listRoots();
	 public String result="Not found";
	 String bestand=null;
	 boolean gevonden=false;
	public zoekFile (String f){
		System.out.println("Zoek :"+f);
		bestand=f;
		for (int r=0;r<roots.length && !gevonden;r++){
			System.out.println("Zoek in:"+roots[r].toString());
			zoek(roots[r]);
		}
	
	}
	public void zoek(File f){
		if (f.isDirectory()) {
			// bestand may contain subdirectories, since it is resolved relative to each visited
			// directory.
			File boomRoot = new File(f.getAbsolutePath(), bestand);
			
			if (boomRoot.exists()){
				System.out.println("Gevonden :"+boomRoot.toString());
				result=boomRoot.toString();
				gevonden=true;
				return;				
				}
						
			else {
				// list() returns null for unreadable directories, and that branch is then skipped.
				String[] ff = f.list();

			
				if (ff != null) {
					
					for (int i = 0; i < ff.length && !gevonden ; i++) {
						try {
							File f2 = new File(f, ff[i]);
							if (f2.isDirectory() && !java.nio.file.Files.isSymbolicLink(f2.toPath())) {
								zoek(f2);
							}
						} catch (Exception e) {
							logger.error(e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
