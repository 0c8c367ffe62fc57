/*
 * Shows one checkbox per group name in the pers group list and ticks those the current user's
 * properties file marks "true". Pressing Klaar stores every box's state back into that file, keyed
 * by the box text. The constructor calls leesOptions before wiring the Klaar button, because
 * leesOptions is what creates the button, the checkboxes and prop.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Interface, nodig om een of meer normgroepen aan te klikken als default
 */

public class normgroepInstellen extends TesterFrame
{
JButton klaar;
JCheckBox save;
JCheckBox[] groep;
Properties prop;

public normgroepInstellen()
  {
   super("Normgroep instellen");
   noexit = true;

 statusRegel.setText(Constants.f1Help);
 setTitle("Normgroepen Instellen");
 getContentPane().setLayout(new GridLayout(0, 1));

  leesOptions();

  klaar.addActionListener(this);
  klaar.addKeyListener(this);
  getContentPane().add(klaar);

   pack();
   bepaalMidden();
   setVisible(true);

  }

public void actionPerformed(ActionEvent e)
 {
  if (  e.getSource().equals(klaar) )
   {
    saveOptions();
    dispose();
   }
 }


public void keyReleased(KeyEvent ke)
 {
  //help
  if (ke.getKeyCode() == KeyEvent.VK_F1 )
   Constants.manual(this, Constants.Hnormgroep);
 }

void leesOptions()
 {
 klaar = new JButton("Klaar");
 save = new JCheckBox ("Save Instelling", false);
 groep = new JCheckBox[cdljava.pers.groepList.getItemCount()];
 prop = new Properties();

 // Lees bestaande opties
 try
  {
   // The file name is the user name glued directly to "normen.properties" under the data path, so
   // each user keeps a separate file.
   URL url = new URL(cdljava.datapad+"/"+cdljava.username+"normen.properties");
   // If reading fails, prop stays the empty Properties made just above, so every box starts
   // unticked.
   prop = (Properties)utils.readObject(url);
  }
  catch (Exception e)
   {
    cdljava.logger.error(e.getMessage());
   }

      for ( int i=0; i<cdljava.pers.groepList.getItemCount(); i++ )
       {
		String norm = (String)cdljava.pers.groepList.getItemAt(i);
        // Each box is added to the grid as it is made, so groep[i] matches item i of the list and
        // the boxes appear above Klaar, which is added last.
        getContentPane().add( groep[i]= new JCheckBox (norm) );
		groep[i].addKeyListener(this);

	  // Ga de defaults na
	  if (prop != null)
	   {
	    // Only the exact text "true" ticks a box; a missing key defaults to "" and leaves it
	    // unticked.
	    String dfl = prop.getProperty( norm , "");
		if (dfl.equals("true"))
		  	 groep[i].setSelected(true);
           }

		}//for
 }//leesoptions

 void saveOptions()
  {
	// Counts ticked boxes to decide between writing the file and deleting it.
	int aant=0;

  for(int i= 0; i<groep.length; i++)
   {
    if ( groep[i] != null && groep[i].isSelected() )
		     {	prop.put(groep[i].getText(), "true") ; aant++; }
    else if ( groep[i] != null)
          prop.put(groep[i].getText(), "false") ;

 	   }//for

	// With three groups and one ticked, aant is 1 and the file is written with one "true" and two
	// "false". With none ticked, the file is deleted, so the next open shows all boxes unticked.
	if (aant != 0)
	 try
	  {
		URL url = new URL(cdljava.datapad+"/"+cdljava.username+"normen.properties");
		utils.writeObject(prop, url );
      }
	  catch(Exception e)
       {
        cdljava.logger.error(e.getMessage());
		e.printStackTrace();
	   }
  else
    try
	 {
	  utils.delFile	( new URL(cdljava.datapad+"/"+cdljava.username+"normen.properties") );
 	 }
	catch(Exception e)
	 {
      cdljava.logger.error(e.getMessage());
	  e.printStackTrace();
	 };
   }//saveOpties
}//class
