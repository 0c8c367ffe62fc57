/*
 * Runs one named questionnaire or test module in a Swing frame. init() loads the list through
 * leesLijst and then either shows its questions one at a time or hands off to a form, an info
 * page, a class or an external program. When lists remain in parent.onderzoeken, doNext() opens
 * the next one. Command lines starting with '$' are interpreted by leesvraag() each time a
 * question is shown: they cover conditions, jumps, choice sets, timers and open-answer widgets.
 * Answers are small integers in answer[], written one character per cell by allDone() or, on
 * abort, by bewaartmp(); haalAfgebrokenLijst() and hervatLijst() read that file back to resume.
 * The button handlers, key handlers and leesvraag share the navigation state in vraagnr,
 * routeterug, terugIndex and keuzeIndex.
 */
package com.velrevo.cdljava;

import com.velrevo.util.HtmlPanel;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.jarplayer;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Frame that acts as the action and key listener for its own buttons; run() waits until a
 * constructor or a resume has supplied the list, then calls init().
 */
public class ndLijst extends	TesterFrame
{

    public static final Logger logger = Logger.getLogger(ndLijst.class.getName());

    
    /**
     * Main application object; supplies the data and list paths, the font, the log file and the
     * onderzoeken array of lists run in sequence.
     */
    public cdljava parent;
    /**
     * Index into parent.onderzoeken of the list doNext() opens after this one; the int constructor
     * sets it to i + 1, and a resume sets it to 1.
     */
    public	int			onderzoekIndex		= 0;
    /**
     * Length of resp[]. doLijst raises it to numberResponses + 1 when a list has more than 11
     * response entries, so buttons 1..numberResponses-1 always fit.
     */
    int					MAXANTWOORDEN		= 11;
    /**
     * False for later lists of a series and for a resume; while true, haal_personalia and doInfo
     * first show the person form and wait until it is done.
     */
    boolean				newPersoon			= true;
    /**
     * Keeps run() in its polling loop until a constructor or hervatLijst clears it.
     */
    boolean				haltInit			= true;
    /**
     * Answer cells, 0 meaning unanswered: with one choice question q uses cell q, with two choices
     * choice n (1-based) of question q uses cell q*2 + n - 1.
     */
    int[]				answer				= new int[1000];
    /**
     * Jump table of the current question, indexed by the first answer; a nonzero entry is the
     * 1-based question to go to. $goto never fills entry 0, so an unanswered question in fast mode
     * simply advances.
     */
    int[] 				gotoNext			= {0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Stack of visited question indices used by Terug; terugIndex is the next free slot.
     */
    int[]				routeterug			= new int[2000];
    /**
     * Response buttons; slot 0 is never created, answers and buttons run from 1.
     */
    JRadioButton[]		resp;
    /**
     * 0-based index of the question shown; set to vragen.length once the last question is passed.
     */
    int					vraagnr				= 0;
    /**
     * Choices expected per question, 1 unless $aantalkeuzen on the first question sets it; the
     * selection logic in verwerkAntwoord handles 1 and 2.
     */
    int					aantalkeuzen		= 1;
    /**
     * Which choice the next click fills: 1 or 2, or 3 after a second choice or after leesvraag
     * restored a saved answer, which makes the next click start over.
     */
    int					keuzeIndex			= 1;
    int					terugIndex			= 0;

    JLabel				aantalLabel			= new JLabel("", JLabel.LEFT);
    JLabel				tijdLabel			= new JLabel("", JLabel.LEFT);
    /**
     * Question text label whose size follows its parent container: full width, half the height.
     */
    JLabel				tx					= new JLabel("", JLabel.LEFT) {
        public Dimension getPreferredSize() {
            return new Dimension(getParent().getSize().width, getParent().getSize().height/2);
        }
        public Dimension getSize() {
            return new Dimension(getParent().getSize().width, getParent().getSize().height/2);
        }
    };
    JPanel				controle1, respPanel;
    ProgressBar			bar;
    Font				font;
    leesLijst			huidigeLijst;
    ndInfo				info;
    JLabel				labelKlaar;
    String				lstnaam;
    JButton next, back, help, ready;
    String				readStr, selected1 = "", selected2 = "";
    URL					url;
    /**
     * When true, Enter in keyTyped does not advance.
     */
    boolean				noEnter 			= false;
    /**
     * Set by vorigeVraag and cleared by volgendeVraag; while set, a goto inside a $conditie is not
     * followed, so Terug can land on a question that would otherwise jump away at once.
     */
    boolean				goingBack			= false;
    /**
     * Variable name of the open question on screen, taken from the text after '|' in its command;
     * null while a closed question is shown, which is how actionPerformed tells the two kinds
     * apart.
     */
    String				openvraagVar;
    Border				noBorder,
                            leftEmptyBorder,

    lineBorder;
    TitledBorder titleBorder;

    /**
     * Opens entry i of parent.onderzoeken; only i == 0 asks for the person's data. The early
     * return leaves haltInit true and parent unset, so run() does not reach init().
     */
    public ndLijst(cdljava parent, int i) {

        if (parent.onderzoeken == null ||
                parent.onderzoeken.length < i)
            return;


        onderzoekIndex = i + 1;
        if (i != 0)
            newPersoon = false;

        this.parent = parent;
        lstnaam = parent.onderzoeken[i];
        haltInit = false;
    }


    /**
     * Opens a single named list outside a series; newPersoon stays true, so the person form comes
     * first.
     */
    public ndLijst(cdljava parent, String lstnaam) {
        this.parent = parent;
        this.lstnaam = lstnaam;
        haltInit = false;
    }


    /**
     * Resumes an aborted list: haalAfgebrokenLijst reads the saved file, restores the person,
     * answers and series, and clears haltInit through hervatLijst. With continueLst false no field
     * is set.
     */
    public ndLijst(cdljava parent, String savedName, boolean continueLst) {

        if (!continueLst) return;

        newPersoon = false;
        this.parent = parent;
        haalAfgebrokenLijst(savedName);
    }


    /**
     * Terug, Help and Klaar are checked first. If an open question is shown, any other action
     * reads its widget; otherwise a click on a response button records that answer, and Verder
     * advances.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(back) && vraagnr > 0)
        {
            vorigeVraag();
        } else if (e.getSource().equals(help))
        {
            // Help shows the list's help text (element[0]) with the person's variables available
            // to the page.
            new ndInfo(this,
                    parent.datapad,
                    "Informatie: " + lstnaam,
                    new StringBuffer( huidigeLijst.element[0]),
                    cdljava.pers.vars,
                    "Start", null, null).setVisible(true);
        } else if (e.getSource().equals(ready))
        {
            allDone();
        } else if (openvraagVar != null)
        {
            logger.debug("Open vraag!"+openvraagVar);
            // Reads every component in respPanel; only one do* builder fills the panel at a time,
            // so the last matching widget gives the value.
            Component[] comp = respPanel.getComponents();
            String value = "";
            for(int i = 0; i < comp.length; i++)
            {
                // doTextField wraps its field in a JPanel, so the panel is replaced by its first
                // child before the type checks.
                if (comp[i] instanceof JPanel) {
                    comp[i] = ((JPanel)comp[i]).getComponents()[0];
                }
                logger.debug(comp[i].toString()); // DEBUG
                if (comp[i] instanceof JTextField) {
                    value = ((JTextField)comp[i]).getText();
                } else if (comp[i] instanceof JTextArea) {
                    // Newlines are stored as <br>, which doTextArea turns back into newlines when
                    // it shows the value again.
                    value = ((JTextArea)comp[i]).getText().replaceAll("\n", "<br>");
                } else if (comp[i] instanceof JRadioButton) {
                    JRadioButton b = (JRadioButton)comp[i];
                    if (b.isSelected()) {
                        // With several radio buttons the selected labels are joined with '|'.
                        value += (value.length()==0?"":"|") + b.getText();
                    }
                } else if (comp[i] instanceof JComboBox) {
                    value = (String)((JComboBox)comp[i]).getSelectedItem();
                }
            }
            cdljava.pers.vars.zetvar(openvraagVar,value);
            logger.debug("openvraag: "+openvraagVar+"="+value);
            // Marks answer 1 so the unanswered check in volgendeVraag passes; in fast mode with
            // one choice verwerkAntwoord already advances, hence the guard that follows.
            verwerkAntwoord(1);
            if (!ndOptions.opt.snellestand) {
                volgendeVraag();
            }
        } else
        {
            int i;
            // When no button matched, the loop ends with i equal to numberResponses, which the
            // next check uses to treat the event as Verder.
            for (i = 1; i < huidigeLijst.numberResponses; i++)
            {
                if (e.getSource().equals(resp[i]))
                {
                    verwerkAntwoord(i);
                    break;
                }
            }
            if (i == huidigeLijst.numberResponses && e.getSource().equals(next))
            {
                volgendeVraag();
            }
        }

    }



    /**
     * Continues the series after a list. Example: with onderzoeken [a, b, "null"], finishing a
     * (onderzoekIndex 1) passes 1 < 2 and opens b with onderzoekIndex 2; after b, 2 < 2 fails and
     * the series ends. The last array entry is never opened from here.
     */
    public void doNext()
    {

        if (parent.onderzoeken != null &&
                onderzoekIndex < parent.onderzoeken.length-1)
        {
            new ndLijst(parent, onderzoekIndex);
            dispose();
            return;
        } else if (ndOptions.opt.feedback)
        {
            new	scoren(2);
        }
        // The series ends here, so later doNext or bewaartmp calls see no remaining lists.
        parent.onderzoeken = null;
        dispose();
    }


    /**
     * Chooses how to run the list. A name ending in "null" (the series marker) only disposes, and
     * .html opens a page. Otherwise element[4], the question count, element[5] and element[2]
     * select, in that order: a Vas test, the question frame, a form, factor scores, an external
     * program, a jar, a class, or an info page.
     */
    public void init() {

        if (lstnaam == null || lstnaam.endsWith("null")) {
             dispose();
             return;
        }

        if (lstnaam.endsWith(".html")) {
            HtmlPanel hp = new HtmlPanel(parent.THIS, parent.lijstpad+lstnaam,null);
            hp.tstvwrkr = ndOptions.opt.tekstverwerker;
            dispose();
            return;
        }

        // Closing is handled by windowClosing, which asks before aborting.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);


        huidigeLijst = new leesLijst(lstnaam, parent.lijstpad);

        if (huidigeLijst.element.length > 4 &&
            huidigeLijst.element[4].trim().startsWith("vas")) {
            haal_personalia(new Vas(parent, huidigeLijst, this));
        } else if (huidigeLijst.aantalVragen > 0) {
            doLijst();
        } else {
           if (RegisterClient.light()) {
                utils.warn(this, "Functie is niet beschikbaar in CDLJavaLight", "");
                dispose();
                return;
            }
            // An element[5] longer than four characters holds a form; if it contains <html>, the
            // HTML form is used.
            if (huidigeLijst.element.length > 5 &&
                huidigeLijst.element[5].trim().length() > 4) {
                if (huidigeLijst.element[5].indexOf("<html>") > -1) {
                    haal_personalia(new HTMLformulier(this));
                } else {
                    haal_personalia(new Formulier(this));
                }
            } else
            if (huidigeLijst.element[2].trim().startsWith("factorscore")) {
                haal_personalia(new factorscores(this));
            } else if (huidigeLijst.element.length > 4 &&
                    huidigeLijst.element[4].trim().endsWith(".exe")) {
                new execframe(	huidigeLijst.element[4].trim(),parent);
            } else if (huidigeLijst.element.length > 4 &&
                    huidigeLijst.element[4].trim().endsWith(".jar")) {
                new jarplayer(huidigeLijst.element[4].trim());
            } else if (huidigeLijst.element.length > 4 &&
                    huidigeLijst.element[4].trim().length() > 0) {
                doClass();
            } else if (huidigeLijst.aantalVragen == 0) {
                doInfo();
            }
        }
    }


    public void keyReleased(KeyEvent e) {
    }


    /**
     * Delete clears the first answer of the current question and its marks, Escape asks to abort,
     * and F1 shows the help text.
     */
    public void keyPressed(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_DELETE)
        {
            setAntwoord(1, 0);
            unSelect();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            afbreken();
        } else if (e.getKeyCode() == KeyEvent.VK_F1)
        {
            new ndInfo(this,
                    parent.datapad,
                    "Informatie: " + lstnaam,
                    new StringBuffer( huidigeLijst.element[0]),
                    cdljava.pers.vars,
                    "Start", null, null).setVisible(true);
        }

    }


    /**
     * Keyboard shortcuts: digits 1-9 answer a closed question, Enter is Verder, t is Terug, and k
     * is Klaar once that button is showing.
     */
    public void keyTyped(KeyEvent e) {
        int index;

        switch (e.getKeyChar()) {
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            // Example: '3' gives index 3, which is used only if numberResponses is at least 4,
            // because buttons run 1..numberResponses-1.
            index = e.getKeyChar() - '0';
            if (openvraagVar == null && index < huidigeLijst.numberResponses)
                verwerkAntwoord(index);
            break;
        case '\n':
            if (noEnter == false)
                volgendeVraag();
            break;
        case 't':
            if (vraagnr > 0)	vorigeVraag();
            break;
        case 'k':
            if (ready.isShowing()) allDone();
            break;
        }
    }


    /**
     * Polls every half second until the list name and parent are set and haltInit is cleared, then
     * runs init().
     */
    public void run() {

        try {

            while (haltInit || lstnaam == null || parent == null) {
                thisThread.sleep(500);
            }
        } catch (InterruptedException ie) {
            logger.error(ie.getMessage());
        };

        init();

    }


    /**
     * leesvraag does not start a bar created on the first question; the first window activation
     * before any tick starts it instead.
     */
    public void windowActivated(WindowEvent e) {
        if (bar != null && bar.actueleTijd == 0) {
            bar.start();
        }
    }


    /**
     * Closing the window goes through the same abort dialog as Escape.
     */
    public void windowClosing(WindowEvent e) {
        afbreken();
    }


    /**
     * Response buttons get their listeners in doLijst; these four are the control buttons.
     */
    protected void addlisteners() {

        next.addActionListener(this);
        next.addKeyListener(this);
        back.addActionListener(this);
        back.addKeyListener(this);
        help.addActionListener(this);
        help.addKeyListener(this);
        ready.addActionListener(this);
        ready.addKeyListener(this);
    }


    /**
     * Hides the frame while asking. On yes it can save the answers for a later resume, then stops
     * the timer and ends the whole series; on no it shows the frame again.
     */
    protected void afbreken() {

        setVisible(false);

        if (utils.JaNee(this, "Afname afbreken ?","Test afbreken?")) {
            if (utils.JaNee(this, "Afname bewaren voor hervatting ?",
                "Test bewaren?"))
            {
                bewaartmp();
                parent.maakFileMenu();
            }
            // Stops the timer thread; no answer record is written on this path.
            if (bar != null) bar.done = true;
            parent.onderzoeken = null;
            dispose();
        } else {
            setVisible(true);
        }
    }


    /**
     * For a list without questions: shows the help text as an info page, asking for the person's
     * data first when newPersoon is set. It then blocks in 100 ms steps until the page closes and
     * continues with doNext().
     */
    void doInfo() {
        info = new ndInfo(null, parent.datapad,
                "Informatie: "+lstnaam,
                new StringBuffer(huidigeLijst.element[0]),
                cdljava.pers.vars, "Start", null, null);

        if (newPersoon == false) {
            info.vulVars(cdljava.pers.vars);
            info.setVisible(true);
        }	else {
            cdljava.pers.leeg();
            cdljava.pers.nextframe = info;
            cdljava.pers.vulRecent();
            cdljava.pers.setVisible(true);
            cdljava.pers.naam.requestFocus();

            try {
                logger.debug("\tlijst: "+lstnaam+" waiting"); // DEBUG

                // Waits until the person form reports a known person and has closed.
                while (cdljava.pers.bekend == false ||
                       cdljava.pers.isShowing() == true) {
                    thisThread.sleep(100);
                }
                logger.debug("\tlijst: "+lstnaam+" finished waiting "); // DEBUG
                info.vulVars(cdljava.pers.vars);
                info.setVisible(true);

            } catch (InterruptedException e)
            {
                logger.error(e.getMessage());
            }
        }

            // Both paths meet here; doNext runs only once the info page is no longer showing.
            try {
                while (info.isShowing() == true) {
                    thisThread.sleep(100);
                }
                doNext();
            } catch (InterruptedException e) {
                logger.error(e.getMessage());
            }
            logger.debug("\tlijst: haal_pers finished"); // DEBUG
    }


    /**
     * Starts the class named in element[4]. It tries a constructor taking cdljava, then one taking
     * a String (given datapad), then the no-argument constructor; each failure is logged and the
     * next form is tried.
     */
    void doClass() {

        if (logger.isDebugEnabled())
            logger.debug("doClass: "+huidigeLijst.element[4].trim());

        Class cl = null;
        Constructor co;
        // Logs the run with the client key; the third field is "false" in fast mode and "true"
        // otherwise.
        parent.logfile("Testmodule:\t"+ huidigeLijst.lstnaam+
                    "\tclient:\t"+cdljava.pers.getNVGK()+
                    (ndOptions.opt.snellestand?"\tfalse":"\ttrue"));


        // Poging 1: type cdljava
        try {
            cl = Class.forName(huidigeLijst.element[4].trim());
            co = cl.getDeclaredConstructor(new Class[] {Class.forName("com.velrevo.cdljava.cdljava")});
            co.newInstance(new cdljava[] {parent});
        } catch(Exception e) {
            logger.warn(e.getMessage());


            // Poging 2: type String
            try {
                cl = Class.forName(huidigeLijst.element[4].trim());
                co = cl.getDeclaredConstructor(new Class[] {Class.forName("java.lang.String")});
                co.newInstance(new String[] {parent.datapad});
            } catch(Exception e2) {
                logger.warn(e2.getMessage());


                // Poging 3: zonder parameters
                try {
                    cl = Class.forName(huidigeLijst.element[4].trim());
                    cl.newInstance();
                } catch(Exception e3) {
                    logger.error(e3.getMessage());
                }
            }
        }
    }


    /**
     * Builds the question frame. It asks for the person's data through haal_personalia, then
     * creates the response buttons (labelled from the list, with the spares hidden), the control
     * row and the layout. The first question is shown through leesvraag before the control
     * listeners are added.
     */
    void doLijst() {

        noBorder = BorderFactory.createEmptyBorder(0,0,0,0);
        // Indents text, answers and controls by a tenth of dimension.width on the left.
        leftEmptyBorder = BorderFactory.createEmptyBorder(0,
                    (int)(dimension.width*0.1), 0, 10);
        lineBorder = BorderFactory.createLineBorder(Color.black);
        titleBorder = BorderFactory.createTitledBorder(lineBorder, "Schrijf hier uw tekst");
        titleBorder.setTitleJustification(TitledBorder.LEFT);
        font = parent.font;
        this.getContentPane().setFont(font);
        this.setFont(font);
        tx.setFont(font);
        tx.setBorder(leftEmptyBorder);
        // Blocks until the person form is done when newPersoon is set.
        haal_personalia(this);
        noexit = true;
        this.setResizable(true);
        this.setTitle("Vragenlijst: " + lstnaam);

        if (huidigeLijst.numberResponses > MAXANTWOORDEN)
        {
            // Example: 14 response entries give MAXANTWOORDEN 15, so resp[1..14] exist and buttons
            // 1..13 carry labels.
            MAXANTWOORDEN = huidigeLijst.numberResponses + 1;
        }
        resp = new JRadioButton[MAXANTWOORDEN];
        int i;
        for (i = 1; i < huidigeLijst.numberResponses; i++) {
            resp[i] = new JRadioButton();
            resp[i].setBackground(cdljava.opt.getBGColor());
            resp[i].setText(huidigeLijst.resp[i]);
            resp[i].addActionListener(this);
            resp[i].addKeyListener(this);
            resp[i].setFont(font);
            resp[i].setHorizontalAlignment(JRadioButton.LEFT);
        }
        // Spare buttons stay hidden until a $keuzen line gives them text.
        for (; i < MAXANTWOORDEN; i++) {
            resp[i] = new JRadioButton();
            resp[i].setBackground(cdljava.opt.getBGColor());
            resp[i].addActionListener(this);
            resp[i].addKeyListener(this);
            resp[i].setFont(font);
            resp[i].setHorizontalAlignment(JRadioButton.LEFT);
            resp[i].setVisible(false);
        }
        next = new JButton("Verder");
        back = new JButton("Terug");
        help = new JButton("Help");
        ready = new JButton("Klaar");

        next.setFont(font);
        back.setFont(font);
        help.setFont(font);
        ready.setFont(font);
        respPanel = new JPanel(new GridLayout(0,1));
        controle1 = new JPanel(new GridLayout(0,6));
        controle1.setBorder(leftEmptyBorder);
        controle1. add(back);
        controle1. add(next);
        controle1. add(ready);
        controle1. add(aantalLabel);
        controle1. add(tijdLabel);
        controle1. add(help);

        ready.setBackground(Color.red);
        respPanel.setBackground(cdljava.opt.getBGColor());
        controle1.setBackground(cdljava.opt.getBGColor());
        tx.setBackground(cdljava.opt.getBGColor());
        this.getContentPane().setBackground(cdljava.opt.getBGColor());
        respPanel.setBorder(leftEmptyBorder);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(tx, BorderLayout.NORTH);
        this.getContentPane().add(respPanel, BorderLayout.CENTER);
        this.getContentPane().add(controle1, BorderLayout.SOUTH);

        leesvraag();

        addlisteners();

        // Hidden after the first leesvraag; later calls show it again on $klaar or when the last
        // question is passed.
        ready.setVisible(false);

        //-----Adjust size
        pack();
        if (maxvenster == true) {
            setMaxSize();
        } else {
            this.bepaalMidden();
        }

    }


    /**
     * Prepares the help page info, with tf as the frame it leads to. For a known person it fills
     * the variables and shows the help, or this frame directly when there is no help text. For a
     * new person it shows the person form with info as its next frame, polls until that form is
     * done, then fills the variables.
     */
    void	haal_personalia(TesterFrame tf) {

        logger.debug("\tlijst: start haal_pers "+ huidigeLijst.element[0]); // DEBUG


        // An empty help text gets a fixed message, and later checks of the same condition skip the
        // help page.
        if (huidigeLijst.element[0].length() == 0) {
            info = new ndInfo(tf,
                parent.datapad,
                "Informatie: "+lstnaam,
                new StringBuffer("Geen hulp beschikbaar"),
                "Start");
        } else {
            info = new ndInfo(tf,
                parent.datapad,
                "Informatie: "+lstnaam,
                new StringBuffer(huidigeLijst.element[0]),
                "Start");
        }
        info.setBackground(cdljava.opt.getBGColor());

        if (newPersoon == false) {
            info.vulVars(cdljava.pers.vars);

            if (huidigeLijst.element[0].length() == 0) {
                this.setVisible(true);
            } else {
                info.setVisible(true);
            }
        } else {
            cdljava.pers.leeg();
            cdljava.pers.nextframe = info;
            cdljava.pers.vulRecent();
            cdljava.pers.setVisible(true);
            cdljava.pers.naam.requestFocus();

            try {
                logger.debug("\tlijst: "+lstnaam+" waiting"); // DEBUG

                while (cdljava.pers.bekend == false ||
                       cdljava.pers.isShowing() == true) {
                    thisThread.sleep(100);
                }
                logger.debug("\tlijst: "+lstnaam+" finished waiting "); // DEBUG


                info.vulVars(cdljava.pers.vars);

                if (huidigeLijst.element[0].length() == 0) {
                    this.setVisible(true);
                }

            } catch (InterruptedException e)
            {
                logger.error(e.getMessage());
            }
            logger.debug("\tlijst: haal_pers finished"); // DEBUG
        }

    }



    /**
     * Loads the saved answer string into answer[], builds a straight Terug route, sets vraagnr and
     * terugIndex to the last saved question, logs the resume, and clears haltInit so run() can
     * proceed to init().
     */
    void hervatLijst(String hervatTekst) {

        { // hervatTekst bevat per vraag het gegeven antwoord als cijfer
        int i;

        logger.debug("hervat met:"+hervatTekst);

        hervatTekst = hervatTekst.trim();

        for (i = 0; i < hervatTekst.length(); i++) {

            // Each route entry points to the index before it, so Terug walks back one question at
            // a time.
            if (i > 0) routeterug[i] = i - 1;
            // Each character is read as one answer, as bewaartmp writes it ('0' plus the answer).
            answer[i] = hervatTekst.charAt(i) - '0';
        }

        if (logger.isDebugEnabled()) {
            logger.debug("\nlijst: "); // DEBUG
            for (int j = 0; j < hervatTekst.length(); j++) {
                logger.debug(answer[j] + " ");
            }
            logger.debug("\nroute: ");
            for (int j = 0; j < hervatTekst.length(); j++) {
                logger.debug(routeterug[j] + " ");
            }
        }
        // $aantalkeuzen stands in the first question, which leesvraag reads only when the list
        // starts there.
        for (String regel : new leesLijst(lstnaam, parent.lijstpad).vragen[0].split("\n"))
            if (regel.trim().toLowerCase().startsWith("$aantalkeuzen"))
                aantalkeuzen = Integer.parseInt(regel.trim().split(" +")[1]);
        // vraagnr is set to the saved question count minus one. For example, "3124" resumes at
        // question index 3, and with two choices "312411" resumes at question index 2.
        if (i > 1) {
             vraagnr = i / aantalkeuzen - 1;
             // leesvraag pushes the resumed question at this slot.
             terugIndex = vraagnr;
        }

        newPersoon = false;
        parent.logfile("Hervatafname\t"+ lstnaam+
                    "\tclient:\t"+cdljava.pers.getNVGK()+
                    (ndOptions.opt.snellestand?"\tfalse":"\ttrue"));
        haltInit = false;
        }
    }


    /**
     * Saves the visible lines of the current question, with $name$ variables filled in, as one
     * data record; the first line and command lines are left out.
     */
    void	schrijftext() {

        String[] arr = huidigeLijst.vragen[vraagnr].split("\n");
        StringBuffer  text = new StringBuffer();

        for (int j = 1; j < arr.length; j++) {
            if (!arr[j].startsWith("$")) {
                text.append(Substitute(arr[j]));
                text.append("\n");
            }
        }
        cdljava.pers.databuffer.setLength(0);
        cdljava.pers.databuffer.append(text);
        cdljava.pers.saveData();
    }




    /**
     * Records a click on response i. Example with two choices: clicking 4 fills slot 1 (keuzeIndex
     * becomes 2), then clicking 2 fills slot 2 (keuzeIndex 3). A third click clears slot 2 and
     * refills slot 1, and clicking 4 again right after the first click also restarts. In fast mode
     * the list advances after one answer, or after the second with two choices.
     */
    void verwerkAntwoord(int i)
    {
        // Toelichting:
        //
        // Wanneer aantal keuzen op 1 staat, dan zijn dit standaard vragen
        // waarbij de keuze sequentieel wordt ingebracht.
        // wanneer aantal keuzen op 2 staat, dan zijn dit standaard vragen
        // waarbij in beginsel de eerste twee keuzen geselecteerd worden.
        // Op de derde antwoord wordt de selectie opgeheven.
        //
        // Opmerking: keuzeIndex wordt pas verhoogd nadat het antwoord is
        // vastgelegd, zodat de selectie bij de eerste 2 keuzen kan beginnen
        // bij index 1
        //

        if (keuzeIndex == 3 ||
                (aantalkeuzen == 2 && keuzeIndex > 1 && getAntwoord(1) == i))
        {
            // Restart: clear the marks and the second slot before slot 1 is filled again below.
            unSelect();
            setAntwoord(2, 0);
            keuzeIndex = 1;
        }

        // With one choice every click replaces the previous mark.
        if (aantalkeuzen == 1 || keuzeIndex > 2) // unselect alle buttons
        {	unSelect();
            keuzeIndex = 1;
        }

        setAntwoord(keuzeIndex, i);
        Select(i);
        keuzeIndex++;

        if (ndOptions.opt.snellestand) {
            if (aantalkeuzen == 1) {
                volgendeVraag();
            } else
            if (keuzeIndex > 2)
            {
                volgendeVraag();
            }
        }
    }



    /**
     * Advances unless, outside fast mode, an answer slot is still 0; with one choice both
     * getAntwoord calls read the same cell. A nonzero gotoNext entry for the first answer is a
     * 1-based target: with "$goto 0 5", answer 2 sets vraagnr to 4.
     */
    void volgendeVraag() {

        goingBack = false;
        if (ndOptions.opt.snellestand == false &&
                (getAntwoord(1) == 0 || getAntwoord(2) == 0)) {
            utils.warn(this, new StringBuffer("<html>" +
                    (vraagnr >= huidigeLijst.vragen.length ?
                    "Alle vragen zijn beantwoord,"+
                    "\ndruk op de toets 'k' of knop Klaar" :
                    "U moet de vraag eerst beantwoorden<br>"+
                    "voordat u verder kunt!") +
                    (aantalkeuzen == 1 ? "" :
                        "<br><br>Deze vraag verwacht twee antwoorden!")).toString(),
                    "Eerst de vraag beantwoorden");
            return;

        }
        if (gotoNext[getAntwoord(1)] == 0) vraagnr++;
        else vraagnr = gotoNext[getAntwoord(1)]-1;
        leesvraag();
    }


    /**
     * Steps back along routeterug. terugIndex points past the current question's entry, so it
     * moves back two to reach the previous one, which leesvraag then pushes again at that slot.
     * Example: route 0,1,2 with terugIndex 3 gives terugIndex 1 and vraagnr 1; leesvraag stores 1
     * there and terugIndex becomes 2.
     */
    void vorigeVraag() {

        int i;

        // Prints the route so far to standard output on every step back.
        System.out.println("\n++++++++++++++++ routeterug ------------");
        for (i = 0; i < terugIndex + 2; i++){
            System.out.print(routeterug[i]);
        }
        System.out.println("\n---------------- routeterug ------------");
        if (terugIndex > 1) {
            terugIndex--;
            terugIndex--;
        } else {
            terugIndex = 0;
        }
        goingBack = true;
        if (logger.isDebugEnabled()) logger.debug("Ga terug van "+vraagnr+" naar "+routeterug[terugIndex]);
        vraagnr = routeterug[terugIndex];
        ready.setVisible(false);
        leesvraag();
    }


    /*
     * 	methode getAntwoord
     * 	Haalt het antwoord op wat gegeven is bij een bepaalde keuze
     *	Bij 1 keuze verschuift de index met de vraagnr
     *	Bij 2 keuzen verschuift de index met vraagnr * aantalkeuzen
     */

    private int getAntwoord(int i) {
        // Example with two choices: question index 3, choice 2 reads cell 3*2 + 2 - 1 = 7. With
        // one choice, i is ignored.
        if (aantalkeuzen == 1) {
            return answer[vraagnr];
        } else

            return answer[vraagnr * aantalkeuzen + i - 1];
    }


    /**
     * Writes the cell getAntwoord reads; with one choice nr is ignored, so setAntwoord(2, 0)
     * clears the only answer.
     */
    private void setAntwoord(int nr, int keuze)	{

        if (aantalkeuzen == 1) {
            answer[vraagnr] = keuze;
        } else {
            answer[ (vraagnr) * aantalkeuzen + (nr - 1) ] = keuze;
        }
    }



    // Formatteer het antwoord wat geselecteerd is

    private void Select(int index)
    {
        String text;

        // Strips the html wrapper first so repeated calls do not nest it, then appends selected1
        // for the first choice or selected2 for the second; unSelect removes these markers again
        // by text replacement.
        text = resp[index].getText().replaceAll("<html>", "").
                       replaceAll("</html>", "");

        if (keuzeIndex == 1) {
            resp[index].setText("<html>"+ text+ " "+ selected1+"</html>");
        } else {
            resp[index].setText("<html>"+ text+ " "+ selected2+"</html>");
        }
        resp[index].setSelected(true);
        resp[index].setBorder(lineBorder);
        resp[index].setBorderPainted(true);
    }


    /**
     * Replaces each $name$ with that variable's value; a line with fewer than two '$' is returned
     * unchanged. Example: "Dag $naam$." with naam holding "A" gives "Dag A.". A '$' without a
     * closing partner takes the rest of the line as the name.
     */
    private String Substitute(String line) {
        int	i, k;
        String vr = "";
        char c;
        StringBuffer buffer = new StringBuffer();

        if (line.indexOf('$') != -1 && line.indexOf('$') != line.lastIndexOf('$')) {

            for (i = 0; i < line.length(); i++) {

                c = line.charAt(i);

                if (c == '$') {
                    vr = "";
                    // i moves along with k, so after the inner loop it sits on the closing '$',
                    // which the outer increment then skips.
                    i++;
                    for (k = i; k < line.length() && line.charAt(k) != '$'; k++) {
                        vr += line.charAt(k);
                        i++;
                    }
                    buffer.append(cdljava.pers.vars.leesvar(vr));
                    if (logger.isDebugEnabled())
                        logger.debug("Substitute "+vr+"==>"+cdljava.pers.vars.leesvar(vr));
                } else {
                    buffer.append(c);
                }
            }

            return buffer.toString();
        } else
            return line;
    }

    /**
     * Stops the timer and hides the frame. If at least one question was passed, it saves the
     * answers as one record, "item <lijst> 1: " plus one character per cell, and may start the
     * class in element[4]; the series then continues through doNext. Once the last question is
     * passed vraagnr equals vragen.length, so a four-question list with two choices writes 8
     * characters.
     */
    private void allDone() {

        int k;
        StringBuffer buffer = new StringBuffer();

        if (bar != null) {
            bar.done = true;
            bar = null;
        }
        this.setVisible(false);

        if (vraagnr > 0) {

            buffer.append("item "+lstnaam+" 1: ");

            // One character ('0' plus the answer, so 10 is ':') per cell with no separator, for
            // vraagnr*aantalkeuzen cells. hervatLijst reads the same format.
            for (k = 0; k < vraagnr*aantalkeuzen; k++) {
                buffer.append((char) ('0' + answer[k]));
            }
            buffer.append("\n");

            parent.logfile("Testafname:\t"+ huidigeLijst.lstnaam+
                    "\tclient:\t"+cdljava.pers.getNVGK()+
                    (ndOptions.opt.snellestand?"\tfalse":"\ttrue"));

            cdljava.pers.databuffer.setLength(0);
            cdljava.pers.databuffer.append(buffer);
            cdljava.pers.saveData();

            if (huidigeLijst.element.length > 4
                    && huidigeLijst.element[4].trim().length() > 0) {
                doClass();
            }
        } // if vraagnr > 0
        doNext();
    }


    /**
     * Writes the abort file under datapad + "afgebroken/", named from the person's name, birth
     * date and key joined by '_'. It holds the data file name, an "Afgebroken" line with the
     * answers in allDone's format and, when lists remain, the rest of the series;
     * haalAfgebrokenLijst recognises each line by its prefix.
     */
    private void bewaartmp() {
        int k;
        StringBuffer buffer = new StringBuffer();
        // This prefix, spaces included, must match the startsWith test in haalAfgebrokenLijst.
        buffer.append("variabel:  OorspronkelijkBestand  =");
        buffer.append(cdljava.pers.datafile);
        buffer.append("\n");
        buffer.append("Afgebroken");
        buffer.append(" ");
        buffer.append(lstnaam);
        buffer.append(" 1 :");

        // Only questions before the current one are saved. Example: vraagnr 4 with one choice
        // writes 4 characters, and hervatLijst resumes at index 3, the last saved question.
        for (k = 0; k < vraagnr * aantalkeuzen; k++) {
            buffer.append((char) ('0' + answer[k]));
        }
        buffer.append("\n");
        // Bewaar het restant van wat moet worden afgenomen:
        if (parent.onderzoeken != null &&
                onderzoekIndex < parent.onderzoeken.length-1) {
            buffer.append("Onderzoek: ");
            // Saves from onderzoekIndex, the entry doNext would open next, to the end of the
            // array.
            for (k = onderzoekIndex; k < parent.onderzoeken.length; k++) {
                buffer.append(parent.onderzoeken[k]+" ");
            }
            buffer.append("\n");
        }

        parent.logfile("Afgebroken\t"+ huidigeLijst.lstnaam +
                    "\tclient:\t"+cdljava.pers.getNVGK()+
                    (ndOptions.opt.snellestand?"\tfalse":"\ttrue"));

        try {
            String filename =
                cdljava.pers.naam.getText()+ "_"+
                cdljava.pers.geboortedatum.getText()+ "_"+
                cdljava.pers.kenmerk.getText();

            utils.writeFile(buffer.toString(), new URL(parent.datapad + "afgebroken/" + filename), false);
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * Reads an abort file and asks whether to resume (Ja), leave it (Nee) or delete it
     * (Verwijderen, the default). On Ja it restores the person from the saved data file, or from
     * the key part of savedName, deletes the file, and restores the answers and the series. The
     * frame is disposed after every branch.
     */
    private void haalAfgebrokenLijst(String savedName) {

        String filename = null;
        String line = "";
        String index = "";
        StringBuffer text = null;


        // Lees bestand in en interpreteer huidigeLijst lstnaam

        try {
            text = utils.readFile(new URL(parent.datapad + "afgebroken/" + savedName));
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            utils.warn(this, "Afgebroken dossier \n" + savedName +
                    "niet te lezen", "Fout in IO");
            dispose();
            return;
        }
        StringTokenizer st = new StringTokenizer(text.toString(),"\n");
        // Cleared so that a series is restored only from an "Onderzoek" line in the file.
        parent.onderzoeken = null;
        // Used when the file has no Afgebroken line: hervatLijst then records answer 1 for the
        // first question and resumes there.
        index = "1";
        while (st.hasMoreTokens())
        {
            line = st.nextToken().trim();

            if (line.startsWith("variabel:  OorspronkelijkBestand  =")) {
                filename = line.substring(line.indexOf('=')+1).trim();
            } else if (line.startsWith("Afgebroken")) {
                // The line has the form "Afgebroken <lijst> 1 :<answers>". The name runs up to the
                // next space, and the answers follow the first ':'.
                lstnaam = line.substring(line.indexOf(' ')+1);
                lstnaam = lstnaam.substring(0,lstnaam.indexOf(' '));
                index = line.substring(line.indexOf(':')+1);
            } else if (line.startsWith("Onderzoek")) {
                // The split keeps ':' as entry 0, which lines up with the onderzoekIndex of 1 set
                // on resume: ": a b" gives [":", "a", "b"], so doNext opens index 1 first.
                parent.onderzoeken = line.substring(line.indexOf(':')).split(" ");
                // Feedback scoring is switched off for a resumed series.
                ndOptions.opt.feedback = false;
            }
        }

        Object[] options = {"Ja","Nee","Verwijderen"};
        int optie = JOptionPane.showOptionDialog(this,
                lstnaam +" Afname hervatten ?",
                "Test hervatten?",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[2]);
        switch(optie) {
            case  0:    // Ja
                // Set persoonsgegevens
                cdljava.pers.leeg();
                cdljava.pers.nextframe = null;
                logger.debug("hervat met: "+savedName+ " fln: "+filename); // DEBUG

                // With no data file saved, the third '_' part of savedName, the key bewaartmp put
                // in the name, is used to look the person up; a name with fewer parts ends in the
                // warning.
                if (filename == null || filename.trim().equals("")) {
                    // afbreken is gedaan voor laden dossier(eerste deel van de filename)
                    String keys[] = savedName.split("_");
                    if (keys.length > 1) {
                        try {
                            cdljava.pers.kenmerk.setText(keys[2]);
                            cdljava.pers.zoek();
                            cdljava.pers.setVelden(1);
                        } catch (Exception e) {
                            utils.warn(this, "Hetvatten voor "+savedName+
                                "\n niet mogelijk dossier niet gevonden!",
                                "Hervatten niet mogelijk!");
                            logger.debug("Hetvatten niet mogelijk met: "+savedName+ " fln: "+keys[2]); // DEBUG
                            dispose();
                            return;
                        }
                    }
                } else {
                    cdljava.pers.loaddata(filename);
                    cdljava.pers.setVelden();
                }
                // Marks the person as known for code that waits on bekend.
                cdljava.pers.bekend = true;
                try {
                    utils.delFile(new URL(parent.datapad+"afgebroken/"+savedName));
                } catch (Exception e) {
                    logger.error(e.getMessage());
                    e.printStackTrace();
                }
                // Runs after the person is loaded, since hervatLijst logs the client key.
                hervatLijst(index);
                onderzoekIndex = 1;
                parent.maakFileMenu();

                if (logger.isDebugEnabled()) {
                    logger.debug("lijsthervatten \t"+lstnaam+"\t"+line); // DEBUG
                    if (parent.onderzoeken != null) {
                        logger.debug("hervat onderzoek: "+parent.onderzoeken.length);
                        for (int i = 0; i < parent.onderzoeken.length; i++) {
                            logger.debug(" "+parent.onderzoeken[i]);
                        }
                    }
                    logger.debug("Dossier: "+filename);
                }
                break;
            case 2: // Verwijderen
                try {
                    utils.delFile(new URL(parent.datapad+"afgebroken/"+savedName));
                } catch (Exception e) {
                    logger.error(e.getMessage());
                    e.printStackTrace();
                }
                parent.maakFileMenu();
                break;
        }
        dispose();
    }



    /**
     * Evaluates a $conditie line split on parentheses: odd indices hold comparisons, the even
     * entries between them hold operators, and the last entry is the action. Example: "$conditie
     * (vraag1=2) & (vraag3>1) goto|7" splits into 5 parts, and the two results are combined with
     * '&'. An even number of parts, or fewer than 2, gives false.
     */
    private boolean eval(String[] split) {

        int					i, k;
        int					links, rechts;
        boolean				bb, ret = false;
        String[]			arr;
        char				switchChar;

        int					som;

        if (split == null || split.length < 2 || split.length % 2 == 0) {
            logger.error("eval: conditie bevat fout in aantal elementen!"); // DEBUG
            logger.debug("eval klaar: "+ret); // DEBUG
            return ret;
        }

        for (i = 1; i < split.length-1; i+=2) {

            bb = false;

            switchChar = '|';
            links = 0;
            rechts = 0;
            som = 0;
            // Operators are read from the third part on; the first comparison is OR-ed into false,
            // so it alone sets the starting result.
            if (i > 2) {
                switchChar = split[i-1].trim().charAt(0);
            }
            if (split[i].startsWith("$")) { // variabele staat in conditie
                arr = split[i].split("[=!]");

                // The name is read without its '$', and the text after '=' or '!' is compared with
                // the value as a trimmed string.
                String val = cdljava.pers.vars.leesvar(arr[0].trim().replaceAll("[$]",""));
                logger.debug("conditie met vars:"+val); // DEBUG
                logger.debug("conditie met vars:"+arr[1].trim());

                if (val.trim().equals(arr[1].trim())) {
                    logger.debug("conditie met vars true"); // DEBUG
                } else {
                    // A variable comparison only tests equality. links is 0 on a match and 1
                    // otherwise, with rechts at 0, so '=' matches on equality and '!' on a
                    // difference.
                    links = 1;
                logger.debug("conditie met vars false"); // DEBUG
                }

            } else if (split[i].startsWith("@som")) { // som van antwoorden staat in conditie
                // Example: "@som{1,2,3}>5" splits into @som, 1, 2, 3 and >5, so cells 0, 1 and 2
                // are summed and then compared with 5.
                arr = split[i].split("[,{}]");
                for (k = 1; k < arr.length-1; k++) {
                    som += answer[Integer.parseInt(arr[k])-1];
                }
                logger.debug("som: "+som); // DEBUG
                arr = split[i].split("[=<>!]");
                links = som;

                if (arr[1].trim().startsWith("vraag")) {
                    // vraagN reads cell N-1, which is question N only when there is one choice per
                    // question.
                    rechts = answer[Integer.parseInt(arr[1].trim().replaceAll("vraag",""))-1];
                } else {
                    rechts = Integer.parseInt(arr[1].trim());
                }

            } else {
                arr = split[i].split("[=<>!]");

                if (arr[0].trim().startsWith("vraag")) {
                    links = answer[Integer.parseInt(arr[0].trim().replaceAll("vraag",""))-1];
                } else {
                    links = Integer.parseInt(arr[0].trim());
                }

                if (arr[1].trim().startsWith("vraag")) {
                    rechts = answer[Integer.parseInt(arr[1].trim().replaceAll("vraag",""))-1];
                } else {
                    rechts = Integer.parseInt(arr[1].trim());
                }
            }
            // The first of '=', '<', '>' or '!' found past the first character picks the
            // comparison, checked in that order.
            if (split[i].indexOf('=') > 0) {
                bb = (links == rechts);
            } else if (split[i].indexOf('<') > 0) {
                bb = (links < rechts);
            } else if (split[i].indexOf('>') > 0) {
                bb = (links > rechts);
            } else if (split[i].indexOf('!') > 0) {
                bb = (links != rechts);
            }
            if (logger.isDebugEnabled())
                logger.debug("bool: "+bb+" "+split[i]+"switchChar: "+switchChar);
            switch (switchChar) {
                case '&':
                    ret &= bb;
                    break;
                case '|':
                    ret |= bb;
                    break;
                // An operator starting with '0' replaces the running result instead of combining
                // with it.
                case '0':
                    ret = bb;
                    break;
            }
        }
        logger.debug("eval klaar: "+ret); // DEBUG
        return ret;
    }


    /**
     * Runs the action part of a true $conditie, split on '|': addlijst queues a list in the
     * series, zetwaarde sets an answer cell, zetvar sets a variable, schrijfvars writes the
     * variables, and alert shows a message with variables filled in. Always returns true.
     */
    private boolean doOpdracht(String[] split) {

        boolean ret = true;
        int		i, vraag, waarde;
        String[] arr;

        if (split[0].trim().startsWith("addlijst")) { // Toevoegen lijst
            // Starts a series from a single list: [current, new, "null"] with onderzoekIndex 1
            // makes doNext open the new list and stop at the marker.
            if (parent.onderzoeken == null) {
                parent.onderzoeken = new String[3];
                parent.onderzoeken[0] = lstnaam;
                parent.onderzoeken[1] = split[1].trim();
                parent.onderzoeken[2] = "null";
                onderzoekIndex = 1;
            logger.debug("1 onderzoek na addlijst:\n"+Arrays.toString(parent.onderzoeken));
            } else {
                String[] tmp_ = parent.onderzoeken;

                // Example: [a, b, "null"] becomes [a, b, c, "null", null]. Entries are copied up
                // to the first "null" marker, then the new list and a fresh marker follow.
                parent.onderzoeken = new String[tmp_.length+2];
                for (i = 0; i < tmp_.length-1 && !tmp_[i].equals("null"); i++) {
                    parent.onderzoeken[i] = tmp_[i];
                }
                parent.onderzoeken[i++] = split[1].trim();
                parent.onderzoeken[i++] = "null";
            logger.debug("2 onderzoek na addlijst:\n"+Arrays.toString(parent.onderzoeken));
            }
        } else if (split[0].trim().startsWith("zetwaarde")) { // Vul waarde voor vraag
            arr = split[1].split("=");
            try {
                // Example: action "zetwaarde|vraag3=2" sets cell 2 to 2; a parse error is printed
                // and leaves answer unchanged.
                vraag = Integer.parseInt(arr[0].trim().replaceAll("vraag", ""));
                waarde = Integer.parseInt(arr[1].trim());
                answer[vraag-1] = waarde;
                if (logger.isDebugEnabled())
                    logger.debug("zetwaarde:"+vraag+" "+waarde+" gezet "+(answer[vraag-1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (split[0].trim().startsWith("zetvar")) { // Vul variabele
            arr = split[1].split("=");
            cdljava.pers.vars.zetvar(arr[0].trim(), arr[1].trim());
        } else if (split[0].trim().startsWith("schrijfvars")) { // Schrijf variabelen
            cdljava.pers.vars.schrijfvars();
        } else if (split[0].trim().startsWith("alert")) {
            utils.warn(this, Substitute(split[1]), "");
        }
        return ret;
    }


    /**
     * Shows question vraagnr: pushes it on the Terug route, renders plain lines as HTML and runs
     * command lines in order. A goto, $schrijftekst, $stop afname and the open-question types end
     * the method early. Past the last question it only shows Klaar.
     */
    private void leesvraag() {
        StringBuffer buffer;
        String[] arr;
        int i,k;
        String t, lower, switchVal;

        // Each question starts filling at the first choice; restoring saved answers below moves
        // this to 3.
        keuzeIndex = 1;

        if (vraagnr >= huidigeLijst.vragen.length)
        {
            // Clamped so that a jump past the end is handled the same as finishing the last
            // question.
            vraagnr = huidigeLijst.vragen.length;
            ready.setVisible(true);
            return;
        }

        routeterug[terugIndex++] = vraagnr;
        if (logger.isDebugEnabled()) logger.debug("leesvraag:\n"+huidigeLijst.vragen[vraagnr]);
        buffer = new StringBuffer("<html>");
        arr = huidigeLijst.vragen[vraagnr].split("\n");
        aantalLabel.setText((vraagnr+1)+"/"+huidigeLijst.aantalVragen+"               ");
        tx.setText("");
        // Clears the jump table so only a $goto on this question can fill it.
        for (i = 0; i < 11; i++) {
            gotoNext[i] = 0;
        }
        // A question with only its first line has no content and is passed straight to
        // volgendeVraag.
        if (arr.length == 1) {
            volgendeVraag();
            return;
        }

        // Index 0 of the split question, its first line, is never shown.
        for (i = 1; i < arr.length; i++) {

            t = arr[i].trim();
            if (t.startsWith("$") == false && t.startsWith("[") == false) {
                buffer.append(Substitute(t));
                buffer.append("<br>");
            } else {

                // opdrachten worden hoofdletterongevoelig herkend
                lower = t.toLowerCase();

                if (lower.startsWith("$conditie")) {
                    if (logger.isDebugEnabled())
                        logger.debug("conditie: "+vraagnr+"\t"+t); // DEBUG
                    // Parentheses split the line into the parts eval expects; the last part is the
                    // action.
                    String[] cond = t.split("[()]");
                    if (eval(cond)) {
                        String[] co = cond[cond.length-1].trim().split("[|]");
                        if (logger.isDebugEnabled())
                            logger.debug("conditie.opdracht: "+vraagnr + "\t-->"+co[0]+"\t==>"+co[1]);
                        if (co[0].trim().startsWith("goto") && !goingBack) {
                            vraagnr = Integer.parseInt(co[1].trim()) -1;
                            // A goto jump overwrites the entry just pushed for the skipped
                            // question with the one before it. Terug then returns to the question
                            // that led here, not to the question that was jumped over. On the
                            // first question there is none before it and the entry stays.
                            if (terugIndex > 1)
                                routeterug[terugIndex-1] = routeterug[terugIndex-2];
                            leesvraag();
                            return;
                        }
                        doOpdracht(co);
                    }
                } else if (lower.startsWith("$keuzen")) { // Voeg keuzen toe
                    // $keuzen replaces the response set with the following lines, at most nine. It
                    // also sets numberResponses on the shared leesLijst, so later questions keep
                    // this set until another $keuzen.
                    for (k = 1; k < huidigeLijst.numberResponses; k++) {
                        resp[k].setText("");
                        resp[k].setVisible(false);
                    }
                    huidigeLijst.numberResponses = 1;
                    i++;
                    for (k = 1; k < 10; k++, i++) {
                        if (i<arr.length) {
                            resp[k].setText(arr[i].trim());
                            resp[k].setVisible(true);
                            huidigeLijst.numberResponses++;
                        } else {
                            break;
                        }
                    }
                } else if (lower.startsWith("$picture") || lower.startsWith("[plaatje")) {
                    // "$picture " and "[plaatje " are both nine characters, so the path starts
                    // right after the keyword; a closing ']' is dropped.
                    String plaatje = t.substring(9, t.length()).trim();
                    if (plaatje.endsWith("]")) {
                        plaatje = plaatje.substring(0, plaatje.length()-1);
                    }
                    logger.debug("Plaatje: "+plaatje);
                    buffer.append("<img src=file:"+plaatje+">");
                } else if (lower.startsWith("$klaar")) { // Toon knop Klaar
                    ready.setVisible(true);
                } else if (lower.startsWith("$goto")) { // Vervolgvraag per antwoord

                    // Example: "$goto 0 5 0" sets gotoNext[1..3] to 0, 5 and 0, so answer 2 jumps
                    // to 1-based question 5; at most ten targets are read.
                    StringTokenizer st = new StringTokenizer(t, " ");

                    st.nextToken();
                    k = 1;
                    while (st.hasMoreTokens() && k < 11) {
                        gotoNext[k++] = Integer.parseInt(st.nextToken());
                    }
                } else if (lower.startsWith("$start tijdlimiet")) { // Toon progressbar
                    // Only one bar exists at a time. The limit is in seconds, and a malformed
                    // limit skips the line.
                    if (bar == null) {
                        StringTokenizer st = new StringTokenizer(t, " ");
                        int limiet;
                        st.nextToken();
                        st.nextToken();
                        try {
                            limiet = Integer.parseInt(st.nextToken());
                        } catch (Exception e) {
                            logger.error(e.getMessage()+" Vragenlijsten met fout in tijdslimiet: " +t);
                            continue;
                        }

                        bar = new ProgressBar(this, limiet);

                            try {
                                // The rest of the line, leading space included, is shown when time
                                // runs out; nothing after the limit leaves endMsg null.
                                bar.endMsg = st.nextToken("\n");
                            } catch (Exception e) {
                                logger.error(e.getMessage());
                                bar.endMsg = null;
                            }
                        respPanel.add(bar);
                        bar.setVisible(true);
                        // On the first question windowActivated starts the bar instead.
                        if (vraagnr != 0) {
                            bar.start();
                        }
                    }
                } else if (lower.startsWith("$stop tijdlimiet")) { // Verwijder progressbar
                    if (bar != null) {
                        bar.done = true;
                        respPanel.remove(bar);
                        bar = null;
                    }
                } else if (lower.startsWith("$stop afname")) { // Beëindig de afname
                    logger.debug("Stop afname...........");
                    allDone();
                    return;
                } else if (lower.startsWith("$zet")) { // Set selected text
                    // Format "$zet <word> 1|2 <text>": the rest of the line becomes the marker
                    // appended to the first or second selected answer.
                    StringTokenizer st = new StringTokenizer(t, " ");

                    st.nextToken();
                    st.nextToken();

                    switchVal = st.nextToken().trim();

                    if (switchVal.equals("1"))
                    {
                        this.selected1 = st.nextToken("\n");
                    } else if (switchVal.equals("2"))
                    {
                        this.selected2 = st.nextToken("\n");
                    }
                } else if (lower.startsWith("$aantalkeuzen") && vraagnr == 0) { // Bergt aantal te verwachten keuzen op
                    StringTokenizer st = new StringTokenizer(t, " ");
                    st.nextToken();
                    try {
                        aantalkeuzen = Integer.parseInt(st.nextToken());
                    } catch (Exception e) {
                        logger.error(e.getMessage()+ "Vragenlijsten met fout in $aantalkeuzen: " +t);
                        continue;
                    }
                    logger.debug("Aantalkeuzen: "+aantalkeuzen);
                } else if (lower.startsWith("$leegvars")) { // Leegt de variabelenverzameling
                    cdljava.pers.vars.leeg();
                    logger.debug("leegvars: ");
                } else if (lower.startsWith("$schrijfvars")) { // Schrijf variabelen
                    cdljava.pers.vars.schrijfvars();
                    logger.debug("schrijfvars: ");
                } else if (lower.startsWith("$schrijftekst")) { // Slaat de tekst op
                    // Stores the text, records answer 1 so the unanswered check passes, and moves
                    // on without showing this question.
                    schrijftext();
                    logger.debug("schrijftekst: ");
                    setAntwoord(1,1);
                    volgendeVraag();
                    return;
                } else if (lower.startsWith("$choice")) { // Invoer keuzebox
                    // Open-question types take the variable name after the first '|' (without one,
                    // the whole line) and let a do* builder replace the response panel. They
                    // return before openvraagVar is reset below.
                    openvraagVar = t.substring(t.indexOf('|')+1);
                    doChoice();
                    return;
                } else if (lower.startsWith("$radiobutton")) { // Invoer radiobuttons
                    openvraagVar = t.substring(t.indexOf('|')+1);
                    doRadioButtons();
                    return;
                } else if (lower.startsWith("$radiogroep")) { // Invoer radiogroep
                    openvraagVar = t.substring(t.indexOf('|')+1);
                    doRadioGroep();
                    return;
                } else if (lower.startsWith("$textarea")) { // Invoer textarea
                    openvraagVar = t.substring(t.indexOf('|')+1);
                    doTextArea();
                    return;
                } else if (lower.startsWith("$textfield")) { // Invoer TextField
                    openvraagVar = t.substring(t.indexOf('|')+1);
                    doTextField();
                    return;
                } else {
                    buffer.append(Substitute(t));
                    buffer.append("<br>");
                }
            }
        }

        buffer.append("</html>");
        tx.setText(buffer.toString());
        unSelect();
        // Restores the marks of a question answered before, after Terug or a resume; keuzeIndex 3
        // makes the next click start a fresh selection.
        if (getAntwoord(1) != 0) {
            keuzeIndex = 1;
            Select(getAntwoord(1));
            if (aantalkeuzen == 2 && getAntwoord(2) != 0) {
                keuzeIndex = 2;
                Select(getAntwoord(2));
            }
            keuzeIndex = 3;
        }
        // Only closed questions reach this point, so actionPerformed goes back to treating clicks
        // as button answers.
        openvraagVar = null;
        // Re-adds every response button, hidden ones included, because an open question may have
        // replaced them.
        respPanel.removeAll();
        for (i = 1; i < MAXANTWOORDEN; i++) {
            respPanel.add(resp[i]);
        }

        repaint();
    }



    /**
     * Shows a 20 by 50 text area below the question's non-command lines, prefilled with the stored
     * value; "...." counts as no value.
     */
    private void doTextArea() {
        StringBuffer    buffer;
        String[]		arr;
        int				i;
        String oldValue = cdljava.pers.vars.leesvar(openvraagVar.replaceAll("[|]", ""));
        oldValue = oldValue.replaceAll("<br>", "\n");

        JTextArea ta = new JTextArea(20,50);

        ta.setFont(font);
        ta.setBorder(titleBorder);
        if (!oldValue.equals("....")) {
            ta.setText(oldValue);
        }

        arr = huidigeLijst.vragen[vraagnr].split("\n");
        buffer = new StringBuffer("<html>");

        for (i = 1; i < arr.length; i++) {
            if (!arr[i].startsWith("$")) {
                buffer.append(arr[i]);
                buffer.append("<br>");
            }
        }
        buffer.append("</html>");

        respPanel.removeAll();
        respPanel.add(ta);
        tx.setText(Substitute(buffer.toString()));
        ta.requestFocus();
        repaint();
    }


    /**
     * Lines before $choice form the question text, command lines included. Each line after it
     * becomes a combo box option, and the stored value is selected again.
     */
    private void doChoice() {
        StringBuffer    buffer;
        String[]		arr;
        int				i;
        String oldValue = cdljava.pers.vars.leesvar(openvraagVar.replaceAll("[|]", ""));

        Vector keuzeVector = new Vector();
        arr = huidigeLijst.vragen[vraagnr].split("\n");
        buffer = new StringBuffer("<html>");

        for (i = 1; i < arr.length && !arr[i].toLowerCase().startsWith("$choice"); i++) {
            buffer.append(arr[i]);
            buffer.append("<br>");
        }
        buffer.append("</html>");

        for (i++; i < arr.length; i++) {
            keuzeVector.add(arr[i]);
        }

        JComboBox cb = new JComboBox(keuzeVector);

        cb.setFont(font);
        cb.setBorder(lineBorder);
        cb.setMaximumRowCount(keuzeVector.size());
        if (!oldValue.equals("....")) {
            cb.setSelectedItem(oldValue);
        }
        respPanel.removeAll();
        respPanel.add(cb);
        tx.setText(Substitute(buffer.toString()));

        repaint();
    }


    /**
     * Each line after $radiobutton becomes an ungrouped radio button, so several can be selected.
     * A button starts selected when its label occurs anywhere in the stored value, which
     * actionPerformed saves joined by '|'.
     */
    private void doRadioButtons() {
        StringBuffer    buffer;
        String[]		arr;
        int				i;
        String oldValue = cdljava.pers.vars.leesvar(openvraagVar.replaceAll("[|]", ""));

        arr = huidigeLijst.vragen[vraagnr].split("\n");
        buffer = new StringBuffer("<html>");

        for (i = 1; i < arr.length && !arr[i].toLowerCase().startsWith("$radiobutton"); i++) {
            if (!arr[i].startsWith("$")) {
                buffer.append(arr[i]);
                buffer.append("<br>");
            }
        }
        buffer.append("</html>");
        // momenteel alleen Radio buttons
        respPanel.removeAll();
        // Array size is the number of lines after the command line.
        JRadioButton[] rbs = new JRadioButton[arr.length - i - 1];

        for (int k = 0, l = i + 1; l < arr.length; k++, l++) {
            rbs[k] = new JRadioButton(arr[l]);
            if (oldValue.indexOf(arr[l]) > -1) {
                rbs[k].setSelected(true);
            }
            rbs[k].setFont(font);
            respPanel.add(rbs[k]);
        }
        tx.setText(Substitute(buffer.toString()));
        repaint();
    }


    /**
     * Same layout as doRadioButtons, but the buttons share a ButtonGroup so only one stays
     * selected; labels and stored value are trimmed before matching.
     */
    private void doRadioGroep() {
        StringBuffer    buffer;
        String[]		arr;
        int				i;
        String oldValue = cdljava.pers.vars.leesvar(openvraagVar.replaceAll("[|]", ""));

        arr = huidigeLijst.vragen[vraagnr].split("\n");
        buffer = new StringBuffer("<html>");

        for (i = 1; i < arr.length && !arr[i].toLowerCase().startsWith("$radiogroep"); i++) {
            if (!arr[i].startsWith("$")) {
                buffer.append(arr[i]);
                buffer.append("<br>");
            }
        }
        buffer.append("</html>");
        // momenteel alleen Radio buttons
        respPanel.removeAll();
        JRadioButton[] rbs = new JRadioButton[arr.length - i - 1];
        ButtonGroup buttonGroup = new ButtonGroup();

        for (int k = 0, l = i + 1; l < arr.length; k++, l++) {
            rbs[k] = new JRadioButton(arr[l]);
            if (oldValue.trim().indexOf(arr[l].trim()) > -1) {
                rbs[k].setSelected(true);
            }
            rbs[k].setFont(font);
            respPanel.add(rbs[k]);
            buttonGroup.add(rbs[k]);
        }
        tx.setText(Substitute(buffer.toString()));
        repaint();
    }


    /**
     * Single-line form of doTextArea. The field sits at the top of a BorderLayout panel so it
     * keeps its own height, which is why actionPerformed unwraps JPanels.
     */
    private void doTextField() {
        StringBuffer    buffer;
        String[]		arr;
        int				i;
        String oldValue = cdljava.pers.vars.leesvar(openvraagVar.replaceAll("[|]", ""));
        oldValue = oldValue.replaceAll("<br>", "\n");

        JPanel p = new JPanel(new BorderLayout());
        JTextField tf = new JTextField(50);
        p.add(tf, BorderLayout.NORTH);
        tf.setFont(font);
        tf.setBorder(titleBorder);

        respPanel.removeAll();
        respPanel.add(p);

        if (!oldValue.equals("....")) {
            tf.setText(oldValue);
        }

        arr = huidigeLijst.vragen[vraagnr].split("\n");
        buffer = new StringBuffer("<html>");

        for (i = 1; i < arr.length; i++) {
            if (!arr[i].startsWith("$")) {
                buffer.append(arr[i]);
                buffer.append("<br>");
            }
        }
        buffer.append("</html>");

        tx.setText(Substitute(buffer.toString()));
        tf.requestFocus();
        repaint();
    }


    /**
     * Clears marks, borders and selection on buttons 1..numberResponses-1 by removing selected1
     * and selected2 from the labels; the html wrapper added by Select stays in place.
     */
    private void unSelect()
    {
        int k;
        String txt;

        for (k = 1; k < huidigeLijst.numberResponses; k++) {
            txt = resp[k].getText().replace(selected1,"").replace(selected2,"");
            resp[k].setText(txt);
            resp[k].setBorder(noBorder);
            resp[k].setBorderPainted(false);
            resp[k].setSelected(false);
        }
    }


    /**
     * Time-limit bar with range 0..length seconds. A thread counts up once per second, shows the
     * remaining seconds in tijdLabel, and ends the list through allDone at the limit; setting done
     * stops the thread at its next tick.
     */
    class ProgressBar extends JProgressBar
    {
        String endMsg = null;

        int		lengthTask = 0;
        int		actueleTijd = 0;
        boolean	done = false;
        ndLijst huidigeLijst;
        ActualTimer timer;

        public ProgressBar(ndLijst huidigeLijst, int length) 	{

            super(0, length);
            this.setBorderPainted(true);
            this.setForeground(Color.lightGray );
            this.lengthTask = length;
            this.huidigeLijst = huidigeLijst;
            // Shown full until the first tick; from then on its value is the elapsed seconds.
            this.setValue(length);
            this.setStringPainted(false);
            timer = new ActualTimer();

        }


        /**
         * Does nothing once done is set.
         */
        public void start() {
            if (done == false) timer.start();
        }


        class ActualTimer extends Thread {

            ActualTimer() {
                super("ActualTimer");
            }

            public void run() {

                while (done == false) {
                    try {
                        sleep(1000);

                        // Example: with a limit of 60, after 45 ticks the label shows 15 seconds
                        // left.
                        actueleTijd++;
                        ProgressBar.this.setValue(actueleTijd);
                        tijdLabel.setText(" Beschikbare tijd: "+
                                (lengthTask-actueleTijd)+" seconden ");
                        // At the limit the thread stops itself, shows endMsg if one was given, and
                        // finishes the list.
                        if (actueleTijd >= lengthTask) {
                            done = true;
                            if (endMsg != null) {
                                utils.warn(huidigeLijst, endMsg, "Einde test");
                            }
                            tijdLabel.setText("");
                            ProgressBar.this.huidigeLijst.allDone();
                        }

                    } catch (InterruptedException ie)
                    {
                        logger.error(ie.getMessage());
                    }
                }
            }
        }


    } // class ProgressBar


}
