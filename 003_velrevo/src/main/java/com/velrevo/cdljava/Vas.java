package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;

/**
 * Visual analogue scale: one slider from 0 to 100 per question of the list. Klaar stores the
 * values as "vasitems <lijst> 1: v1 v2 ..." and, when field 4 names a class after "vas", starts
 * that class the way ndLijst.doClass does.
 */
public class Vas extends TesterFrame {
    JButton klaar = new JButton("Klaar");
    JSlider[] schuif;
    cdljava parent;
    leesLijst lijst;
    ndLijst caller;

    public Vas(cdljava parent, leesLijst lijst, ndLijst caller) {
        super(lijst.lstnaam);
        this.parent = parent;
        this.lijst = lijst;
        this.caller = caller;
        noexit = true;
        init();
    }

    public void actionPerformed(ActionEvent e) {
        // Hidden first, then disposed only after the next list has been started.
        setVisible(false);
        StringBuffer buffer = new StringBuffer("vasitems " + lijst.lstnaam + " 1:");
        for (int i = 0; i < schuif.length; i++) {
            buffer.append(" " + schuif[i].getValue());
        }
        buffer.append("\n");

        parent.logfile("Testafname:\t"+ lijst.lstnaam+
                "\tclient:\t"+cdljava.pers.getNVGK()+
                (ndOptions.opt.snellestand?"\tfalse":"\ttrue"));

        // The buffer is emptied first, so saveData sees only this vasitems line.
        cdljava.pers.databuffer.setLength(0);
        cdljava.pers.databuffer.append(buffer);
        cdljava.pers.saveData();

        // "vas <class>": doClass starts the class named in element[4], so the word vas is dropped.
        String module = lijst.element[4].trim().substring(3).trim();
        if (module.length() > 0) {
            // Written back into the shared list because doClass reads the class name from
            // element[4].
            lijst.element[4] = module;
            caller.doClass();
        }
        caller.doNext();
        dispose();
    }

    public void init() {
        klaar.addActionListener(this);
        klaar.setFont(parent.font);
        JPanel vragen = new JPanel(new GridLayout(0, 1));
        vragen.setBackground(cdljava.opt.getBGColor());
        // A list without questions gives no sliders and a vasitems line with no values.
        int n = lijst.vragen == null ? 0 : lijst.vragen.length;
        schuif = new JSlider[n];
        for (int i = 0; i < n; i++) {
            // Line 0 of a question is its header; the lines after it are the text.
            JLabel vraag = new JLabel("<html>" + lijst.vragen[i].substring(
                    lijst.vragen[i].indexOf('\n') + 1).trim().replaceAll("\n", "<br>") + "</html>");
            vraag.setFont(parent.font);
            vragen.add(vraag);
            // Range 0 to 100, starting in the middle at 50.
            schuif[i] = new JSlider(0, 100, 50);
            schuif[i].setBackground(cdljava.opt.getBGColor());
            // The first and last answer of the list name the two ends of the scale.
            if (lijst.resp != null && lijst.resp.length > 2) {
                Hashtable ends = new Hashtable();
                ends.put(Integer.valueOf(0), new JLabel(lijst.resp[1]));
                ends.put(Integer.valueOf(100), new JLabel(lijst.resp[lijst.resp.length - 1]));
                schuif[i].setLabelTable(ends);
                schuif[i].setPaintLabels(true);
            }
            vragen.add(schuif[i]);
        }
        this.getContentPane().setBackground(cdljava.opt.getBGColor());
        this.getContentPane().add(new JScrollPane(vragen), BorderLayout.CENTER);
        this.getContentPane().add(klaar, BorderLayout.SOUTH);
        this.setResizable(true);
        pack();
        if (maxvenster)
            setMaxSize();
        else
            bepaalMidden();
        // Built hidden; the info window's Start button shows it.
        setVisible(false);
    }
}
