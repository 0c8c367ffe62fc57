/*
 * Starts the finger-tapping test either as an applet or as a standalone window inside the shared
 * static frame fr. init first calls leesparm, which loads the localised ft.prm text file into
 * lijst; those lines label the buttons here and supply the prompt and report texts used by
 * do_fingertapping. Standalone callers must set m_fStandAlone before init, because it decides
 * whether files come from disk or from the code base and whether a Stop button is added. Start
 * opens a new test window, Stop exits or closes the frame, Help shows ft.help and About shows an
 * about box.
 */
package com.velrevo.fingertapping;

import com.velrevo.util.OKDialog;
import com.velrevo.util.aboutTester;
import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

public class fingertapping extends Applet implements ActionListener
{
    Image Buro;
    MediaTracker LoadImage;

    Button Start=null;
    Button Stop=null;
    Button Help=null;
    Button About=null;

    do_fingertapping doft=null;

    boolean m_fStandAlone=false;
    /**
     * Shared flag read by Stop: false lets it end the JVM, while true makes it only close the
     * frame, as when this class is created with a path.
     */
    static boolean noexit=false;

    static frame fr=new frame("Fingertapping");

    /**
     * Path passed on to ndPersonalia; when it is set, the test window also skips its results
     * dialog.
     */
    String pad=null;

    /**
     * Holds up to 40 lines of ft.prm; indices 0 to 3 label the buttons and the test window reads
     * the higher ones. Entries past the end of a short file stay null.
     */
    String[] lijst=new String[40];
    /**
     * Locale-specific folder, for example "help/en/" for English, from which ft.prm and ft.help
     * are loaded.
     */
    String helpdir=String.valueOf(new StringBuffer(
                          "help").append("/").append(Locale.getDefault().getLanguage()).append("/"));

    //standalone program
    public static void main(String[] args)
    {
        fingertapping app=new fingertapping();
        fr.setSize(640,240);
        fr.add("Center",app);
        // Must be set before init so that leesparm reads from disk and the Stop button is added.
        app.m_fStandAlone=true;
        app.init();
        app.start();
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame on screen; for a 1280 by 1024 screen and a 640 by 240 frame the origin
        // is (320, 392).
        fr.setBounds(d.width/2-fr.getSize().width/2,d.height/2-fr.getSize().height/2 ,
                            fr.getSize().width,fr.getSize().height);
        fr.setVisible(true);
    }

  /**
    * Draws the title and the logo image
  *
  * @param g Graphics surface
    */
    public void paint(Graphics g)
    {
        setBackground(Color.lightGray);
        g.setColor(Color.black);
        Font old=g.getFont();
        Font font=new Font("TimesRoman",Font.PLAIN,34);
        g.setFont(font);
        FontMetrics FM=g.getFontMetrics(font);
        // The title is centred around x=320, half of the 640-pixel frame width.
        g.drawString("fingertapping",320-FM.stringWidth("Fingertapping")/2,105);
        g.setFont(old);
        // If the logo failed to load, only the title is drawn.
        if (LoadImage.isErrorAny())
            return;
        g.drawImage(Buro,0,0,this);
    }

    //Main constructor
    public fingertapping()
    {
    }

    //Runs in its own window, using the given path for personal data
    public fingertapping(String path)
    {
        pad=path;
        // A SecurityException anywhere in this setup is swallowed, and the frame keeps whatever
        // steps had already run.
        try
        {
            System.getProperty("user.dir");
            noexit=true;
            fr.setSize(640,240);
            fr.add("Center",this);
            m_fStandAlone=true;
            init();
            start();
            Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
            fr.setBounds(d.width/2-fr.getSize().width/2,d.height/2-fr.getSize().height/2 ,
                            fr.getSize().width,fr.getSize().height);
            fr.setVisible(true);
        }
        catch(SecurityException e)
        {
        }
    }

    public void stop()
    {
        // Closes the open test window, if any, when the applet stops.
        if (doft!=null) doft.dispose();
        Runtime.getRuntime().gc();
    }

  /**
    * Returns appletinfo with the name, author and copyright
    *
  *
  * @return    appletInfo - the appletInfo string
    */
    public String getAppletInfo()
    {
        return "Name: fingertapping\r\n" + "Author:Jan Jansen\r\n" + "Copyright: 1999 Example Software";
    }

    /**
     * Reads ft.prm from the code base URL as an applet, or from a relative file when standalone.
     * Any failure prints the message, shows a dialog and exits with status 1, so lijst is filled
     * only after a successful read.
     */
    void leesparm()
    {
        StringBuffer parm = null;
        try
        {
            if(!m_fStandAlone)
            {
                try
                {
                    URL url = new URL(getCodeBase(),String.valueOf(helpdir).concat("ft.prm"));
                    parm = utils.readFile(url);
                }
                catch(MalformedURLException malformedurlexception)
                {
                    System.out.println("ft.prm not found\n".concat(String.valueOf(malformedurlexception.getMessage())));
                    new OKDialog(fr, "ft.prm not found, program will stop");
                    System.exit(1);
                }
            } else
            {
                parm = utils.readFile(new File(String.valueOf(helpdir).concat("ft.prm")));
            }
        }
        catch(Exception exception)
        {
            System.out.println("ft.prm not found\n".concat(String.valueOf(exception.getMessage())));
            new OKDialog(fr, "ft.prm not found, program will stop");
            System.exit(1);
        }
        // StringTokenizer skips empty tokens, so blank lines in ft.prm take no index and later
        // lines move up; each kept line is trimmed.
        StringTokenizer st = new StringTokenizer(parm.toString(),"\n");
        for(int i=0; i<40 && st.hasMoreTokens(); i++)
        {
            lijst[i]=st.nextToken().trim();
        }
    }

    public void init()
    {
        leesparm();
        setBackground(Color.lightGray);
        LoadImage=new MediaTracker(this);
        if(!m_fStandAlone)
            Buro=getImage(getCodeBase(),"pics/tester.gif");
        else
            Buro=Toolkit.getDefaultToolkit().getImage("pics/tester.gif");

        LoadImage.addImage(Buro,0);
        try
        {
            // Blocks until the logo finishes loading; if interrupted, init returns before any
            // button is created.
            LoadImage.waitForID(0);
        }
        catch(InterruptedException e)
        {
            System.out.println(e.getMessage());
            return;
        }
        LoadImage.checkID(1,true);
        setSize(200,200);

        // The button labels are the first four ft.prm lines.
        Start=new Button(lijst[0]);
        Start.addActionListener(this);

        Stop=new Button(lijst[1]);
        Stop.addActionListener(this);

        Help=new Button(lijst[2]);
        Help.addActionListener(this);

        About=new Button(lijst[3]);
        About.addActionListener(this);

        setLayout(new BorderLayout());

        Panel p = new Panel();
        p.add(Start);
        // Stop is offered only when standalone.
        if(m_fStandAlone)
            p.add(Stop);
        p.add(Help);
        p.add(About);
        add("South",p);
    }

  /**
    * Action listener which responds to the Start, Stop, Help and About buttons
    *
    * @param event The action event
  *
  * @see         java.awt.event.ActionEvent source getSource()
  * @see         java.awt.event.ActionListener
    */
    public void actionPerformed(ActionEvent event)
    {
        // Each Start press builds a new test window, and doft keeps only the latest one for stop
        // to dispose.
        if(event.getSource().equals(Start))
        {
            doft=new do_fingertapping(this);

        } else
        if(event.getSource().equals(Stop))
        {
            // Stop ends the JVM unless noexit is set; in that case only the shared frame is
            // closed.
            if(!noexit)
                System.exit(0);
            else
                fr.dispose();
        } else
        if(event.getSource().equals(Help))
        {
            // Help text comes from the code base as an applet and from a local path when
            // standalone, both under helpdir.
            if(!m_fStandAlone)
            {
            	ndInfo ndinfo = new ndInfo(null,getCodeBase(),"/".concat(helpdir).concat("ft.help"),"Ok");
                ndinfo.show();
            } else
            {
            	ndInfo ndinfo = new ndInfo(null,"/".concat(helpdir).concat("ft.help"));
                ndinfo.show();
            }
        } else
        if(event.getSource().equals(About))
        {
        	new aboutTester(fr);
        }
    }
}
