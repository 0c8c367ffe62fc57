/*
 * Builds, on its own thread, an HTML overview of every .zip questionnaire in the list folder, then
 * shows it in an HtmlPanel. Each row holds the list name, the file's last-modified date and the
 * description lines read through leesLijst. An inform dialog stays open during the scan and is
 * disposed at the end.
 */
package com.velrevo.cdljava;

import com.velrevo.util.HtmlPanel;
import com.velrevo.util.inform;
import com.velrevo.util.utils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class verzamelLijstInfo extends Thread
{
 cdljava cdl;
 public verzamelLijstInfo(cdljava cdl)
  {
	this.cdl = cdl;
	// The thread starts from the constructor, so creating the object is enough to begin the scan.
	start();  	
  }

 public void run()
  {
   inform info = new inform("CDLJava verzamelt lijstinformatie...");

	StringBuffer lijstdata = new StringBuffer(512);
	SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

	String[] lijsten = utils.getDir(cdl.lijstpad);

	lijstdata.append("<html><head>");
	lijstdata.append("<title>Overzicht Vragenlijsten</title>");

	lijstdata.append("<P>Pad naar de lijstenmap: "+cdl.lijstpad);

	lijstdata.append("</head> <P><Table CELLSPACING=\"10\">"
			+"<tr><td>Vragenlijst<td>Datum versie  <td>Omschrijving");

	String lijstnaam="";

	for (int j=0; j< lijsten.length; j++)
	 {
	  // Yields between files so the Swing thread can keep the progress dialog responsive during a
	  // long scan.
	  yield();
	  if (lijsten[j].endsWith(".zip"))
       {
	      lijstnaam = lijsten[j].replaceAll(".zip", "");
		  lijstdata.append("<tr VALIGN=top>");
		  lijstdata.append("<td >");
		  lijstdata.append(lijstnaam);
		  lijstdata.append("\n");

         // datum versie
	     try
		 { 
		   URL hulp = null;
		   // Adds a slash only when the path lacks one, so the file URL has exactly one separator.
		   if (cdl.lijstpad.endsWith("/"))
		    hulp = new URL(cdl.lijstpad+lijsten[j]);
		   else
		    hulp = new URL(cdl.lijstpad+"/"+lijsten[j]);
		  
		   lijstdata.append("<td >");
		   // getLastModified returns 0 when the server or file gives no date, and that formats as
		   // the 1970 epoch day.
		   lijstdata.append(df.format(new Date( hulp.openConnection().getLastModified() )));
		   lijstdata.append("\n<td>");

        }
		catch (Exception me)	
		 {
          cdljava.logger.error(me.getMessage());
		  me.printStackTrace();
		  // On failure the empty date cell and the opened description cell keep the table columns
		  // aligned.
		  lijstdata.append("<td >\n<td>");
		 }

		 //omschrijving
	     String reflst = lijsten[j].substring(0,lijsten[j].indexOf('.'));

	     leesLijst tweedeBron = new leesLijst(reflst, cdl.lijstpad);
	     if ( tweedeBron.lijstinfo() != null)
		 {
          StringTokenizer st
               = new StringTokenizer
		         (tweedeBron.lijstinfo().toString(), "\n");

		   boolean schalen=false;
		   // The first two lines of the list info are skipped. Lines are then copied until one
		   // containing "Schalen", so the scale section is left out.
		   st.nextToken();//item
		   st.nextToken();//begin
		   while ( st.hasMoreTokens() && !schalen)
		    {
	          String tmp = st.nextToken();
	    	  if ( tmp.indexOf("Schalen") >-1)
		   	       schalen = true;
	    	  else
	    		{
		         lijstdata.append(tmp);
			     lijstdata.append("\n<br>");
	    		}
	    	}
		  }//omschrijving
		}
	   }//for
	 HtmlPanel hp = new HtmlPanel(cdl, null, lijstdata.toString());
	 hp.html.setCaretPosition(0);
	 hp.tstvwrkr = ndOptions.opt.tekstverwerker;
 	 // The progress dialog closes only after the panel has been built and given the configured
 	 // text editor.
 	 info.dispose();	//inform	
  }
}
