/*
 * Shows, for the person loaded in the shared personalia window, which answers were given per scale
 * of a chosen questionnaire. run waits until that window closes, then init builds the frame:
 * vulChoice reads the item lines of the person's data buffer into the list combo, and vulschalen
 * fills the scale and answer-category combos for the chosen list. Choosing another list refills
 * those combos through actionPerformed. Start calls do_inspectie, which reads the list again,
 * builds an HTML report of question and answer per scale from the data buffer, filtered by answer
 * category, and opens it in an XHtmlPanel.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.XHtmlPanel;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ItemInspectie extends TesterFrame 
{
    JButton Stop = new JButton("Klaar");
    JButton Start = new JButton("Start");
    JButton Score = new JButton("Scoren");
    JPanel panelCombo = new JPanel(new GridLayout(0, 1));
    /**
     * Entries have the form "n: listname", with n counting from 1; vulschalen and do_inspectie
     * strip everything up to the first space to get the list name back.
     */
    Vector lijstenVector = new Vector();
    /**
     * Answer labels of the chosen list, with index 0 overwritten by "AlleAntwoorden" to mean no
     * filter; any other index k keeps only questions answered with digit k.
     */
    JComboBox antcat;
    /**
     * Set by vulschalen for a list with a usable scale element, and set again by do_inspectie
     * before each report.
     */
    Key key;
    JComboBox lijsten;
    
    cdljava parent;
    /**
     * Scale names from Key followed by a final "Alle schalen" entry, so its item count is one more
     * than the number of scales.
     */
    JComboBox schalen;
    ndPersonalia pers;
   
    public ItemInspectie(cdljava p)
    {
    	parent = p;
        pers = cdljava.pers;
    	noexit = true;
    }

    // From ActionListener
    public void actionPerformed(ActionEvent e)
    {
        // Start only runs when a list with scales was loaded; vulschalen leaves schalen null when
        // the first list has no scale element, and empty when a later choice has none.
        if( e.getSource().equals(Start) && schalen != null && schalen.getItemCount() != 0 )
            do_inspectie();
        else if( e.getSource().equals(Stop) )
        {
        	// Stop makes the main window visible again before disposing this frame.
        	parent.setVisible(true);
            dispose();
        }
        else if( e.getSource().equals(Score) )
        	new scoren(2);
        else if (e.getSource().equals(lijsten))
        {
        	// The selected label still carries its "n: " prefix, which vulschalen removes before
        	// loading the list.
        	vulschalen((String) lijsten.getSelectedItem());
        }
    }
    
    public void init() 
    {
    	statusRegel.setText(Constants.f1Help);
    	setTitle("Analyse voor " + cdljava.pers.name);
        // vulChoice creates the lijsten combo that addlisteners registers on, so it must run first
        // or addlisteners would hit a null combo.
        vulChoice();      
        addlisteners();

        JPanel panelCenter = new JPanel();
        JPanel panelEast = new JPanel(new GridLayout(0, 1));
        JPanel panelButtons = new JPanel();
        
        panelButtons.add(Score);
        // Without any item lines in the data buffer there is nothing to inspect, so Start and the
        // combo panel are left out and only Score and Stop appear.
        if (lijstenVector.size() != 0)
        	panelButtons.add(Start);
        panelButtons.add(Stop);
        if (lijstenVector.size() != 0)
        	panelEast.add(panelCombo);
        panelEast.add(panelButtons);
        
        JPanel panelWest = new JPanel();
        panelWest.add(new JLabel("<html><table >" +
        		"<tr><td>Naam <td>" + cdljava.pers.name +
        		"<tr><td>Geboortedatum <td>" + cdljava.pers.geboortedatum.getText() + 
        		"<tr><td>Leeftijd bij dossiervorming <td>" + cdljava.pers.lft.getText() + 
        		"<tr><td>Geslacht <td>" + cdljava.pers.sexList.getSelectedItem() + 
        		"<tr><td>Opleiding <td>" + cdljava.pers.oplList.getSelectedItem() + 
        		"<tr><td>Normgroep <td>" + cdljava.pers.groepList.getSelectedItem() + 
        		"<tr><td>Kenmerk <td>" + cdljava.pers.kenmerk.getText() + 
        		"</table></html>",SwingConstants.RIGHT));
        getContentPane().add(panelEast, BorderLayout.EAST);
        getContentPane().add(panelWest, BorderLayout.WEST);
        getContentPane().add(panelCenter, BorderLayout.CENTER);
        
        pack();
        // Keeps the packed height but forces the common frame width from Constants.
        setSize(Constants.WIDTH, getSize().height);
        bepaalMidden();
        setVisible(true);
        
    }
    
    /**
     * Polls the personalia window every 500 ms until it is no longer showing; the frame is built
     * only when the person is marked known and has a non-empty data buffer, otherwise the method
     * ends without showing anything.
     */
    public void run() 
    {      
        // Wacht tot het Personalia-venster gesloten is
        while( cdljava.pers.isShowing() )
        {
            try 
            {
                Thread.sleep( 500 );
            } catch(Exception e) {
                cdljava.logger.error(e.getMessage());
                e.printStackTrace(); 
            }
        }
        if( !cdljava.pers.bekend ) return;
        if( cdljava.pers.databuffer.length() == 0 ) return;
        
        init();
    }
    
    // From KeyListener
    
    public void keyReleased(KeyEvent e) 
    {
        // F1 opens the manual at the Constants.Hitem section.
        if( e.getKeyCode() == KeyEvent.VK_F1 )
        	Constants.manual(this,Constants.Hitem);
    }
    
    void addlisteners()
    {
    	Start.addKeyListener(this);
    	Stop.addKeyListener(this);
    	Score.addKeyListener(this);
        lijsten.addKeyListener(this);
        Start.addActionListener(this);
        Stop.addActionListener(this);
        Score.addActionListener(this);
        lijsten.addActionListener(this);
    }
    
    /**
     * Returns the report's opening markup up to and including the personalia table; do_inspectie
     * appends the scale tables and closes the div, body and html itself.
     */
    StringBuffer header() 
    {
        StringBuffer results = new StringBuffer(512);
        results.append( "<?xml version=\"1.0\" encoding=\"cp1252\"?><html>"
        		+ "<head><title>Uitslag</title><style>");
        try {
          // The stylesheet is inlined from a relative file URL; if reading fails the stack trace
          // is printed and the report goes on without styles.
          results.append( utils.readFile( new URL("file:css/cdljava.css")).toString() );
        } catch (Exception e) {e.printStackTrace();}         
        results.append( "</style></head><body><div id=\"container\"><h2>Uitslag</h2>\n");
        results.append("<table id=\"personalia\">\n"
        +	"\n<tr><td>Bestand:</td><td>");
        results.append(pers.datafile);
        results.append("</td>\n</tr>\n"
        +"<tr><td>Testuitslag van:</td><td>");
        results.append(pers.name);
        results.append("</td><td>Geboortedatum:</td><td>");
        results.append(pers.geboortedatum.getText());
        results.append("</td>\n</tr>\n"
        +"<tr><td>Geslacht:</td><td>");
        results.append(pers.sexList.getSelectedItem());
        results.append("</td><td>Leeftijd:</td><td>");
        results.append(pers.age);
        results.append("</td>\n</tr>\n"
        +"<tr><td>Opleiding:</td><td>");
        results.append(pers.oplList.getSelectedItem());
        results.append("</td><td>Normgroep:</td><td>");
        results.append(pers.groepList.getSelectedItem());
        results.append("\n</td>\n</tr>\n"
        +"<tr><td>Kenmerk:</td><td>");
        results.append(pers.kenmerk.getText());
        results.append("</td>\n</tr></table><br/>");
        return results;
    }
    
    void do_inspectie()
    {
        String s = (String) lijsten.getSelectedItem();
        // Drops the "n: " prefix, so "2: abc" becomes "abc", the name passed to leesLijst.
        s = s.substring( s.indexOf(' ')+1);
        leesLijst lijst = new leesLijst(s, parent.lijstpad);
        key = new Key(lijst);
        StringBuffer buf = new StringBuffer(512);
        buf.append(header());
        buf.append("<h2>Analyse per schaal</h2>" );
        // indexOf gives -1 for "Alle schalen", which is then replaced by the range 0 to
        // itemCount-1; that end leaves out the trailing "Alle schalen" entry, so with three scales
        // the loop covers indices 0, 1 and 2.
        int schaal =  key.indexOf( (String) schalen.getSelectedItem());
        int einde = schaal + 1;
        if (schalen.getSelectedItem().equals("Alle schalen"))
        {
        	schaal = 0;
        	einde = schalen.getItemCount() - 1;
        }
        
        while( schaal < einde )
        {
        	buf.append("<table id=\"schaalanalyse\"><caption> "+
        		"Lijst: ");
        	buf.append((String)lijsten.getSelectedItem());
        	buf.append(" met schaal: ");
        	buf.append((String) schalen.getItemAt(schaal));
        	buf.append("</caption><tr><td >Vraag</td>"+
        		"<td >Antwoord</td></tr>"	);
            // Each scoring entry begins with a 1-based question number, from the line pairs Key
            // joins.
            int aantal = ((String[]) key.scoring[schaal]).length;
            String[] scoring = (String[])key.scoring[schaal];
        	String resp = "";
            // Haal de juiste respons voor deze lijst uit databuffer
            String[] regels = cdljava.pers.databuffer.toString().split("\n");
            // itemnr counts every "item " line, matching or not, so the response comes from the
            // line whose position among item lines equals the selected combo index and that names
            // this list after its fifth character; the answer string starts two characters after
            // the colon.
            int itemnr = 0;
            for (int i = 0; i <regels.length; i++)
            {
            	String regel = regels[i];
            	if (regel.startsWith("item "))
            	{
            		if (regel.indexOf(lijst.lstnaam) > 4)
            		{
            			if (itemnr == lijsten.getSelectedIndex())
            				resp = regel.substring(regel.indexOf(':')+2);
            		}
            		itemnr++;
            	}
            }
            // Nu respons wel gevonden ?
            if (resp.length() != 0)
            {
            	for (int j = 0; j < aantal; j++)
            	{ 
            		// Eerste getal van de scoringregel is het vraagnummer
            		int itemnummer = Integer.parseInt(scoring[j].trim().split(" ")[0])-1;          
            		int val = 0;
            		// Answers are single digits at the question's position in the response, and a
            		// response too short for that question gives 0; for example scoring "3 ..."
            		// gives itemnummer 2, and with response "1425" val becomes 2.
            		if( itemnummer < resp.length() ) 
            			val = resp.charAt(itemnummer)-'0';
            		String vraag = lijst.vragen[itemnummer].replaceAll("<html>", "");
            		vraag = vraag.replaceAll("</html>", "");
            		vraag = vraag.replaceAll("<p>", "");
            		// Keeps the text from the first newline on, which drops the question's first
            		// line, then folds double newlines into one.
            		vraag = vraag.substring(vraag.indexOf('\n')).replaceAll("\n\n", "\n");
            		// Category 0 lists every question; any other category lists only questions
            		// whose digit equals its index, so unanswered questions, shown as "niet
            		// ingevuld", appear only in the unfiltered view.
            		if (antcat.getSelectedIndex() == 0 
            				|| antcat.getSelectedIndex() == val )
            		{
            			buf.append("<tr><td>");
            			buf.append(vraag);
            			buf.append("</td><td>");
            			vraag = val == 0 ? "niet ingevuld" : lijst.resp[val];
            			buf.append( vraag + "</td></tr>");
            		}
            	}
            }
            else buf.append("<tr><td>Geen Antwoorden</td></tr>");
            buf.append("</table><br/>");
            schaal++;
        }
        buf.append("</div></body></html>");
        new XHtmlPanel(cdljava.THIS, null,buf.toString()); 
    }
    
    void vulChoice()
    {
        StringTokenizer st = new StringTokenizer(cdljava.pers.databuffer.toString(), "\n");
        String eersteLijst = null;
        int itemnr = 0;
        while( st.hasMoreTokens() )
        {
            String regel = st.nextToken().trim();
            if( regel.startsWith("item") )
            {
                StringTokenizer st2 = new StringTokenizer(regel, " \n");
                if( st2.hasMoreTokens() ) st2.nextToken();
                if( st2.hasMoreTokens() ) 
                {
                    // Only item lines with a second token are counted, so numbering has no gaps;
                    // lines "item abc" and "item def" yield "1: abc" and "2: def".
                    String lijstnaam = "" + (itemnr+1)+ ": " + st2.nextToken().trim();
                    lijstenVector.add(lijstnaam);
                    // De eerste lijst bepaalt de begin-schalen
                    if (itemnr == 0)
                    	eersteLijst = lijstnaam;
                    itemnr++;
                }
            }
        }
        lijsten = new JComboBox(lijstenVector);
        panelCombo.add(new JLabel("<html><p>Kies de vragenlijst, schaal en antwoorden</html>"));
        panelCombo.add(lijsten);
        // Only the first list fills the scale combos at start; with no item lines schalen and
        // antcat stay null.
        if (eersteLijst != null)
        	vulschalen(eersteLijst);
    }
    
    void vulschalen( String s )
    {
    	s = s.substring(s.indexOf(' ')+1);
        leesLijst lijst = new leesLijst(s, parent.lijstpad);
        // Lists without a usable scale element (index 2 longer than five characters) empty the
        // previous scale combo, so Start does nothing for them.
        if (lijst.element == null || lijst.element.length <= 2
        		|| lijst.element[2].length() <= 5)
        {
        	if (schalen != null)
        		schalen.removeAllItems();
        	return;
        }
        key = new Key(lijst);
        // Response digit 0 means not filled in and do_inspectie prints that text itself, so index
        // 0 of the labels is free to serve as the no-filter entry.
        lijst.resp[0] = "AlleAntwoorden";
        
        if (schalen != null)
        {
        	// The old combos are removed before the new ones are added, so the panel holds one
        	// scale combo and one answer combo.
        	panelCombo.remove(schalen);
        	if (antcat != null)
        		panelCombo.remove(antcat);
        }
        schalen = new JComboBox(key.schalen);
        antcat = new JComboBox(lijst.resp);
        // Appended after the scale names so its index is itemCount-1, the end bound do_inspectie
        // uses for all scales.
        schalen.addItem("Alle schalen");
        panelCombo.add(schalen);
        panelCombo.add(antcat);
        // validate lays the panel out again so the swapped combos are shown.
        panelCombo.validate();
    }  
}
