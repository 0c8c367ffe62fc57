/*
 * Builds a tab-separated table of patient data from the dossiers loaded by an ndPersonalia. It
 * either lists the keywords found per measurement moment, or writes one row per patient with the
 * chosen variables spread over the moments. The constructor reads the moment count from the
 * parent's spinner and then takes one of two paths. doOverzicht fills the shared headers and rijen
 * directly. vulrecord instead opens a selection window whose "Verwerk" button runs do_maakSpssfile
 * on a new thread, using the table field that vulrecord set. Both paths put the same fixed columns
 * first through maakHeaders and vulPersonalia, and end in doTabel, which shows the rows and
 * exports them with exportTable.
 */
package com.velrevo.spssdata;

import com.velrevo.util.TableSorter;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * maakSpssfile is de class die daadwerkelijk de spss file aanmaakt.
 * De data komt uit de data pagina van het ndPersonalia scherm. zie: do_maakSpssfile
 * Maar het is ook mogelijk om een overzicht van keywords uit de patienten dossiers
 * aan te maken. zie: doOverzicht
 * 
 * @see ndPersonalia
 * @see Spssfile
 */
public class maakSpssfile{
  final static Logger logger = Logger.getLogger(maakSpssfile.class);
  StringBuffer selectieBuf;
  /**
   * Selection table built by vulrecord; column 0 holds the check box, column 1 the dossier line,
   * and do_maakSpssfile reads both.
   */
  JTable table;
  Spssfile parent;
  /**
   * Column names, passed as the column identifiers of the result table; their count and order must
   * match the cells added to every row.
   */
  Vector headers  = new Vector();
  /**
   * One Vector per patient, added as result rows.
   */
  Vector rijen  = new Vector();
  /**
   * Dossier source walked by doOverzicht and do_maakSpssfile; vulrecord shows a separate instance
   * for picking the example dossier.
   */
  ndPersonalia pers = null;

  /**
   * Number of measurement moments, which sets how many groups of header columns are made.
   */
  int aantalMomenten =  1;
  /**
   * Formats moment dates in the export as year-month-day; doOverzicht uses its own local short
   * format instead.
   */
  Format df = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Row being filled; vulPersonalia appends to it, so it must be a new Vector before that call.
   */
  Vector rijVector = null;
  /**
   * Opent de dossiers en maakt afhankelijk van de keuze in het Spssfile scherm
   * een overzicht van de keywords of het scherm voor de selectie van records.
   */
  public maakSpssfile(Spssfile spssfile){
    parent = spssfile;
    // This instance is the one read later by both paths.
    pers = new ndPersonalia(parent,true,Spssfile.datapad,null,true);
    aantalMomenten = ((Number) parent.spin.getValue()).intValue();
    if( spssfile.overzicht.isSelected()){
      doOverzicht();
    }else {
      vulrecord();
    }
  }
  /**
   * Maak de header regel aan met alle variabelen
   */
  void maakHeaders(){
    // The filenaam column exists only without a database, matching the datafile cell that callers
    // add to each row under the same condition; the six columns that follow are in the same order
    // vulPersonalia fills them.
    if(pers.db == null) headers.add("filenaam");
    headers.add("leeftijd");
    headers.add("sexe");
    headers.add("opleid");
    headers.add("groep");
    headers.add("gebdatum");
    headers.add("kenmerk");
  }
  /**
   * vulPersonalia vult de STandaard informatie
   * @param j : de index naar het dossier
   */
  void vulPersonalia(int j){
    // Reads whatever dossier pers holds at the moment, so the caller must load it with getPers
    // first.
    rijVector.add( new Integer( pers.age));
    rijVector.add( new Integer( pers.sexe));
    rijVector.add( new Integer( pers.opleiding));
    rijVector.add( new Integer( pers.groep));
    rijVector.add( pers.geboortedatum.getText());
    rijVector.add( pers.kenmerk.getText());
  }
  /** doOverzicht vult een tabel met alle gevonden keywords uit de patienten dossiers.
   */
  void doOverzicht(){
    try{
      maakHeaders();
      // Caps the header groups at nine; e.g. aantalMomenten 3 gives meting1 to meting3 and
      // instrumenten1 to instrumenten3.
      for(int meetmoment = 1; meetmoment < 10 && meetmoment < aantalMomenten +1 ; meetmoment++){
        headers.add("meting" + meetmoment);
        headers.add("instrumenten" + meetmoment);
      }
      int persMax = pers.aantalDossiers();
      for(int j = 0; j < persMax; j++){
        if(pers.getPers(j)){
          // The list holds one StringBuffer per moment; the loop below starts at index 1 and stops
          // below 10, matching the nine header groups.
          ArrayList moment = pers.sorteerMeetmoment(false);

          rijVector = new Vector();
          if(pers.db == null) rijVector.add( pers.datafile);
          vulPersonalia(j);
          parent.setTitle("Verwerk: " +j );
          Thread.currentThread().yield();
          for(int m = 1; m < moment.size() && m < 10; m++){
            // Double spaces are reduced so that splitting on a single space gives stable word
            // positions.
            String [] regels = ((StringBuffer) moment.get(m)).toString().replaceAll("  "," ").split("\n");
            String datum = "";
            ArrayList keyword = new ArrayList();
            int start = 0;
            if(m==0) start = 1;
            for(int d =  start; d < regels.length; d++){
              if (regels[d].startsWith("datum")){
                // The date is the text after " :", reformatted in the locale's short style.
                datum = regels[d].split(" :")[1];
                Calendar cal = utils.makeDate(datum);
                DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
                datum = df.format(cal.getTime());
              }else {
                String[] key = regels[d].split(" ");
                // A line with at least three words adds its second word once per moment; e.g. the
                // words item, bdi, :, 0123 add bdi.
                if(key.length > 2 && !keyword.contains( key[1])) keyword.add(key[1]);
              }
            }
            // Each moment adds two cells, a date and the keyword list, matching one
            // meting/instrumenten header pair.
            rijVector.add(datum);
            rijVector.add(keyword.toString());
          }
          rijen.add(rijVector);
        }
      }
      doTabel();
    }catch (Exception e) {
      logger.error( e.getMessage());
      e.printStackTrace();
    }
  }
  /**
   * Deze methode maakt eerst alle headers aan om vervolgens alle data er in te
   * zoeken. De SPSS data wordt in een tabel getoond en kan worden opgeslagen
   * in een xls sheet. De naam is standaard spssData.xls.
   */
   void do_maakSpssfile(){
    // Runs on its own thread, so the scan over all dossiers does not hold up the button handler
    // that calls it.
    new Thread(){
      public void run (){
        int[] lijstInfo = null;
        ArrayList gekozenList = new ArrayList();
        int aantalGekozen = 0; // het aantal te verwerken variabelen

        maakHeaders(); // maak de header regel aan.

        TableModel model = table.getModel(); // haal de selectie lijst op.
        for(int k = 0; k < model.getRowCount(); k++){
          // Only checked lines are exported, in table order.
          if((Boolean)model.getValueAt(k,0)){
            aantalGekozen++;
            gekozenList.add(model.getValueAt(k,1));
          }
        }
        // For each chosen line this holds the column width used later when filling and padding
        // cells.
        lijstInfo = new int[aantalGekozen];
        for(int meetmoment = 0; meetmoment < aantalMomenten; meetmoment++){
          // The moment letter is A for the first moment, B for the second, and so on.
          char cMeting = ( char)('A'+ meetmoment); // maak de kolom aanduiding

          headers.add("meting" + (meetmoment +1));
          for( int index = 0; index < aantalGekozen; index++){
            String variabl, gekozen = (String) gekozenList.get( index);
            String [] regelDelen = gekozen.replaceAll("  "," ").split(" ");

            // A line with fewer than four words has no value part; the code only shows a warning
            // and then goes on.
            if (regelDelen.length < 4 && !regelDelen[0].equals("variabel")) {
              logger.info("Voorbeeldbestand bevat missing data!");
              JOptionPane.showMessageDialog(parent, "Voorbeeldbestand bevat missing data!," +
                                                "\nStart met een dosssier dat geen missing data bevat!");
            }

            variabl = regelDelen[1];
            // The character class holds a space, the range '*' to '1' (covering * + , - . / 0 1)
            // and the digits, so all of these are removed; e.g. bdi-2 at moment A becomes bdiA.
            variabl = variabl.replaceAll("[ *-1234567890]","");
            variabl += cMeting;
            if(gekozen.startsWith("item") || gekozen.startsWith("vasitem")){
              // Item lines get one column per answer character; e.g. answers 0123 for bdiA give
              // bdiA1 to bdiA4 and a width of 4.
              for(int ii = 0; ii < regelDelen[3].trim().length(); ii++){
                headers.add( variabl + (ii+1));
              }
              lijstInfo[index] = regelDelen[3].trim().length();
            }else if (gekozen.startsWith("variabel")){
              // Variabel lines keep their name unstripped and get a single column.
              variabl = regelDelen[1];
              variabl += cMeting;
              headers.add(variabl);
              lijstInfo[index] = regelDelen.length;
            }else if (gekozen.startsWith("score")){
              // Score lines get one column per word after the third, numbered from 1; the stored
              // width is the full word count, so the fill loops run from 3 up to it. E.g. five
              // words give two columns.
              for(int ii = 3; ii < regelDelen.length; ii++){
                headers.add(variabl + (ii-2));
              }
              lijstInfo[index] = regelDelen.length;
            }
          }
        } // for
        int persMax = pers.aantalDossiers(); // doorloop alle dossiers
        ArrayList moment = null;
        for(int j = 0; j < persMax; j++){
          // Dossiers with an empty buffer are skipped.
          if(pers.getPers(j) && pers.databuffer.length() > 0) {
            // met sorteren wel/niet lege metingen
            moment = pers.sorteerMeetmoment(parent.noEmpty.isSelected());
            parent.setTitle("Verwerk: " +j );
            Thread.currentThread().yield();
            Calendar cal = null;
            rijVector = null;
            int momentIndex = 0;
            int m = 1;
            // Without a database the first moment element is skipped; with one, every element is
            // used.
            if(pers.db != null) m = 0;
            for(; m < moment.size() && momentIndex <= aantalMomenten; m++){
              String [] regels = ((StringBuffer) moment.get(m)).toString().replaceAll("  "," ").split("\n");
              String datum = "";
              // Stops at the first datum line of the moment.
              for(int dd = 0; datum.equals("") && dd < regels.length; dd++){
                if (regels[dd].startsWith("datum")){
                  datum = regels[dd].split(" :")[1];
                }
              }
              if(!datum.equals("")){
                cal = utils.makeDate(datum);
                // Two-digit years are moved into the 2000s, e.g. 5 becomes 2005.
                if(cal.get( Calendar.YEAR) < 100){
                  cal.add(Calendar.YEAR,2000);
                }
                // Moments outside the start and end dates (inclusive) are skipped and do not count
                // towards momentIndex.
                if(!cal.before(parent.startDate) && !cal.after(parent.endDate)){
                  // The row is only created at the first moment in range, so a patient without any
                  // such moment gives no row.
                  if(rijVector == null){
                    rijVector = new Vector();
                    if(pers.db == null) rijVector.add( pers.datafile);
                    vulPersonalia(j);
                  }
                  momentIndex++;
                  rijVector.add(df.format( cal.getTime()));
                  for(int ii = 0; ii < aantalGekozen; ii++){
                    String gekozen = (String) gekozenList.get(ii);
                    // The key is the text before '=' for variabel lines and before ':' for all
                    // other lines.
                    if (gekozen.startsWith("variabel"))
                      gekozen = gekozen.substring(0,gekozen.indexOf('=')).trim();
                    else
                      gekozen = gekozen.substring(0,gekozen.indexOf(':')).trim();
                    boolean gevonden = false;
                    // kijk hoe vaak de te behandelen vraag in gekozen is voorgekomen
                    int gekozenIndex = 0;
                    for(int jj = 0; jj <= ii; jj++){
                      // (?s) lets the trailing .* cross line breaks, and Pattern.quote makes the
                      // key literal; the key must be followed by optional spaces and ':' or '='.
                      if (((String) gekozenList.get(jj)).matches("(?s)" + Pattern.quote(gekozen) + " *[:=].*")){
                        gekozenIndex ++;
                      }
                    }
                    int gevondenIndex = 0;
                    for(int teller = 0; teller < regels.length && !gevonden; teller++){
                      if(regels[teller].matches("(?s)" + Pattern.quote(gekozen) + " *[:=].*")){ /// match
                        gevondenIndex ++;
                        if( gevondenIndex == gekozenIndex){
                          String[] regelDelen = regels[teller].split(" ");
                          if(regelDelen[0].startsWith("item") || regelDelen[0].startsWith( "vasitem")){
                            // Reads one answer character ('0' plus the answer, so ':' is 10) per
                            // column, using the width taken from the example dossier. A shorter
                            // answer here ends in the catch and leaves an empty cell, so the
                            // columns stay aligned.
                            for(int k = 0; k < lijstInfo[ii]; k++ ){
                              try{
                                rijVector.add("" + (regelDelen[3].charAt( k) - '0'));
                              }catch(Exception e){
                                logger.debug(e.getMessage());
                                rijVector.add( "");
                              }
                            }
                          }else if(regelDelen[0].startsWith("score")){
                            // Score cells start at the fourth word, as the headers do.
                            for(int k = 3; k < lijstInfo[ii]; k++ ){
                              try{
                                rijVector.add( regelDelen[k]);
                              }catch(Exception e){
                                logger.debug(e.getMessage());
                                rijVector.add( "");
                              }
                            }
                          }else if(regelDelen[0].startsWith("variabel")){
                            String waarde = "";
                            // The value joins every word from the fourth on, each followed by a
                            // space.
                            for(int k = 3; k < regelDelen.length; k++ ){
                              try{
                                waarde += regelDelen[k] + " ";
                              }catch(Exception e){
                                logger.debug(e.getMessage());
                              }
                            }
                            rijVector.add(waarde);
                          }
                          gevonden = true;
                        }
                      }
                    } // for teller
                    // When the key is missing, as many empty cells are added as the headers made
                    // for it, so the later columns stay aligned.
                    if( !gevonden){
                      if(gekozen.startsWith("variabel")){
                        rijVector.add("");
                      }else if(gekozen.startsWith("score")){
                        for(int k = 3; k < lijstInfo[ii]; k++ ){
                          rijVector.add("");
                        }
                      }else {
                        for(int k = 0; k < lijstInfo[ii]; k++ ){
                          rijVector.add("");
                        }
                      }
                    }
                  } // for gekozen ii
                }
              }
            } // for moment
            // Patients with no moment inside the date range give no row.
            if(rijVector != null){
              rijen.add( rijVector); // voeg de gevulde rij toe
            }
          }
        }
        doTabel();
      } // method run
    }.start(); // einde thread
  } // method do_maakSpssfile
  void doTabel(){
      //// show data: JTable met xls export.
      int nummer = 1;
      // Any "file:" prefix is removed from datapad so it can be used as a folder path.
      File floutTemp = new File(Spssfile.datapad.replaceAll("file:",""), "spssData.xls" );

      // Tries spssData.xls, then spssData1.xls, spssData2.xls and so on until it finds a name that
      // does not exist; the name is chosen when the table is shown.
      while( floutTemp.exists()){ // vind beschikbare file naam
         floutTemp = new File(Spssfile.datapad.replaceAll("file:",""), "spssData"+ (nummer++) + ".xls" );
       }
      final File flout = floutTemp;

      final TesterFrame showData = new TesterFrame("Show data");
      showData.noexit = true;
      DefaultTableModel model2 = new DefaultTableModel(rijen,headers);
      TableSorter sorter = new TableSorter( model2);
      // This local table shadows the field, so the selection table is left as it is.
      final JTable table = new JTable(sorter);
      sorter.setTableHeader(table.getTableHeader());
      table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
      JScrollPane scroll = new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      JButton export = new JButton("Export");
      export.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            try{
              exportTable(table,flout);
            }catch(Exception ex){
              logger.error( ex.getMessage());
              ex.printStackTrace();
            }
            // The window closes after the export, including when the write failed.
            showData.dispose();
          }
        }
      );
      showData.getContentPane().add("Center",scroll);
      showData.getContentPane().add("South",export);
      showData.setSize(640,480);
      showData.setResizable(true);
      showData.bepaalMidden();
      showData.setVisible( true);
  }
  /**
   * de methode vulrecord is voor het bouwen van het scherm met de keywords en de
   * bijbehorende waarden.
   */
  void vulrecord(){
    // zorg voor selectie van een individueel record
    Spssfile parent = this.parent;

    // This dossier window is only for picking the example dossier whose lines become the choices.
    final ndPersonalia pers = new ndPersonalia(parent,true,Spssfile.datapad,null,true);
    if(parent.sorteren.isSelected())
      pers.sorteerMeetmoment(parent.noEmpty.isSelected());

    final Vector rijen = new Vector();
    Vector headers = new Vector();

    headers.add("Selecteer");
    headers.add("Regels");

    DefaultTableModel model = new DefaultTableModel(rijen,headers){
      // Each column class is taken from row 0, so the Boolean in column 0 is shown as a check box.
      public Class getColumnClass(int c){
        return  getValueAt(0,c).getClass();
      }
    };
    table = new JTable(model);
    table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
    final JScrollPane scroll = new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    TableColumn column = table.getColumnModel().getColumn(1);
    column.setPreferredWidth(600);
    new  TesterFrame("Kies Records"){
      public void run (){
        // Polls every 500 ms until the dossier window is closed, then reads the chosen dossier.
        pers.setVisible(true);
        try{
          while(pers.isShowing()) Thread.sleep( 500 );
        }catch (Exception e) {
          logger.error( e.getMessage());
          e.printStackTrace();
        }
        String [] regels = pers.databuffer.toString().replaceAll("  "," ").split("\n");
        ArrayList keyword = new ArrayList();
        int index = 1;
        // Starts at 1, so the first buffer line is never offered.
        for(int i = 1; i < regels.length; i++){
          // Date lines and blank lines are not offered as choices.
          if (regels[i].startsWith("datum") || regels[i].trim().length() == 0) continue;
          String[] key = regels[i].split(" ");
          // Offers one row per distinct second word, using the first line where it appears,
          // unchecked by default.
          if(key.length > 2 && !keyword.contains( key[1])){
            keyword.add(key[1]);
            Vector vec = new Vector();
            vec.add(new Boolean(false));
            vec.add(regels[i]);
            rijen.add( vec);
            index++;
          }
        }
        logger.debug("keywords:" + keyword.toString());
        noexit = true;
        JButton export = new JButton("Verwerk");
        export.addActionListener(
          new ActionListener(){
            public void actionPerformed(ActionEvent evt){
              try{
                // Hides the selection window before the export thread starts.
                setVisible(false);
                do_maakSpssfile();
              }catch(Exception ex){
                logger.error( ex.getMessage());
                ex.printStackTrace();
              }
            }
          }
        );
        getContentPane().add("Center",scroll);
        getContentPane().add("South",export);
        setSize(640,480);
        setResizable(true);
        bepaalMidden();
        setVisible( true);
      }
    };
  }
  // write the file for excel
  void exportTable(JTable table, File file) throws Exception{
    TableModel model = table.getModel();
    // Writes tab-separated text, with a header line and then one line per row; every cell is
    // followed by a tab, including the last one.
    FileWriter out = new FileWriter(file);
    for(int i=0; i < model.getColumnCount(); i++){
      out.write(model.getColumnName(i) + "\t");
    }
    out.write("\n");
    for(int i=0;i < model.getRowCount(); i++){
      for(int j=0; j < model.getColumnCount(); j++){
        // An empty cell, such as one past the end of a short row, is written as 0.
        if(model.getValueAt(i,j) == null){
          out.write( "0"+ "\t");
        }else{
          out.write(model.getValueAt(i,j).toString()+"\t");
        }
      }
      out.write("\n");
    }
    out.close();
    logger.debug( "write out to: " + file.toString());
  }
}
