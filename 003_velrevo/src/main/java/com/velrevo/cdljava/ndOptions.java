/*
 * Options window that shows and edits the program settings held in the shared static options
 * object opt, which the static getters read from anywhere. The constructor stores the parent
 * before jbInit, because jbInit reads parent.datapad to fill the output directory and, through
 * leesOptions, to load a saved options file that overwrites the values shown. Pressing Klaar
 * applies font and window size to the parent, copies the widget state into opt and Constants
 * through bewaar, and writes opt to the options file only when Save options is ticked. The text
 * processor and colour buttons tick Save options so their choice is kept.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.inform;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;
import com.velrevo.util.zoekFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ndOptions  extends TesterFrame  {

 static String Version = "ndOptions";

 /**
  * Shared by every window and read by the static getters; leesOptions replaces it with the stored
  * object when an options file exists.
  */
 public static options opt = new options();

 greyCheckBox Feedback = new greyCheckBox("Feedback direct na afname"),
       autoDossier = new greyCheckBox("Automatische dossiervorming"),
       Htmloutput  = new greyCheckBox("Uitgebreide output"),
       rapport   = new greyCheckBox("Rapportgenereren"),
       save  = new greyCheckBox("Save options"),
       snellestand  = new greyCheckBox("Snelle invoerstand"),
       maxvenster  = new greyCheckBox("Maximale vensters");

 JTextField tfoutputDir = new JTextField(40),
            tftekstverwerker = new JTextField(40);

 JButton klaar = new  JButton("Klaar"),
     zettekstverwerker = new JButton("Tekstverwerker kiezen"),
     setBGColor = new JButton("Zet de achtergrondkleur van de vensters"),
     lookforWinword = new JButton("Look for Winword"),
     registreer = new JButton("Registreer"),
     update = new JButton("Update");

 /** The parent tester */
 cdljava parent = null;

 /** Select font and size */
 JComboBox fontlijst, fontsize;

 /** the list of fonts */
 String [] fontnames;

 /** the list of fontsizes */
 int [] fontsizes =
    {8,10,12,14,16,18,20,22,24,26,30
    };

 /** Get the background-color stored in options */
 public Color getBGColor(){
   // The colour is stored as an RGB int, as produced by getRGB in the colour chooser handler.
   return new Color(opt.bgcolor);
 }

 /** Source and display options */
 public ndOptions(cdljava parent){
   super(Version);
   this.parent = parent;
   noexit=true;
   // Must run after parent is set, since building the window reads parent.datapad.
   jbInit();
 }

 /** Get the output-directory */
 public static String getDir(){
    return ndOptions.opt.outputDir;
 }

 /** get Feedback */
 public static boolean getFeedback(){
    return opt.feedback;
 }

 /** get FontName */
 public static String getFontnaam(){
    return opt.font;
 }

 /** Get Fontsize */
 public static int getFontsize(){
   // fontsize is kept as text such as "12", so a non-numeric value makes parseInt throw
   // NumberFormatException.
   return Integer.parseInt(opt.fontsize);
 }

 /** Get tekstverwerker */
 public static String gettekstverwerker(){
    return opt.tekstverwerker;
 }

  /** Handle cdljava events */
  public void actionPerformed(ActionEvent e){

     if(e.getSource().equals(klaar)){
        // The size combo lists fontsizes in the same order, so its selected index picks the
        // matching int: index 2 shows "12" and gives fontsizes[2] = 12.
        parent.font = new Font((String)fontlijst.getSelectedItem(),Font.PLAIN,fontsizes[fontsize.getSelectedIndex()]);
        parent.maxvenster = maxvenster.isSelected();
        // Copies the widgets into opt before saving so the file gets the current choices; the
        // window is only hidden and keeps its state for the next show.
        bewaar();
        if(save.isSelected()) saveOptions();
        setVisible(false);
     }

     else if(e.getSource().equals(zettekstverwerker)){
        // A chosen file name is kept as the button label, which bewaar later copies into
        // opt.tekstverwerker; Save options is ticked so it is written on Klaar.
        String tekstverwerker = utils.haalfln(this,"Kiestekst verwerker",
            null, null,0);
        if(tekstverwerker !=null) {
            zettekstverwerker.setText(tekstverwerker);
            save.setSelected(true); 
            // we willen dit bijhouden in de opties file
        }    
     }

     else if(e.getSource().equals(setBGColor)){
        // The stored colour is the initial choice; a cancelled dialog returns null and leaves opt
        // unchanged.
        Color newColor = JColorChooser.showDialog(this,
                                   "Kies achtergrond kleur",
				   new Color(opt.bgcolor)
				   );
        if(newColor != null){
           // Written into opt at once, unlike the other settings, so getBGColor returns it before
           // Klaar; Constants.bgcolor only follows in bewaar.
           opt.bgcolor = newColor.getRGB();
           cdljava.logger.debug("Options gekozen: "+opt.bgcolor );
           //save options
           save.setSelected(true);
        }
     }

     // registreer
     else if(e.getSource().equals(registreer)){
        parent.regclient.setVisible(true);
     }

     // update
     else if(e.getSource().equals(update)){
        new Update(parent);
     }

     // lookforwinword
     else if(e.getSource().equals(lookforWinword)){
        String winwloc = "C:/Program Files/Microsoft Office/Office/Winword.exe";
        String gevonden = winwloc;
        // Only when Word is not at the fixed path is a wait message shown while zoekFile searches;
        // it is hidden afterwards.
        if(!new File(winwloc).exists()){
        inform  inf = new inform(" CDLJava zoekt Word ..... wacht, het kan even duren  ");
            gevonden = new zoekFile("Winword.exe").result;
            inf.setVisible(false);
            inf=null;
        }
        // The result is accepted only if it names Winword.exe; otherwise the text processor stays
        // as it was.
        if(gevonden.endsWith("Winword.exe")){
           utils.warn(this,"Winword gevonden!","");
           zettekstverwerker.setText(gevonden);
           save.setSelected(true);
           // we willen dit bijhouden in de opties file
        } else utils.warn(this,"Winword niet gevonden!!","");
     }


  } //einde actionperformed


  private  void addlisteners(){
     setBGColor.addActionListener(this);
     zettekstverwerker.addActionListener(this);
     lookforWinword.addActionListener(this);
     klaar.addActionListener(this);
     registreer.addActionListener(this);
     update.addActionListener(this);

     // Every control forwards key releases to this window so F1 opens help whichever control has
     // focus.
     klaar.addKeyListener(this);
     zettekstverwerker.addKeyListener(this);
     lookforWinword.addKeyListener(this);
     setBGColor.addKeyListener(this);
     registreer.addKeyListener(this);
     update.addKeyListener(this);
     save.addKeyListener(this);
     Feedback.addKeyListener(this);
     autoDossier.addKeyListener(this);
     Htmloutput.addKeyListener(this);
     rapport.addKeyListener(this);
     snellestand.addKeyListener(this);
     maxvenster.addKeyListener(this);
     fontlijst.addKeyListener(this);
     fontsize.addKeyListener(this);
     tfoutputDir.addKeyListener(this);
     tftekstverwerker.addKeyListener(this);
  }

 /** Save some options */
 protected void bewaar(){
     // tfoutputDir is disabled for editing, so this stores the directory jbInit put there,
     // parent.datapad when that is set.
     opt.outputDir  = tfoutputDir.getText();
     opt.font  = (String)fontlijst.getSelectedItem();
     opt.fontsize  = (String)fontsize.getSelectedItem();

     // doorgeven waarden instellingen
     opt.feedback = Feedback.isSelected();
     opt.autoDossier = autoDossier.isSelected();
     // A new personalia dialog is created on each call so it uses the current automatic dossier
     // setting.
     parent.pers  = new ndPersonalia(parent,true,
                                       parent.datapad,
                                       null,
                                       opt.autoDossier);
     opt.htmloutput = Htmloutput.isSelected();
     opt.rapport = rapport.isSelected();

     opt.tekstverwerker = zettekstverwerker.getText();

     opt.snellestand = snellestand.isSelected();
     
     opt.maxvenster = maxvenster.isSelected();

     // constanten voor verdere test setten
     Constants.tekstverwerker = opt.tekstverwerker;
     Constants.lenf = opt.lenf;
     Constants.font = opt.font;
     Constants.fontsize = opt.fontsize;
     Constants.bgcolor = new Color(opt.bgcolor);


 }





  private void jbInit()  {
    this.setTitle("Options");
    Htmloutput.setSelected(opt.htmloutput);
    Feedback.setSelected(opt.feedback);
    // These labels replace the texts given in the field declarations.
    rapport.setText("Rapportgenereren");
    rapport.setSelected(opt.rapport);
    save.setText("Saveoptions");
    save.setSelected(false);
    snellestand.setText("Snelleinvoerstand");
    // Snelle invoerstand and Maximale vensters start unticked and only get stored values when
    // leesOptions finds an options file.
    snellestand.setSelected(false);
    maxvenster.setText("Maximale vensters");
    maxvenster.setSelected(false);
    zettekstverwerker.setText(opt.tekstverwerker);

    // Font names come from the fonts installed on this machine, so a stored font absent here
    // cannot be picked from the list.
    fontnames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    fontlijst = new JComboBox(fontnames);
    fontsize = new JComboBox();
    fontlijst.setMaximumRowCount(5);
    fontsize.setMaximumRowCount(5);
    // Sizes are added as strings, which is why opt.fontsize is a String matched with
    // setSelectedItem.
    for(int i=0;i<fontsizes.length;i++){
      fontsize.addItem(""+fontsizes[i]);
    }

    // The parent's data path takes priority over the stored output directory when it is set.
    if(parent.datapad != null) tfoutputDir.setText(parent.datapad);
    else tfoutputDir.setText(opt.outputDir);
    tfoutputDir.setEnabled(false);

    // p1 holds labels and p2 the matching controls, one per grid row, so items must be added to
    // both in pairs to keep the rows aligned.
    JPanel p1 = new JPanel(new GridLayout(0,1));
    JPanel p2 = new JPanel(new GridLayout(0,1));
    p1.setBackground(Color.lightGray);
    p2.setBackground(Color.lightGray);

    p1.add( new JLabel("Kies Font  ",JLabel.RIGHT));
    p2.add(fontlijst);
    p1.add( new JLabel("Kies Fontsize  ",JLabel.RIGHT));
    p2.add(fontsize);
    p1.add( new JLabel("Registreren en password wijzigen  ",JLabel.RIGHT));
    p2.add(registreer);
    p1.add( new JLabel("Output directory  ",JLabel.RIGHT));
    p2.add(tfoutputDir);
    p1.add( new JLabel("Laat Winword zoeken  ",JLabel.RIGHT));
    p2.add(lookforWinword);
    p1.add( new JLabel("Kies zelf een tekstverwerker  ",JLabel.RIGHT));
    p2.add(zettekstverwerker);
    p1.add( new JLabel("Kies achtergrondkleur van de vensters  ",JLabel.RIGHT));
    p2.add(setBGColor);
    p1.add( new JLabel("Update via internet  ",JLabel.RIGHT));
    p2.add(update);
    p1.add( new JLabel(" "));
    p2.add( new JLabel(" "));
    p1.setBackground(Color.lightGray);

    // From here the check boxes alternate between the two columns and the blank labels pad the
    // rows.
    p2.add(Feedback);
    p1.add(autoDossier);
    p2.add(Htmloutput);
    p1.add(rapport);
    p2.add(save);
    p1.add(snellestand);
    p2.add(maxvenster);
    p1.add( new JLabel(" "));
    p2.add( new JLabel(" "));
    p1.add( new JLabel(" "));
    p1.add( new JLabel(" "));

    p2.add(klaar);
    this.getContentPane().add(p1,BorderLayout.WEST);
    this.getContentPane().add(p2,BorderLayout.EAST);  
    pack();
    statusRegel.setText(Constants.f1Help);
    addlisteners();
    bepaalMidden();
    // Runs last so values from a saved options file replace the defaults set above.
    leesOptions();//overschrijf eventueel al ingevulde waarden
  }

 /** F1 toont help info, */
 public void keyReleased(KeyEvent e){
        // Only F1 is handled; it opens the options section of the manual.
        if(e.getKeyCode()==KeyEvent.VK_F1){
          Constants.manual(this,Constants.Hopties);
        }
 }

 /** Lees opties en instelllen */
 void leesOptions(){
    java.net.URL u = null;
    try{ 
      u = new URL(parent.datapad  + "options");
      // The file is a stored options object under the data path; when it is absent opt keeps its
      // current values.
      if (utils.fileExists(u))  opt = (options)utils.readObject(u);
    }catch(Exception e){
      parent.logger.error(e.getMessage());
      // An unreadable file is deleted and the method returns before the widgets are updated, so
      // the values already shown stay.
      utils.warn(this,"Uw opties zijn niet meer geldig, opnieuw instellen s.v.p.","");
      utils.delFile(u);
      return;
    }
    // initialiseer dan uit het opties-object
    Feedback.setSelected(opt.feedback);
    autoDossier.setSelected(opt.autoDossier);
    Htmloutput.setSelected(opt.htmloutput);
    rapport.setSelected(opt.rapport);
    zettekstverwerker.setText(opt.tekstverwerker);
    // setSelectedItem leaves the selection unchanged when the stored name or size is not in the
    // list.
    fontlijst.setSelectedItem(opt.font);
    fontsize.setSelectedItem(opt.fontsize);
    snellestand.setSelected(opt.snellestand);
    maxvenster.setSelected(opt.maxvenster);
    // The parent font is built from the combos rather than from opt, so an unknown stored font
    // falls back to what the list shows.
    parent.font = new Font((String)fontlijst.getSelectedItem(),Font.PLAIN,fontsizes[fontsize.getSelectedIndex()]);
    parent.maxvenster = opt.maxvenster;
 }

 /** Save option-object in options file */
 synchronized void saveOptions(){
   // Write failures are only logged; the user is not told that the options were not stored.
   try{
    utils.writeObject(opt, new URL(parent.datapad  + "options"));
   }catch(Exception e){
      parent.logger.error( e.getMessage() );
      e.printStackTrace();
   }  
 }



/**
 * Check box with the light grey background used by both panels.
 */
static class greyCheckBox extends JCheckBox  {

   public greyCheckBox(String txt){
      super(txt);
      setBackground(Color.lightGray);
   }

}

}
