/*
 * Builds a form with one labelled text field per scale of the Key of the current list. On Klaar it
 * writes one score line for the current client and saves it, runs classification when element[4]
 * of the list is not blank, and moves on with doNext. Cancel only closes the window.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class factorscores extends TesterFrame
{
    Button klaar = new Button("Klaar");
    Button cancel = new Button("Cancel");
    Vector tfV = new Vector();
    ndLijst parent;
    Key key;

    public factorscores(ndLijst ctrl)
    {
        parent = ctrl;
        noexit=true;
        setTitle(" Factorscores " + parent.huidigeLijst.lstnaam);
        init();
    }
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(klaar))
        {
            StringBuffer sb = new StringBuffer("score " );
            sb.append(parent.huidigeLijst.lstnaam);
	    sb.append(" : ");
	    if (cdljava.pers!=null)
	    {
		// The score is logged and saved only when a personalia record exists. doClass and doNext
		// still run without one.
		parent.parent.logfile("Factorscores :\t"
                            + parent.huidigeLijst.lstnaam
                            + " \tclient:\t "
                            + cdljava.pers.getNVGK());
	
		// The fields follow the order of the scales, and an empty field is written as -1. Example:
		// the entries "12", "" and "7" give "score L : 12 -1 7 " followed by the line separator.
		for (int i = 0; i < key.size(); i++)
		{
            	   if (((TextField)tfV.elementAt(i)).getText().length() != 0)
            	    {
                	sb.append(((TextField)tfV.elementAt(i)).getText());
               		sb.append(' ');
           	    }
           	    else
               		sb.append("-1 ");
       	    	}
       
               sb.append(System.getProperty("line.separator"));	
               // The buffer is cleared first so that saveData stores only this score line.
               cdljava.pers.databuffer.setLength(0);

               cdljava.pers.databuffer.append(sb.toString());
               cdljava.pers.saveData();
	}
            
            // Classification runs before doNext moves on to the next list.
            if (parent.huidigeLijst.element[4].trim().length() > 0) parent.doClass();
            parent.doNext();
            dispose();
        }
        if (e.getSource().equals(cancel))
        {
            dispose();
        }
    }
    public void init()
    {
        setSize(Constants.WIDTH, Constants.HEIGHT);
        this.getContentPane().setBackground(cdljava.opt.getBGColor());
        klaar.addActionListener(this);
        cancel.addActionListener(this);

        Panel p2 = new Panel();
        p2.setLayout(new FlowLayout());
        p2.add(klaar);
        p2.add(cancel);

        this.getContentPane().setLayout(new BorderLayout());

        Panel p1 = new Panel();
        // The grid has two columns, so each scale takes one row, with its label on the left and
        // its field on the right.
        p1.setLayout(new GridLayout(0, 2));
        key = new Key(parent.huidigeLijst);

        for (int i=0;i<key.size();i++)
        {
            p1.add(new Label(key.schalen[i],Label.RIGHT));
            TextField tf = new TextField(10);
            tfV.addElement(tf);
            p1.add(tf);
        }

        this.getContentPane().add(p1, BorderLayout.CENTER);
        this.getContentPane().add(p2, BorderLayout.SOUTH);
        this.pack();
        bepaalMidden();

        ((TextField)tfV.elementAt(0)).requestFocus();
    }
}
