/*
 * Starts the maze test either as an applet or standalone, showing a small panel with Start, Help
 * and (standalone only) Stop buttons. Start hides the panel, builds and initialises a do_doolhof,
 * and passes it to a personalia form, either the shared one from cdljava or a new one, as the
 * frame to continue with. The static frame fr hosts the panel in both standalone entry points.
 * pers and pad are read later by do_doolhof.rapporteer.
 */
package com.velrevo.doolhoven;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class doolhoven extends JApplet implements ActionListener
{
    String version = "Doolhoven 3.0a";
    boolean standAlone = false;
    /**
     * Shared by main and the cdljava constructor. The applet-only path never adds the panel to it.
     */
    static frame fr = new frame("Doolhoven");
    ndPersonalia pers = null;
    do_doolhof dodo = null;
    JButton Start = null;
    JButton Stop = null;
    JButton Help = null;
    String pad = null;
    cdljava cdl= null;
    Image Buro;
    
    public doolhoven()
    {
    }
    
    /**
     * Entry used when embedded in cdljava. Setting noexit means Stop disposes the frame instead of
     * ending the JVM, and pad, taken from cdljava.datapad, is what rapporteer checks before
     * showing its result dialog.
     */
    public doolhoven(cdljava cdl)
    {
        this.cdl=cdl;
        pad = cdljava.datapad;
        fr.noexit = true;
        fr.setSize(640, 240);
        fr.getContentPane().add("Center", this);
        standAlone = true;
        init();
        fr.BepaalMidden();
        fr.setVisible(true);
    }
    
    public static void main(String[] args)
    {
        new utils().init();
        fr.setSize(640, 240);
        doolhoven applet_doolhoven = new doolhoven();
        fr.getContentPane().add("Center", applet_doolhoven);
        applet_doolhoven.standAlone = true;
        applet_doolhoven.init();
        fr.BepaalMidden();
        fr.setVisible(true);
    }
    
    /**
     * Standalone there is no browser stub for JApplet.getCodeBase, so a bare file: URL is returned
     * and image paths resolve relative to the working directory. Any failure returns null.
     */
    public URL getCodeBase()
    {
        URL url = null;
        
        try
        {
            if(standAlone)
            {
                url = new URL("file:");
            }
            else
            {
                url = super.getCodeBase();
            }
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        
        return url;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if(evt.getSource().equals(Start))
        {
            setVisible(false);
            dodo = new do_doolhof(this);
            dodo.init();
            if(this.cdl!=null)
            {
                // The shared personalia form is emptied and pointed at the new maze window, so
                // earlier answers are not reused.
                pers=cdljava.pers;
                pers.leeg();
                pers.nextframe=dodo;
                pers.setVisible(true);
            }
            else
            {
                pers = new ndPersonalia(fr, standAlone, pad,dodo,false);
                pers.setVisible(true);
            }
        }
        else
        if(evt.getSource().equals(Stop))
        {
            if(dodo != null)
            {
                dodo.dispose();
            }
            
            if(standAlone)
            {
                // noexit is false only on the main path, since the cdljava constructor sets it to
                // true.
                if(!fr.noexit)
                {
                    System.exit(0);
                }
                else
                {
                    fr.dispose();
                }
            }
        }
        else
        if(evt.getSource().equals(Help))
        {
            new ndInfo(null,"/help/nl/doolhof.help").setVisible(true);
        }
    }
    
    public void init()
    {
        setSize(320, 240);
        if(!standAlone)
        {
            // As an applet, the image is loaded relative to the code base; standalone, the path is
            // relative to the working directory.
            Buro = getImage(getCodeBase(), "pics/tester.gif");
        }   
        else
        {
            Buro = Toolkit.getDefaultToolkit().getImage("pics/tester.gif");
        }
        Start = new JButton("Start");
            Start.addActionListener(this);
            Stop = new JButton("Stop");
            Stop.addActionListener(this);
            Help = new JButton("Help");
            Help.addActionListener(this);
        
        JPanel panel = new JPanel();
        panel.setBackground(Color.lightGray);
        
        panel.add(Start);
        
        if(standAlone)
        {
            panel.add(Stop);
        }
        
        panel.add(Help);
        
        
        
        getContentPane().setBackground(Color.lightGray);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("South", panel);

        // The heading image URL is built from getCodeBase, so standalone it becomes
        // file:pics/tester.gif.
        getContentPane().add(new JLabel("<html><h1><img src=\""+getCodeBase()+"pics/tester.gif\">"+version+"</h1></html>"), "North");
    }
    
    /**
     * Applet lifecycle stop closes any open maze window so it does not outlive the page.
     */
    public void stop()
    {
        if(dodo != null)
        {
            dodo.dispose();
        }
    }
}
