/*
 * Lets the user pick a questionnaire from the parent's list and turns it into a printable HTML
 * page. Start calls maak, which builds the page in sb from a leesLijst. maak then calls print,
 * which writes sb to a temp file and opens that file in the configured text editor. Klaar shows
 * the parent window again and closes this one. In the light edition, init never runs and only a
 * warning is shown.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class printLijst extends TesterFrame
{

String Versie="Print een vragenlijst 1.0";
JButton Start=new JButton("Start",null);
JButton Stop=new JButton("Klaar",null);
StringBuffer sb;
JComboBox lijsten;
cdljava parent;
leesLijst huidigeLijst;

public printLijst(cdljava ow)
 {
    parent = ow;
  // In light mode the window is never built, and the parent is made visible again right away.
  if (parent.regclient.light())
   {
   	 utils.warn(this, "Functie is niet beschikbaar in CDLJavaLight", "");
	 parent.setVisible(true);
   }
   else
	init();
   }

public void actionPerformed(ActionEvent ae)
 {
  //start
  if (ae.getSource().equals(Start))
   maak();
  //stop
  else if (ae.getSource().equals(Stop))
   {
    parent.setVisible(true);
    dispose();
   }
 }

//**************************************************
void init()
 {
statusRegel.setText(Constants.f1Help);
setTitle(Versie);
Start.addKeyListener(this);
Stop.addKeyListener(this);
Start.addActionListener(this);
Stop.addActionListener(this);
    // The choices come straight from the parent's vragenlijsten array, so the selected item is a
    // list name that maak passes to leesLijst.
    lijsten = new JComboBox(parent.vragenlijsten);
	lijsten.addKeyListener(this);
    JPanel pan  = new JPanel(new BorderLayout());
  	JPanel one  = new JPanel();
    JPanel but  = new JPanel();

 	one.add(new JLabel("Kies een lijst:"));
    one.add(lijsten);
	but.add(Start);
	but.add(Stop);

	pan.add(one, BorderLayout.NORTH);
	pan.add(but, BorderLayout.CENTER);

    getContentPane().add(pan, BorderLayout.CENTER);

     setSize(Constants.WIDTH,Constants.HEIGHT);
      bepaalMidden();
  	 setVisible(true);
	 noexit = true;

 }

 public void keyReleased(KeyEvent ke)
  {
   //help
   if (ke.getKeyCode() == KeyEvent.VK_F1 )
   	Constants.manual(this,Constants.HprintLijst);
  }

//**************************************************
void maak()
{
String lijstnaam = (String) lijsten.getSelectedItem();
huidigeLijst = new leesLijst( lijstnaam, parent.lijstpad);

sb = new StringBuffer();
sb.append("<html><head></head>");
sb.append("<p><b>Instructie</b> " );
sb.append( huidigeLijst.lstnaam);
sb.append("<br><br>");

// Each newline-separated line of element[0] becomes its own paragraph of instruction text.
StringTokenizer st = new StringTokenizer(huidigeLijst.element[0], "\n");
while (st.hasMoreTokens() )
   {
	sb.append( "<p>" + st.nextToken() );
   }

sb.append("<p>Lees de vragen zorgvuldig en beantwoord ze vlot door het gekozen antwoord te omcirkelen.");
sb.append("<br>Sla geen vragen over.<br><br>");

sb.append("<TABLE >");
// The default answer columns are resp shifted down by one. With numberResponses 4, resp[1..3] fill
// respOpties[0..2], and the last slot stays null but is never printed.
String[] respOpties = new String[huidigeLijst.numberResponses];

for (int i= 1; i < huidigeLijst.numberResponses; i++)
 	respOpties[i-1] = huidigeLijst.resp[i];

for (int i=0; i < huidigeLijst.aantalVragen; i++)
	{
	sb.append("<tr><td width=\"50%\">");
	st = new StringTokenizer(huidigeLijst.vragen[i],"\n");
	// eerste regel van de vraag wordt overgeslagen
	st.nextToken();
	sb.append( st.nextToken() );
		while (st.hasMoreTokens() )
		   {
			String regel = st.nextToken();
			//$keuzen zijn opties
			if ( regel.startsWith("$keuzen") )
			 {
				for (int j=0; j < huidigeLijst.numberResponses; j++)
			     {
		    	    if (st.hasMoreTokens() )
						respOpties[j] = st.nextToken();
					else
						respOpties[j] = "";
			      }
				continue;
			  }
			  else
			    sb.append("<BR>"+regel);
    }//while vragen op 1 regel
		sb.append("</td>");
		// Only numberResponses-1 option cells are written per row, matching the shifted defaults
		// above.
		for (int j=0; j < huidigeLijst.numberResponses - 1; j++)
			sb.append("<td>" + respOpties[j] + "</td>");

	sb.append("</tr>");
  }
sb.append("</table>");
sb.append("<br>");
sb.append("</body></html>");

print();
}

void print()
{
File flout = null;
try
 {
  // The page goes to a new uniquely named file in Constants.TEMP. Any write error warns the user
  // and stops before an editor is started.
  flout = File.createTempFile("templijst", ".html", Constants.TEMP) ;
  utils.writeFile(sb,flout,false);
}
catch(Exception e) {
cdljava.logger.error(e.getMessage());
e.printStackTrace();
 utils.warn(this,"File Niet te Saven","");
 return;
};
String exepad = ndOptions.gettekstverwerker();
File exe=null;
exe= new File(exepad);
 // A missing editor executable only warns; nothing is launched.
 if (!exe.exists())
    utils.warn(this, exepad + " niet gevonden","");
else
{
 try{
	// The path is passed as one argument, so a temp directory with spaces stays one argument.
	Runtime.getRuntime().exec(new String[] {exe.toString(), flout.getAbsolutePath()});}
catch (Exception e)
   {
cdljava.logger.error(e.getMessage());
e.printStackTrace();
    utils.warn(this, e.getMessage(),"");
   }
 }
}
   }
