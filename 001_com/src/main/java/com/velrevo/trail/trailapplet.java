/*
 * Presents the trail-making test's start panel, either as an applet or inside the shared static
 * frame fr for the standalone program and the control centre. init first loads help/nl/trail.prm,
 * from the code base URL in applet mode or from the local file system otherwise, and splits it on
 * '#' into up to six text blocks in info. Start builds a do_trail, wraps it in an instruction
 * dialog holding info[0], and shows a personalia form whose next frame is that dialog, so the
 * participant sees the form, then the instructions, then the test. Stop closes the test and exits
 * or disposes the frame according to fr.noexit.
 */
package com.velrevo.trail;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * In the ComputerDatabaseLab the CONTROL CENTER is implemented as a frame.
 * There it should be possible to start the java test from within the frame.
 *
 */
public class trailapplet extends JApplet
    implements  ActionListener
{
    boolean     isStandalone=false;
    static  String  version="   Trail Making Test 3.0a";

    static boolean noexit=false;

    // centraal frame voor zowel applet als applicatie
    static TesterFrame fr=new TesterFrame(version);

    ndPersonalia    pers=null;
    JButton         Start=null;
    JButton         Stop=null;
    JButton         Help=null;

    do_trail        trail=null;

    /**
     * Text blocks from trail.prm in file order. Entries stay null when the file has fewer blocks
     * or cannot be read; this class only reads info[0].
     */
    StringBuffer    info[]=new StringBuffer[6];

    String pad=null;
    cdljava cdl=null;
    
    public trailapplet()
    {
    }
    
    /**
     * Control-centre entry: remembers the data path and sets noexit, so Stop disposes the frame
     * rather than ending the program.
     */
    public trailapplet(cdljava ccc)     // running in the ControlCenter
    {
        cdl=ccc; pad=cdljava.datapad;       // remember controlcenter, remember datapath
        try
        {
            System.getProperty("user.dir");
            String[] par=new String[0];     // geen pars...
            
            fr.noexit=true;
        
            fr.setSize(640,240);
            fr.getContentPane().add("Center",this);
        
            // Must precede init, so that leesfile reads the local file and the Stop button is
            // added.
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

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource().equals(Start))
        {
        
            // The instruction dialog is owned by the new test frame, carries the first block of
            // trail.prm and is closed with a Start button.
            trail = new do_trail(this);
            ndInfo in=new ndInfo(trail,"Instrcutie",info[0],"Start");
        
            if (cdl!=null)
            {
                // Inside the control centre the shared personalia form is reused, emptied first
                // with leeg.
                pers=cdljava.pers;
                pers.leeg();
                pers.nextframe=in;
                pers.setVisible(true);
            }
            else
            {
                // Otherwise a new form is made in fr with the data path pad, which is null unless
                // the control centre supplied it.
                pers=new ndPersonalia(fr,isStandalone,pad,in,false);
            }
            pers.setVisible(true);
        }
        else if (evt.getSource().equals(Stop))
        {
            if (trail!=null) trail.dispose();
            if (isStandalone)
            {
                // Exits only on the main path, where noexit stays false.
                if (!fr.noexit) System.exit(0);
                else fr.dispose();
            }
        }
        else if (evt.getSource().equals(Help))
        {
            new ndInfo(this, "/help/nl/trail.help").setVisible(true);
        }
    }

    public void init() 
    {
        // Runs first and depends on isStandalone; a failure only shows a message, and init
        // continues with the info entries left null.
        leesfile();
        
        // Font size scales with fr.dimension.width relative to 640; e.g. a width of 1280 gives 20
        // points.
        setFont(new Font("TimesRoman",Font.PLAIN,10*fr.dimension.width/640));

        // deze window mag niet geresized worden
        fr.setResizable(false);
        
        this.getContentPane().setBackground(Color.lightGray);
        this.getContentPane().setLayout(new BorderLayout());

        Start=new JButton("Start");
        Stop=new JButton("Stop");
        Help=new JButton("Help");
            
        Start.addActionListener(this);
        Stop.addActionListener(this);
        Help.addActionListener(this);
 
        JPanel p=new JPanel();
        p.setBackground(Color.lightGray);
        
        p.add(Start);
        // The Stop button is offered only outside the browser.
        if (isStandalone) p.add(Stop);
        p.add(Help);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add("South",p);

        this.getContentPane().add(
                                                new JLabel(
                                                        "<html><h1><img src=\""+getCodeBase()+"pics/tester.gif\">"
                                                        +version
                                                        +"</h1></html>"
                                                        )
                                                ,"North");
        this.setVisible(true);
    }

    /**
     * Fills info from trail.prm; on an unreadable file it shows a dialog and returns without
     * touching info.
     */
    void leesfile()
    {
        StringBuffer fs=new StringBuffer();
        
        try
        {
            InputStream dis;

            if (!isStandalone)
            {
                try
                {
                    // In applet mode the file is resolved against the code base.
                    URL url = new URL(getCodeBase(), "help/nl/trail.prm");

                    dis = url.openStream();
                }
                catch (MalformedURLException m) 
                {
                    System.out.println("trail.prm not found\n"+m.getMessage());
                    JOptionPane.showMessageDialog(fr,"trail.prm not found");
                    return;    
                }
            }
            else
            {
                // A relative path, so standalone runs look for it under the working directory.
                dis=new FileInputStream(new File("help/nl/trail.prm"));
            }
            
            int c;
            // Reads byte by byte, turning each byte into one char.
            while ((c=dis.read())!=-1)
            {
                fs.append((char)c);
            }
            dis.close();
        }
        catch (IOException e)
        {
            System.out.println("trail.prm not found\n"+e.getMessage());
            JOptionPane.showMessageDialog(fr,"trail.prm not found");
            return;
        }
        
        // parse data
        
        StringTokenizer st1=new StringTokenizer(fs.toString(),"#");

        // StringTokenizer skips empty tokens, so "a##b" yields two blocks, not three; text after
        // the sixth block is ignored.
        if (st1.hasMoreTokens()) info[0]=new StringBuffer(st1.nextToken());
        if (st1.hasMoreTokens()) info[1]=new StringBuffer(st1.nextToken());
        if (st1.hasMoreTokens()) info[2]=new StringBuffer(st1.nextToken());
        if (st1.hasMoreTokens()) info[3]=new StringBuffer(st1.nextToken());
        if (st1.hasMoreTokens()) info[4]=new StringBuffer(st1.nextToken());
        if (st1.hasMoreTokens()) info[5]=new StringBuffer(st1.nextToken());
    }

    /**
     * Standalone entry: noexit stays false, so Stop ends the program.
     */
    public static void main(String[] args)
    {
        trailapplet applicatie=new trailapplet();
           
        fr.setSize(640,240);
        fr.getContentPane().add("Center",applicatie);

        applicatie.isStandalone=true;

        applicatie.init();

        fr.bepaalMidden();
        fr.setVisible(true);
    }
}
