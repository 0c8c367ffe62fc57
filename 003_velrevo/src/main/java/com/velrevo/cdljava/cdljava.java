/*
 * Starts the desktop questionnaire application and routes every menu action it offers. main turns
 * the command-line arguments into the data and list paths and builds the frame. init then loads
 * check.properties, creates the personalia dialog and the register client, prepares directories,
 * collects questionnaire names and builds the menus. actionPerformed dispatches on each menu
 * item's command text, and most commands first pass passwordOK. State is shared through static
 * fields such as datapad, lijstpad, pers, regclient, opt, nopassword and DEBUG, so init has to run
 * before setLenF or any menu action.
 */
package com.velrevo.cdljava;

import com.velrevo.util.FishEyeMenu;
import com.velrevo.util.HtmlPanel;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ZisPersonalia;
import com.velrevo.util.aboutTester;
import com.velrevo.util.getInput;
import com.velrevo.util.haalLijst;
import com.velrevo.util.jarplayer;
import com.velrevo.util.movefile;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.testersplash;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

public class cdljava extends TesterFrame implements ItemListener
{
  /**
   * Named logger for this class; its output reaches whatever appenders the constructor attaches to
   * the root logger.
   */
  public static final Logger logger = Logger.getLogger("cdljava");
  
  /**
   * URL-style prefix for the data directory. main guarantees a "file:" or "http:" scheme and init
   * appends a trailing slash, so file names can be concatenated directly, e.g. "file:cdldata/" +
   * "x.que".
   */
  public static String datapad = "file:cdldata"; //pad der data
  static public boolean DEBUG = false;
  /**
   * URL-style prefix for the questionnaire directory, normalised the same way as datapad.
   */
  public static String lijstpad = "file:lijsten"; // pad der vragenlijsten
  /**
   * Questionnaire names filled by init and handed to haalLijst for the start and info dialogs.
   */
  public static Vector vragenlijsten = new Vector();
  public static Vector hervatlijst = new Vector();
  /**
   * Set in the constructor so other code can reach the single main window, e.g. for warning
   * dialogs and ndInfo.
   */
  public static cdljava THIS;
  public static ndPersonalia pers;
  public static RegisterClient regclient;
  /**
   * When true, passwordOK succeeds without prompting and the window shows frame decoration. It is
   * set from the fourth argument or the password property, and flipped by the Password menu item.
   */
  static boolean nopassword = false;
  String versie = "CDLJava 17.01c"; 
  static String username = null;
  static testersplash splsh;
  /**
   * Lines of the selected .que file, set by doOnderzoek just before the questionnaire run is
   * started.
   */
  static String[] onderzoeken;
  public static ndOptions opt = null;
  public static boolean isZis = false;
  
  /**
   * Loaded in init from the classpath resource /properties/check.properties. init_menu reads the
   * cdlweb and multiusermenu keys from it, and itemStateChanged writes it back to disk.
   */
  static Properties prop = new Properties();
	
  JMenu filemenu;
  FishEyeMenu hervat;
  JMenuItem extraDebugger;
  Font font;
  JMenu helpmenu;
  JMenuBar menubar;
  JMenu onderzoekmenu; // de menu van de onderzoeken
  String debugText = "<html>Een debugger is een hulpmiddel om fouten te zoeken.<br>"
      + "Hiermee stopt u het fouten zoeken, het programma wordt daarmee sneller.<br>Bij fouten altijd overleggen met Acme Software!</html>";
  
  /**
   * Used by logfile to timestamp each line of the admin log.
   */
  DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
  /**
   * Built lazily by logfile on first use, after init has given datapad its trailing slash.
   */
  URL adminURL = null;
  FishEyeMenu persMenuItem;
  
  /**
   * Positional arguments: data path, list path, a flag containing "debug" and a flag containing
   * "nopass". Each argument is optional, and later ones only count when the earlier ones are
   * given.
   */
  public static void main(String[] args)
  {
    if (args.length > 0)
      datapad = args[0]; // pad data
    // A bare path gets the file scheme so it can be passed to new URL later, e.g. "d:/data"
    // becomes "file:d:/data".
    if (!datapad.startsWith("http:") && !datapad.startsWith("file:"))
      datapad = "file:" + datapad;

    if (args.length > 1)
      lijstpad = args[1]; // pad vragenlijsten
    
    if (!lijstpad.startsWith("http:") && !lijstpad.startsWith("file:"))
      lijstpad = "file:" + lijstpad;

    if (args.length > 2)
      DEBUG = args[2].indexOf("debug") > -1;

    if (args.length > 3)
      nopassword = args[3].indexOf("nopass") > -1;

    try
    {
      splsh = new testersplash();
      cdljava window = new cdljava();
      // The window is undecorated by default; with nopassword the normal frame decoration comes
      // back and the splash is hidden.
      window.setUndecorated(true);
      if (nopassword)
       {
        window.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        splsh.setVisible(false);
       }
      window.setSize(Constants.WIDTH, Constants.HEIGHT);
      window.setResizable(true);
      // setLenF reads the options created inside init, so it has to follow init.
      window.init();
      window.setLenF();
      window.bepaalMidden();
      // When oksave and pret both return false, init has already shown the registration dialog and
      // returned early, so the main window is never made visible.
      if (!regclient.oksave())
        if (!regclient.pret())
          return;
      window.setVisible(true);
    }
    catch (Exception e)
    {
      System.err.println("Onbekende fout"+ e.getMessage());
      e.printStackTrace();
      utils.warn(null, "Onbekende fout\nneem contact op met Acme Software", "Onbekende Fout");
      System.exit(0);
    }
  }

  /**
   * Sets up logging. An external config file wins; otherwise a rolling appender writes cdljava.log
   * inside the data directory. datapad has no trailing slash yet here, hence the explicit "/".
   * With the default "file:cdldata" the log goes to "cdldata/cdljava.log", capped at 100KB with
   * three backups.
   */
  public cdljava()
  {
    super();
    // Closing is left to windowClosing, which only exits after a successful password check.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    THIS = this;
    String configFile = "properties/cdljava4log.properties";
    
    if(new File(configFile).exists())
      PropertyConfigurator.configure(configFile);
    
    else
    {
      try
      {
        RollingFileAppender rfa = new RollingFileAppender(new PatternLayout("%d %-5p (%F:%L) %x - %m%n"),
            datapad.replaceAll("file:", "") + "/cdljava.log", true);
        rfa.setMaxFileSize("100KB");
        rfa.setMaxBackupIndex(3);
        Logger.getRootLogger().addAppender(rfa);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // The level follows DEBUG as parsed by main, which runs before the constructor.
    if (DEBUG)
      Logger.getRootLogger().setLevel(Level.DEBUG);
    else
      Logger.getRootLogger().setLevel(Level.INFO);
  }

  /**
   * Dispatches on the command text of menu items, key presses forwarded as actions and FishEyeMenu
   * events. Branch order matters because several tests use startsWith or endsWith. Help, resume
   * and About come before the password check and so are always allowed.
   */
  public void actionPerformed(ActionEvent e)
  {

    if (e.getActionCommand().equals("Help"))
    {
      Constants.manual(this, Constants.Hcdl);
      return;
    }
    
    // Resume items are labelled "<name> hervatten" by maakFileMenu; everything before the suffix
    // is the resumed entry's name, e.g. "abc hervatten" gives "abc".
    if (e.getActionCommand().endsWith("hervatten"))
    {
      String s = e.getActionCommand().substring(0, e.getActionCommand().indexOf(" hervatten")).trim();
      new ndLijst(this, s, true);
      return;
    }
    
    if (e.getActionCommand().equals("About"))
    {
      new aboutTester(this, Constants.Versie);
      return;
    }

    // Every command below this point needs a successful password check, or passwordOK must return
    // true because protection is off.
    if (!passwordOK(this))
      return;

    // haalLijst lets the user choose from vragenlijsten; a run starts only when its response is
    // true.
    if (e.getActionCommand().equals("Start vragenlijstafname"))
    {
      haalLijst hl = new haalLijst(this, vragenlijsten);
      if (hl.response)
      {
        new ndLijst(this, hl.lijst);
      }
    }

    else if (e.getActionCommand().equals("Lijsten"))
    {
      haalLijst hl = new haalLijst(this, vragenlijsten);
      if (hl.response)
      {
        new leesLijst(hl.lijst, lijstpad).getInfo();
      }
      return;
    }

    else if (e.getActionCommand().equals("Overzicht Alle Lijsten"))
    {
      new verzamelLijstInfo(this);
      return;
    }

    else if (e.getActionCommand().equals("Overzicht Onderzoeken"))
    {
      overzichtOnderzoeken();
      return;
    }
    
    else if (e.getActionCommand().equals("Hervat Afname"))
    {
      // The plain menu item forwards to the resume menu built by maakFileMenu.
      hervat.menuSelected(e);
    }

    else if (e.getActionCommand().startsWith("Start Personalia"))
    {
      // Clears the shared personalia dialog and its nextframe before showing it, so no earlier
      // subject or follow-up window carries over.
      pers.leeg();
      pers.nextframe = null;
      pers.setVisible(true);
    }

    else if (e.getActionCommand().startsWith("ZIS-personalia"))
    {
      pers.leeg();
      pers.nextframe = null;
      ZisPersonalia zis = new ZisPersonalia(pers);
      zis.setVisible(true);
    }

    else if (e.getActionCommand().equals("Stop"))
    {
      stop();
    }

    else if (e.getActionCommand().equals("Password"))
    {
      // Turns password protection on or off for this session only; the splash and frame decoration
      // follow the new state.
      if (nopassword)
      {
        utils.warn(this, "Password beveiliging wordt aangezet.....", "");
        nopassword = false;
        splsh.setVisible(true);
        this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        this.toFront();
      }
      else
      {
        utils.warn(this, "Password beveiliging wordt uitgezet.....", "");
        nopassword = true;
        splsh.setVisible(false);
        this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        this.toFront();
      }
    }
    
    else if (e.getActionCommand().startsWith("Start: "))
    {
      // Takes everything after the first space, e.g. "Start: abc" gives "abc", so names with
      // internal spaces survive.
      String onderzoek = e.getActionCommand().substring(e.getActionCommand().indexOf(' ')).trim();
      doOnderzoek(onderzoek);
    }

    else if (e.getActionCommand().equals("Maak"))
    {
      new MaakOnderzoek();
    }

    else if (e.getActionCommand().startsWith("Verwijder: "))
    {
      // onderzoek verwijderen
      String onderzoek = e.getActionCommand().substring(e.getActionCommand().indexOf(' ')).trim();
      try
      {
        // Deletes datapad + name + ".que", then rebuilds the menu either way so its entries match
        // the directory.
        utils.delFile(new URL(datapad + onderzoek + ".que"));
      }
      catch (Exception ex)
      {
        logger.error(ex.getMessage());
        ex.printStackTrace();
      }
      maakOnderzoekMenu();
    }
    
    else if (e.getActionCommand().equals("Maak Onderzoek"))
    {
      new cdlweb(1);
    }
    
    else if (e.getActionCommand().equals("Overzicht open Onderzoeken"))
    {
      new cdlweb(2);
    }
    
    else if (e.getActionCommand().equals("Haal internetdata"))
    {
      new cdlweb(4);
    }

    else if (e.getActionCommand().equals("Analyse bij hermeting"))
    {
      // Each analysis and scoring action first presents an empty personalia dialog and then opens
      // its own window.
      pers.leeg();
      pers.nextframe = null;
      pers.setVisible(true);

      new AnalyseHermeting();
    }

    else if (e.getActionCommand().equals("Analyse per schaal"))
    {
      pers.leeg();
      pers.nextframe = null;
      pers.setVisible(true);

      new ItemInspectie(this);
    }
    
    else if (e.getActionCommand().equals("Scoren"))
    {
      pers.leeg();
      pers.nextframe = null;
      pers.setVisible(true);

      new scoren(2);
    }
    
    else if (e.getActionCommand().equals("Scoren compact"))
    {
      pers.leeg();
      pers.nextframe = null;
      pers.setVisible(true);

      new scoren(1);
    }

    else if (e.getActionCommand().equals("Options"))
    {
      opt.setVisible(true);
    }

    else if (e.getActionCommand().equals("Nimbus"))
    {
      // Each look-and-feel item stores the class name in the options, saves them and applies it at
      // once through setLenF.
      opt.opt.lenf =  "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
      opt.saveOptions();
      setLenF();
      logger.debug("Nimbus look and feel set");
    }
    else if (e.getActionCommand().equals("Windows"))
    {
      opt.opt.lenf =  "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      opt.saveOptions();
      setLenF();
    }

    else if (e.getActionCommand().equals("Metal"))
    {
      opt.opt.lenf = "javax.swing.plaf.metal.MetalLookAndFeel";
      opt.saveOptions();
      setLenF();
    }
    
    else if (e.getActionCommand().equals("Motif"))
    {
      opt.opt.lenf = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
      opt.saveOptions();
      setLenF();
    }
    
    else if (e.getActionCommand().equals("Systeem"))
    {
      // null makes setLenF fall back to the platform's system look and feel.
      opt.opt.lenf = null;
      opt.saveOptions();
      setLenF();
    }

    else if (e.getActionCommand().startsWith("Zet Debugger aan"))
    {
      // Both debug items do the same toggle after confirmation; which text is shown depends on the
      // current state set by toggleDebug and init_menu.
      if (utils.JaNee(this, debugText, "Zeker weten?"))
        toggleDebug();
    }
    else if (e.getActionCommand().startsWith("Zet Debugger uit"))
    {
      if (utils.JaNee(this, debugText, "Zeker weten?"))
        toggleDebug();
    }
    else if (e.getActionCommand().startsWith("Zend Debuginfo"))
    {
      logger.info("Debuginfo verzonder door: " + username);
      // Sends the log file that the constructor's appender writes in the data directory.
      regclient.verstuur(datapad.replaceAll("file:", "") + "/cdljava.log");
    }
    else if (e.getActionCommand().startsWith("Show Debuginfo"))
    {
      new ndInfo(THIS, "/" + datapad.replaceAll("file:", "") + "/cdljava.log").setVisible(true);
    }

    else if (e.getActionCommand().startsWith("Start Vragenlijsteditor"))
    {
      new LijstInvoer();
    }

    else if (e.getActionCommand().startsWith("Start Dossiermanager"))
    {
      new ManageDossiers(this);
    }

    else if (e.getActionCommand().startsWith("Start Administratie"))
    {
      new ManageAdmin();
    }

    else if (e.getActionCommand().startsWith("Start Gebruiksoverzicht"))
    {
      new Statistics();
    }

    else if (e.getActionCommand().startsWith("Print vragenlijst"))
    {
      new printLijst(THIS);
    }
    else if (e.getActionCommand().startsWith("Instellen"))
    {
    	// Matches the "Instellen normgroep" menu item by prefix.
    	new normgroepInstellen();
    }

    else if (e.getActionCommand().startsWith("Start SPSSmodule"))
    {
      // This item only exists when init_menu found the jar file.
      new jarplayer("jars/maakspssfile.jar");
    }
  }

  /**
   * Reads the chosen study file, splits it into onderzoeken by line, records the start in the
   * admin log and starts a questionnaire run at index 0. If the read fails, fs stays an empty
   * buffer and onderzoeken becomes a single empty string.
   */
  public void doOnderzoek(String onderzoek)
  {
    StringBuffer fs = new StringBuffer();
    // Feedback is switched off before each study run.
    opt.opt.feedback = false;

    try
    {
      fs = utils.readFile(new URL(datapad + onderzoek + ".que"));
    }
    catch (Exception e1)
    {
      logger.error(e1.getMessage());
      e1.printStackTrace();
    }
    onderzoeken = fs.toString().split("\n");
    if(logger.isDebugEnabled()) logger.debug("doOnderzoek: " + fs.toString());
    logfile("Onderzoek:\t" + onderzoek + "\t"+ username);
    new ndLijst(this,0); //start afname 
  }

  /**
   * Order matters: properties (language, debug, password, temp dir) come first, then utils init,
   * path slashes, personalia, registration, directories, options, questionnaire names and finally
   * the menus, which need all of the above.
   */
  public void init()
  {
    statusRegel.setText(Constants.f1Help);

    try
    {
      InputStream is = this.getClass().getResourceAsStream("/properties/check.properties");
      prop.load(is);
      is.close();

      if(logger.isDebugEnabled()) logger.debug(prop.toString());
      
      // The same property value is used for language and country, e.g. "NL" gives the locale
      // nl_NL.
      Locale.setDefault(new Locale(prop.getProperty("Language", "NL"), prop.getProperty("Language", "NL")));
      System.setProperty("user.language", prop.getProperty("Language", "NL"));
      
      if (!DEBUG && prop.getProperty("DEBUG","false").equals("true"))
        toggleDebug();
      
      // A property value "no" turns the password prompt off, unless the command line already did
      // so.
      if(!nopassword && prop.getProperty("password", "yes").equals("no"))
      {
        nopassword = true;
        splsh.setVisible(false);
        this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
      }
 
      // "no" is the sentinel for "keep the default temp directory"; any other value is created if
      // needed.
      String tempdir = prop.getProperty("TEMP","no");
      
      if (!tempdir.equals("no"))
      {
        Constants.TEMP = new File(tempdir);
        Constants.TEMP.mkdirs();  
      }
    }
    catch (Exception e)
    {
      logger.info(e.getMessage());
    }

    new utils().init();

    // The trailing slash lets later code append names directly, such as datapad + "data/" or
    // lijstpad + a file name.
    if (!datapad.endsWith("/"))
      datapad += "/";
    
    if (!lijstpad.endsWith("/"))
      lijstpad += "/";

    pers = new ndPersonalia(this, true, datapad,null,opt.opt.autoDossier);
    if(DEBUG) debugInfo();
    cdljava.username = System.getProperty("user.name");
    regclient = new RegisterClient(this);
    // Same check as in main. Returning here leaves the menus unbuilt, and main then also returns
    // without showing the window.
    if (! regclient.oksave())
      if (!regclient.pret())
      {
        regclient.setVisible(true);
        return;
      }

    versie += "voor " + regclient.getorganisatie();

    if (regclient.pret())
      new demoreclame();
        
    if (regclient.light())
      if (onderzoekmenu != null)
        onderzoekmenu.setEnabled(false);

    try
    {
      logger.info("Start cdljava for " + username);
      logger.debug("datapad: " +datapad);
      logger.debug("lijstpad: " +lijstpad);
      // Creates the data and afgebroken subdirectories; afgebroken is what maakFileMenu lists for
      // resuming. A missing list directory is fatal.
      utils.mkdirs(new URL(datapad + "data/"));
      utils.mkdirs(new URL(datapad + "afgebroken/"));
      if (!utils.dirExists(new URL(lijstpad)))
        throw new Exception("Fout in lijstpad:" + lijstpad);
    }
    catch (Exception e)
    {
      logger.fatal(e.getMessage());
      e.printStackTrace();
      utils.warn(this, "Fout in paden\n"+ e.getMessage(),"");
      System.exit(0);
    }
    
    // In light mode the program runs only from the default paths with a working directory under
    // c:\cdljava; otherwise it warns and exits.
    if (regclient.light()
        && (!datapad.endsWith("cdldata/") 
        || !lijstpad.endsWith("lijsten/")
        || !System.getProperty("user.dir").toLowerCase().startsWith("c:\\cdljava" )))
    {
      utils.warn(this, "De Lightversie werkt alleen standalone\nzie de installatie-aanwijzingen en \nkies voor de default installatie\n"
          + "De map cdljava moet op de c: drive staan \nmet de lijstenmap en datamap op de standaard plaatsen!\nHet programma stopt", "Beperking van Lightversie");
      System.err.println("Beperking van Lightversie\nHet programma stopt\n" + datapad + "\n" + lijstpad + '\n' + System.getProperty("user.dir"));
      System.exit(0);
    }

    // Copies the loaded options into the Constants fields and builds the window font from them.
    opt = new ndOptions(this);

    if (opt != null)
    {
      Constants.tekstverwerker = opt.opt.tekstverwerker;
      Constants.lenf = opt.opt.lenf;
      Constants.font = opt.opt.font;
      Constants.fontsize = opt.opt.fontsize;
      Constants.bgcolor = new Color(opt.opt.bgcolor);
      font = new Font(opt.getFontnaam(), Font.PLAIN, opt.getFontsize());
    }
    getContentPane().setFont(font);
    // The move step runs only when automatic dossiers are off.
    if(!opt.opt.autoDossier)
      new movefile(datapad);

    logfile("Start_"+ username);
    // Outside demo mode the names come from the sorted list directory. .html files keep their
    // extension, while .lijst, .zip and .jar files are cut at the first dot, e.g. "abc.lijst"
    // gives "abc" and "a.b.zip" gives "a". In light mode only the first seven entries are
    // examined, whether or not they qualify.
    if (!regclient.pret())
    {
      String[] onst = utils.getDir(lijstpad);

      Arrays.sort(onst);
    
      String naam;  
      for (int i = 0; i < onst.length; i++)
      {
        if ((regclient.light() ? i >= 7 : i >= onst.length))
          // light versie kan max 7 lijsten hebben
          break;
        naam = onst[i];
        if (onst[i].endsWith(".html"))
          vragenlijsten.add(onst[i]);
        else if (onst[i].endsWith(".lijst") || onst[i].endsWith(".zip") || onst[i].endsWith(".jar"))
          vragenlijsten.add(onst[i].substring(0, naam.indexOf('.')));
      }

    }
    else
    {
      // In demo mode a fixed set of five questionnaires is offered instead.
      vragenlijsten.add("eq");
      vragenlijsten.add("test");
      vragenlijsten.add("kwis1");
      vragenlijsten.add("kwis2");
      vragenlijsten.add("formuliervoorbeeld");
    }

    init_menu();

    String light = "CDLJava";

    // Picks the edition label shown in the banner: Demo, Light or Professional.
    if (regclient != null)
      light += regclient.pret() ? " Demo" : regclient.light() ? " Light" : " Professional";

    setTitle(Constants.Versie);

    getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">" + light + "</h1></html>"), BorderLayout.NORTH);
  }

  /**
   * When the checkbox becomes checked, ReadInfo is set to false and check.properties is rewritten
   * from prop.toString(). For example "{a=1, b=2}" becomes "a=1" and "b=2" on separate lines after
   * a header line.
   */
  public void itemStateChanged(ItemEvent evt)
  {
    if (((Checkbox) evt.getSource()).getState())
    {
      // dit is eigenlijk defaults readinfo.
      prop.put("ReadInfo", "false");
      try
      {
        URL url = new URL("file:properties/check.properties");

        String tmp = prop.toString().replaceAll(", ", "\n");
        utils.writeFile("#Acme Software " + new Date().toString() + "\n" + tmp.substring(1, tmp.length() - 1), url, false);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
  }

  /**
   * Exits only after a successful password check; otherwise the window is shown again.
   */
  public void windowClosing(WindowEvent evt)
  {
    if(passwordOK(this))
      stop();
    else
      setVisible(true);
  }

  public void keyPressed(KeyEvent e)
  {

  }

  public void keyReleased(KeyEvent e)
  {
    // F5 rebuilds the resume and study menus from disk; F1 opens the manual.
    if (e.getKeyCode() == KeyEvent.VK_F5)
    {
      maakFileMenu();
      maakOnderzoekMenu();
    }
    else if (e.getKeyCode() == KeyEvent.VK_F1)
      Constants.manual(this, Constants.Hcdl);

  }

  public void keyTyped(KeyEvent e)
  {

  }

  /**
   * Rebuilds the study menu from the sorted .que files in datapad. Each file gives a "Start: name"
   * and a "Verwijder: name" item, where name is the part before the first dot, and actionPerformed
   * parses these labels back. It also runs from the refresh thread and after a deletion.
   */
  public void maakOnderzoekMenu()
  {
    onderzoekmenu.removeAll();

    JMenuItem itm = new JMenuItem("Maak");
    itm.addActionListener(this);
    
    JMenu start = new JMenu("Start");
    JMenu verwijder = new JMenu("Verwijder");

    onderzoekmenu.add(start);
    onderzoekmenu.add(itm);
    onderzoekmenu.addSeparator();
    onderzoekmenu.add(verwijder);

    String[] onst = utils.getDir(datapad);

    Arrays.sort(onst);
    
    for (int i = 0; i < onst.length; i++)
    {
      if (onst[i].endsWith(".que"))
      {
        JMenuItem onderz = new JMenuItem("Start: " + onst[i].substring(0, onst[i].indexOf('.')));
        onderz.addActionListener(this);
        start.add(onderz);
        onderz = new JMenuItem("Verwijder: " + onst[i].substring(0, onst[i].indexOf('.')));
        onderz.addActionListener(this);
        verwijder.add(onderz);

      }
    }
  }

  /**
   * Writes the stop line to the admin log before exiting.
   */
  void stop()
  {
    logfile("Stop_"+ username);
    logger.debug("Stop cdljava: " + username);
    System.exit(0);
  }

  /**
   * Applies the stored look and feel, with null meaning the system one. It then refreshes the main
   * window, the options dialog, which is repacked and recentred, and the personalia dialog. Any
   * failure, such as an unknown class name, leaves the current look and feel in place.
   */
  void setLenF()
  {
    try
    {
      if (opt.opt.lenf == null)
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      else
      UIManager.setLookAndFeel(opt.opt.lenf);
      SwingUtilities.updateComponentTreeUI(this);
      SwingUtilities.updateComponentTreeUI(opt);
      opt.pack();
      opt.bepaalMidden();
      SwingUtilities.updateComponentTreeUI(cdljava.pers);
      SwingUtilities.updateComponentTreeUI(this);
    }
    catch (Exception e)
    {
      return;
    }
  }
  
  /**
   * Lists the entries in datapad + "afgebroken" and turns each into a "<name> hervatten" item that
   * actionPerformed resumes. This relies on init having added the trailing slash to datapad.
   */
  void maakFileMenu()
  {
    String[] hervatlijst = utils.getDir(datapad+"afgebroken");

    hervat.removeAll();

    JMenuItem item;
    for (int i = 0; i < hervatlijst.length; i++)
    {
      item = new JMenuItem(hervatlijst[i] + " hervatten");
      item.addActionListener(this);
      hervat.add(item);
    }

  }

  /**
   * Appends a line of the form newline, timestamp, tab, message to CDLJavaAdmin.log in the data
   * directory; write errors are only logged.
   */
  void logfile(String s)
  {
    try
    {
      if(adminURL == null)
        adminURL =  new URL(datapad + "CDLJavaAdmin.log");
      utils.writeFile("\n" + df.format(new Date())+ "\t" + s, adminURL, true);
    }
    catch (Exception e)
    {
      logger.error(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Returns true at once when protection is off or the stored password is empty. Otherwise it
   * prompts with '*' echo and compares the text exactly; a mismatch warns, logs and returns false.
   */
  boolean passwordOK(TesterFrame owner)
  {
    if(nopassword)
      return true;
    
    getInput inv = null;
    
    if (regclient.getpassword().length() != 0)
    {
      inv = new getInput(owner, "Geef Password", '*');
      inv.tekst = "";
      inv.setVisible(true);
      if(!inv.gettext().equals(regclient.getpassword()))
      {
        utils.warn(THIS, "Password onjuist, actie niet toegestaan", "Password fout");
        cdljava.logger.warn("Error pw");
        inv.dispose();
        return false;
      }
      
    }
    if (inv != null)
      inv.dispose();
    return true;
  }
  
  /**
   * Flips DEBUG and sets the root log level to match, DEBUG or INFO, and relabels the menu item.
   */
  void toggleDebug()
  {
    DEBUG = !DEBUG;
    if (DEBUG)
    {
      // init calls this before the menu exists; init_menu then sets the text from the log level.
      if (extraDebugger != null)
        extraDebugger.setText("Zet Debugger uit");
      Logger.getRootLogger().setLevel(Level.DEBUG);
      debugInfo();
    }
    else
    {
      Logger.getRootLogger().setLevel(Level.INFO);
      extraDebugger.setText("Zet Debugger aan");
    }
    logger.info("Debugger toggled by: " + username);
  }

  /**
   * Writes host, system properties, locale and version at debug level; a SecurityException from
   * reading system properties is only logged.
   */
  void debugInfo()
  {
    try
    {
      logger.debug("Na utils.init: " + utils.host);
      System.getProperty("user.dir");
      logger.debug("System.getProperties\n" + System.getProperties().toString());
      logger.debug("nationaliteit: " + Locale.getDefault().toString());
    }
    catch (java.lang.SecurityException e)
    {
      logger.error(e.getMessage());
      e.printStackTrace();
    }
    logger.debug(versie);
    
  }

  /**
   * Builds the whole menu bar. The ZIS item appears only when jars/zis.jar exists, and the CDLWeb
   * menu only when the cdlweb property is "true". The action commands given here must match the
   * strings tested in actionPerformed.
   */
  void init_menu()
  {
    menubar = new JMenuBar();
    setJMenuBar(menubar);

    filemenu = new JMenu("Bestand");

    JMenuItem startitem = new JMenuItem("Start vragenlijstafname");
    startitem.addActionListener(this);
    filemenu.add(startitem);

    hervat = new FishEyeMenu("Hervat onderzoek");
    hervat.addActionListener(this);
    JMenuItem item = new JMenuItem("Hervat Afname");
    item.addActionListener(this); 
    
    filemenu.add(item);
    
    try
    {
      isZis = utils.fileExists(new URL("file:jars/zis.jar"));
    
      if(isZis)
      {
        JMenuItem itemzis = new JMenuItem("ZIS-personalia");
        itemzis.addActionListener(this);
        filemenu.add(itemzis);
      }
    }
    
    catch (Exception e)
    {
      logger.info(e.getMessage());
    }

    JMenuItem itempers = new JMenuItem("Start Personalia");
    itempers.addActionListener(this);
    filemenu.add(itempers);
    filemenu.addSeparator();

    JMenuItem analyse = new JMenuItem("Analyse bij hermeting");
    analyse.addActionListener(this);
    filemenu.add(analyse);

    analyse = new JMenuItem("Analyse per schaal");
    analyse.addActionListener(this);
    filemenu.add(analyse);
    
    analyse = new JMenuItem("Scoren");
    analyse.addActionListener(this);
    filemenu.add(analyse);
    
    analyse = new JMenuItem("Scoren compact");
    analyse.addActionListener(this);
    filemenu.add(analyse);

    filemenu.addSeparator();

    item = new JMenuItem("Password");
    item.addActionListener(this);
    filemenu.add(item);
    filemenu.addSeparator();

    item = new JMenuItem("Stop");
    item.addActionListener(this);
    filemenu.add(item);

    menubar.add(filemenu);

    onderzoekmenu = new JMenu("Onderzoek");
    menubar.add(onderzoekmenu);
    maakOnderzoekMenu();

    if (prop.getProperty("cdlweb", "false").equals("true"))
    {
      JMenu cdlweb = new JMenu("CDLWeb");
      menubar.add(cdlweb);

      cdlweb.add( item = new JMenuItem ("Maak Onderzoek"));
      item.addActionListener(this);
      cdlweb.add( item = new JMenuItem ("Overzicht open Onderzoeken"));
      item.addActionListener(this);
      cdlweb.add( item = new JMenuItem ("Haal internetdata"));
      item.addActionListener(this);
    }
    JMenu uiterlijk = new JMenu("Uiterlijk");
    menubar.add(uiterlijk);

    item = new JMenuItem("Systeem");
    item.addActionListener(this);
    uiterlijk.add(item);

    item = new JMenuItem("Windows");
    item.addActionListener(this);
    uiterlijk.add(item);

    item = new JMenuItem("Metal");
    item.addActionListener(this);
    uiterlijk.add(item);

    item = new JMenuItem("Motif");
    item.addActionListener(this);
    uiterlijk.add(item);

    JMenu extra = new JMenu("Extra");
    menubar.add(extra);

    item = new JMenuItem("Start Administratie");
    item.addActionListener(this);
    extra.add(item);

    item = new JMenuItem("Start Gebruiksoverzicht");
    item.addActionListener(this);
    extra.add(item);

    item = new JMenuItem("Start Vragenlijsteditor");
    item.addActionListener(this);
    extra.add(item);

    item = new JMenuItem("Start Dossiermanager");
    item.addActionListener(this);
    extra.add(item);
    
    try
    {
      if(utils.fileExists(new URL("file:jars/maakspssfile.jar")))
      {
        item = new JMenuItem("Start SPSSmodule");
        item.addActionListener(this);
        extra.add(item);
      }
    
    }
    
    catch (Exception e)
    {
      logger.info(e.getMessage());
    }

    extra.addSeparator();

    item = new JMenuItem("Instellen normgroep");
    item.addActionListener(this);
    extra.add(item);


    item = new JMenuItem("Print vragenlijst");
    item.addActionListener(this);
    extra.add(item);

    extra.addSeparator();

    item = new JMenuItem("Options");
    item.addActionListener(this);
    extra.add(item);

    extra.addSeparator();

    extraDebugger = new JMenuItem("Zet Debugger aan");
    extraDebugger.addActionListener(this);
    extra.add(extraDebugger);
    // Taking the label from the logger level also covers a toggleDebug call in init that ran
    // before this item existed.
    if (logger.isDebugEnabled())
      extraDebugger.setText("Zet Debugger uit");

    item = new JMenuItem("Zend Debuginfo naar Acme Software");
    item.addActionListener(this);
    extra.add(item);

    item = new JMenuItem("Show Debuginfo");
    item.addActionListener(this);
    extra.add(item);

    helpmenu = new JMenu("Help");
    menubar.add(helpmenu);

    item = new JMenuItem("Help");
    item.addActionListener(this);
    helpmenu.add(item);

    item = new JMenuItem("Lijsten");
    item.addActionListener(this);
    helpmenu.add(item);

    item = new JMenuItem("Overzicht Alle Lijsten");
    item.addActionListener(this);
    helpmenu.add(item);

    item = new JMenuItem("Overzicht Onderzoeken");
    item.addActionListener(this);
    helpmenu.add(item);

    helpmenu.addSeparator();

    item = new JMenuItem("About");
    item.addActionListener(this);
    helpmenu.add(item);

    // ververst de menu's, in multiuser-modus elke minuut opnieuw
    Thread th = new Thread()
    {
      public void run()
      {
        maakOnderzoekMenu();
        maakFileMenu();
        if (!datapad.startsWith("http:") && prop.getProperty("multiusermenu", "false").equals("true"))
        {
          while (running)
          {
            try
            {
              Thread.currentThread().sleep(60000);
              if (!menubar.isSelected())
              {
                maakOnderzoekMenu();
                maakFileMenu();
              }
            }
            catch (Exception e)
            {
            logger.error(e.getMessage());
            e.printStackTrace();
            }
          }
        }
      }
    };
    th.start();

  }

  /**
   * Shows an HTML table with one row per .que file: its name, its count of non-empty lines and its
   * contents. Every "null" is removed first, and StringTokenizer skips empty tokens, so
   * "a\nnull\nb" becomes "a\n\nb" and counts 2.
   */
  void overzichtOnderzoeken()
  {
    DateFormat df =  DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
    StringBuffer hulp = new StringBuffer(1024);
    hulp.append("<html><h1>Overzicht onderzoeken</h1> datum: ");
    hulp.append(df.format(new Date()));
    hulp
        .append("<hr><table border=\"1\" CELLPADDING=\"10\"><tr><td>Onderzoek <td>Aantal tests <td>Tests </tr>"); 
    String[] onst = utils.getDir(cdljava.datapad);

    Arrays.sort(onst);
    
    for (int i = 0; i < onst.length; i++)
    {
      if (onst[i].endsWith(".que"))
      {

        hulp.append("<tr  ALIGN=\"left\" VALIGN=\"top\">");
        hulp.append(onst[i].substring(0, onst[i].indexOf('.')));
        hulp.append("<td ALIGN=\"left\" VALIGN=\"top\">");

        try
        {
          String str = utils.readFile(new URL(cdljava.datapad + onst[i])).toString();
          str = str.replaceAll("null", ""); // vul "null" af als leeg item
          StringTokenizer aantal = new StringTokenizer(str,"\n");
          hulp.append(aantal.countTokens());
          hulp.append("<td  ALIGN=\"left\" VALIGN=\"top\">");
          hulp.append(str.replaceAll("\n","<br>"));
        }
        catch (Exception e)
        {
          logger.error(e.getMessage());
          e.printStackTrace();
        }
       hulp.append("</tr>");
      }
    }
    hulp.append("</table></html>");
    // The panel is created before the word processor is set on it.
    HtmlPanel f = new HtmlPanel(this, null, hulp.toString());
    f.tstvwrkr = opt.opt.tekstverwerker;
  }
}
