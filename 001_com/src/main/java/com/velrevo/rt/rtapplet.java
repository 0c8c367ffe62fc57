/*
 * Presents the reaction-time test's start panel, either as an applet or inside the shared static
 * frame fr for the standalone program and the control centre. Start reads the series length from
 * the text field, builds a hidden do_rt for it and hands it to a personalia form as the frame that
 * follows. The warning checkbox is read later by do_rt while trials run. Stop closes the current
 * test and then either exits the JVM or only disposes the frame, depending on fr.noexit.
 * isStandalone must be set before init, since init and getCodeBase both read it.
 */
package com.velrevo.rt;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * In the ComputerDatabaseLab the CONTROL CENTER is implemented as a frame.
 * There it should be possible to start the java test from within the frame.
 *
 */
public class rtapplet extends JApplet
    implements  ActionListener
{
    boolean     isStandalone=false;
    static boolean noexit=false;

    static  String  version="Reactietijd Test 3.0a";

    // centraal frame voor zowel applet als applicatie
    static TesterFrame fr=new TesterFrame(version);

    /**
     * Personalia form shown before the test; do_rt later asks it for the path where results are
     * saved.
     */
    ndPersonalia    pers=null;
    JButton         Start=null;
    JButton         Stop=null;
    JButton         Help=null;
    /**
     * Checked by default; do_rt reads it at every trial and again for the report.
     */
    JCheckBox       waarschuwing=new JCheckBox("Met waarschuwing ",true);

    /**
     * Voorzie in een veld om het aantal aanbiedingen te kunnen variëren.
     * 
     */

    do_rt           rt=null;
    JLabel          label1=new JLabel("Aantal aanbiedingen",SwingConstants.LEFT);
    JTextField      tf=new JTextField("25");
    /**
     * Default series length, and the fallback for unusable input.
     */
    int             MAXaantal=25;

    String  pad=null;
    /**
     * Non-null only when started from the control centre; do_rt then skips its result dialog.
     */
    cdljava     cdl=null;

    public rtapplet()
    {
    }

    /**
     * Same setup as main, but noexit is set so Stop disposes the frame instead of ending the
     * program.
     */
    public rtapplet(cdljava ccc)    // running in the ControlCenter
    {
        cdl=ccc; pad=cdljava.datapad;       // remember controlcenter, remember datapath
        try
        {
            System.getProperty("user.dir");

            fr.noexit=true;
        
            fr.setSize(640,240);
            fr.setLayout(new BorderLayout());
            fr.getContentPane().add("Center",rtapplet.this);
        
            isStandalone=true; 
            init();
            fr.bepaalMidden();
            fr.setVisible(true);
        }
        catch (SecurityException e)
        {
          e.printStackTrace();  
        }
    }

    public static void main(String[] args)
    {
        rtapplet applicatie=new rtapplet();
    
        fr.setSize(640,240);
        fr.getContentPane().add("Center",applicatie);

        applicatie.isStandalone=true;

        applicatie.init();

        fr.bepaalMidden();
        fr.setVisible(true);
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource().equals(Start))
        {
            
            try
            {
                // Non-numeric text falls back to 25.
                MAXaantal=Integer.parseInt(tf.getText());
            }
            catch (NumberFormatException n) { MAXaantal=25;}

            // Out-of-range counts also fall back to 25; e.g. "60" or "0" gives 25. The upper bound
            // matches the 50 slots of do_rt's time array.
            if ((MAXaantal<1) || (MAXaantal>50)) MAXaantal=25;

        
            // The test window starts hidden; the personalia form opens it as its next frame.
            rt=new do_rt(this,MAXaantal);      // deze maakt zijn eigen window
        
            if (cdl!=null)
            {
                // Inside the control centre the shared form is reused, emptied first with leeg.
                pers=cdljava.pers;
                pers.leeg();
                pers.nextframe=rt;
                pers.setVisible(true);
            }
            else
            {
                pers=new ndPersonalia(fr,isStandalone,pad,rt,false);
                pers.setVisible(true);
            }
        }
        else if (evt.getSource().equals(Stop))
        {
            if (rt!=null) rt.dispose();
            if (isStandalone) 
            {
                // Exits only on the main path, where noexit stays false.
                if (!fr.noexit) System.exit(0);
                else fr.dispose();
            }
        }
        else if (evt.getSource().equals(Help))
        {
            new ndInfo(null, "/help/nl/rt.help").setVisible(true);
        }
    }

    public String getAppletInfo()
    {
        return "Name: Reaction time task \r\n" +
            "Author: pieter voorbeeld\r\n" +
            "(C) 2000 voorbeeldbureau\r\n";
    }

    /**
     * Standalone runs get a bare file: URL instead of the applet's code base; if building it
     * fails, the error is logged and null is returned.
     */
    public URL getCodeBase()
    {
        URL url=null;
        try
        {
            if (isStandalone)
            {
                url= new URL("file:");
            }
            else
            {
                url = super.getCodeBase();
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return url;
    }

    public void init()
    {   
        this.getContentPane().setBackground(Color.lightGray);
        this.getContentPane().setLayout(new BorderLayout());

        Start=new JButton("Start");
        Stop=new JButton("Stop");
        Help=new JButton("Help");
        
        Start.addActionListener(this);
        Stop.addActionListener(this);
        Help.addActionListener(this);

        JPanel p=new JPanel();
        p.setBackground(Color.LIGHT_GRAY);
        
        p.add(waarschuwing);
        p.add(Start);
        // The Stop button is offered only outside the browser.
        if (isStandalone) p.add(Stop);
        p.add(Help);
        p.add(label1);
        p.add(tf);

        this.getContentPane().add("South",p);

        // The header is an HTML label whose image path is built from getCodeBase.
        this.getContentPane().add(
                                                new JLabel(
                                                        "<html><h1><img src=\""+getCodeBase()+"pics/tester.gif\">"
                                                        +version
                                                        +"</h1></html>"
                                                        )
                                                ,"North");

        this.setVisible(true);
    }
}
