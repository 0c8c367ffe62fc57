package com.velrevo.InstallTester;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Update run: shows the intro, checks Java, moves listed files to a backup folder, then overwrites
 * files in the working directory with those from the jar, and exits.
 */
public class updateFiles extends JFrame
{
	ZipInputStream dis;
	FileWriter	log;
	File updir;	//backupmap met bestanden voortijd
	
	public updateFiles() 
	{
		intro();					//toon Update introductie
		checkversie(); 				//versie en advies Java
		try			
		{
			//----------log---------------------			
			log=new FileWriter("update.log",true);
			DateFormat df=DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT,Locale.getDefault());
    		log.write("\n\nUpdate " + df.format(new Date()) +"\n\n");
			//--------Zet bestanden Apart in map met datum en tijd van update----
    		updir=new File("oldFiles_"+df.format(new Date()).replaceAll("[:/]","."));
    		// mkdir failing is only not reported; moves into the folder still go ahead.
    		if (updir.mkdir()) System.out.println("backup map gemaakt");
 			//------- zet bestanden apart ------------------
 			moveFiles();
 			//------- haal nieuwe bestanden --------------
			haalbestanden();
			log.close();
			warn("Update voltooid","Klaar");
		}
	 	catch (Exception e)
		{
			System.out.println(e.getMessage());
			try{	log.write("\n"+e.getMessage());	} catch(IOException ioe){}
			warn(e.getMessage(),"Fout!");
		}
		finally
		{
			try
			{
				// Runs even when dis was never opened; then only the log is closed.
				if (dis!=null) dis.close();
				log.close();
			}
			catch(IOException ioe){}
		}
  		// Always exits, both after success and after an error.
  		System.exit(0);
	}
	public static void main(String[] args)  throws Exception
	{
		new updateFiles();		//start de update
	}
	/**
	 * Name: warn
	 * Purpose warn is used to display final info or error
	 */
	void warn(String s,String t)
	{
		JOptionPane.showMessageDialog(this,s,t,JOptionPane.WARNING_MESSAGE);
	}	
	/**
	 * Name: checkversie
	 * Purpose: checkversie is used to check if the Java version is
	 * 1.5.x
	 */
	void checkversie()
	{
		//Check versie
		String mes="Java versie is "+System.getProperty("java.version");
		// Only 1.5 counts as up to date here, unlike the installer, which also accepts 1.6.
		if (!System.getProperty("java.version").startsWith("1.5")) 
			mes+="\nUpdate is zinvol voor een betere prestatie van CDLJava"+
								"\nUpdate de JRE van internet bij \nhttp://java.sun.com/getjava/index.html";
		else
			mes+="\nUpdaten is niet nodig";
		warn(mes,"JRE Check");
	}
	/**
	 * Name: haalbestanden
	 * Purpose: haal bestanden uit jar en kopiëer deze naar de huidige map
	 */
	 void haalbestanden() throws Exception
	 {
		opendis();
		log.write("\n---****---Bestanden geupdate---****---\n");
		ZipEntry zipentry = dis.getNextEntry();
		while (zipentry != null)  
		{		
			if (	(zipentry.toString().indexOf("META-INF")==-1) &&
					(zipentry.toString().indexOf("InstallTester")==-1)
			)   //alleen bestanden voor CDLJava, geen META-INF
			{
				if (zipentry.isDirectory()) 
				{
					// Paths are relative to the working directory, so the update must be run from
					// the installed folder.
					File dir=new File(zipentry.toString());
					dir.mkdirs();
				}
				else
				{
					try
					{	
						File fl=new File(zipentry.toString());
						System.out.println(zipentry.toString());
						// The existing file is moved to the backup folder before it is
						// overwritten; if it does not exist the rename does nothing.
						move(fl,updir);
						log.write("\n"+zipentry.toString());
						FileOutputStream	out=new FileOutputStream(fl);
						byte[] buf=new byte[2048];
						int c=0;
					  	// Stops at the end of the current zip entry, copying one file.
					  	while ((	c=dis.read(buf)
							   	 ) > 0
						)
						{
					   		out.write(buf,0,c);
						}
					    out.close();
					}
					catch(Exception ex2)
					{
						log.write("\t"+ex2.getMessage());
						System.out.println("\t"+ex2.getMessage());
					}
				}
			}
			zipentry = dis.getNextEntry();
		}
		dis.close();
	}
	/**
	 * Name: intro
	 * Purpose: introduction to update files
	 */
	void intro()
	 {
		try
		{	warn(leesZip("/com/velrevo/InstallTester/intro.txt").toString().trim(),"Intro bij update");	}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Name: leesZip
	 * Purpose: Lees resources uit jar en returneer in een StringBuffer object
	 * @param fln
	 * @return StringBuffer
	 */
	StringBuffer leesZip(String fln) throws Exception
	 {
	 	StringBuffer sb=new StringBuffer();
		// The name starts with "/", so it is looked up from the class path root, not relative to
		// this package.
		URL url=getClass().getResource(fln);
		InputStream stream=url.openStream();
		int c=0;
		byte[] buf=new byte[2048];
		while ((c=stream.read(buf)) > 0)
				sb.append(new String(buf,0,c));
		return sb;
	}
	/**
	 * move
	 * Move old files to the backup folder
	 * @param src
	 * @param des
	 * @throws Exception
	 */
	void move(File src,File des) throws Exception
	{
		// Builds the backup path to create the parent folders, e.g. "oldFiles_x" plus "lib/a.jar"
		// gives folder "oldFiles_x/lib".
		String newfln=des.toString()+System.getProperty("file.separator")+src.toString();
		String dir=newfln.substring(0,newfln.lastIndexOf(System.getProperty("file.separator")));
		File newdes=new File(dir);
		if (!newdes.exists()) newdes.mkdirs();
		// The file keeps its relative path inside the backup folder; the rename result is not
		// checked.
		src.renameTo(new File(updir,src.toString()));
	}
	/**
	 * moveFiles
	 * Zet de bestanden uit moveFiles.txt apart in de backupmap
	 */
	void moveFiles() throws Exception
	{
		System.out.println("Maak backup in "+updir.toString());
		log.write("\nBackup in "+updir.toString());
		try
		{
			StringBuffer sb=leesZip("/com/velrevo/InstallTester/moveFiles.txt");
			// The list holds one relative path per line; blank lines are skipped by the tokenizer
			// and surrounding spaces are trimmed.
			StringTokenizer st=new StringTokenizer(sb.toString().trim(),"\n");
			log.write("\n---****---Bestanden verplaatst naar "+updir.toString()+"---****---\n");
			while (st.hasMoreTokens())
			{
				File fl=new File(st.nextToken().trim());
				// Listed files that are not present are skipped silently.
				if (fl.exists())
				{
					move(fl,updir);
					log.write("\n"+fl.toString());
				}
			}
		}
		catch(Exception ex2)
		{
			log.write("\t"+ex2.getMessage());
			System.out.println("\t"+ex2.getMessage());
		}
	}
	void opendis() throws Exception
	{
		dis = new ZipInputStream(new FileInputStream(new File(System.getProperty("java.class.path"))));
	}
}
