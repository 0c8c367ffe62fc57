package com.velrevo.geheugentaken;

import java.awt.List;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.JDialog;

        //************************
    //
    // class getintrusies
    //
    //************************

    class getintrusies extends JDialog implements ItemListener {
        public List			keuzes = new List();
        /**
         * Parallel to the list keuzes: entry n of keuzes has category code intrusiecat[n]. Room for
         * 100 means at most 98 pairs in tekst.
         */
        public String		intrusiecat[] = new String[100];
        Datainvoer			parent = null;

        public getintrusies(Datainvoer owner, String tekst,Point locatie) {
            super(owner,true);
            setTitle("Kies categorie");
            parent = owner;

            intrusiecat[0] = "Io";
            keuzes.add("Geen");

            intrusiecat[1] = "Ix";
            keuzes.add("Andere lijst");


            StringTokenizer st = new StringTokenizer(tekst,"\n");
            int i = 2;

            // tekst is read as line pairs; the first line is shown and the second is skipped. An
            // odd line count throws NoSuchElementException on the second nextToken.
            while (st.hasMoreTokens()) {
                keuzes.add(st.nextToken().trim());
                st.nextToken().trim();
                intrusiecat[i++] = "Is";
            }
            keuzes.select(0);
            getContentPane().add(keuzes);
            pack();
            setLocation(locatie);
            keuzes.addItemListener(this);
            setVisible(true);

        }

        /**
         * Any selection closes the modal dialog; the caller reads keuzes.getSelectedIndex()
         * afterwards to look up intrusiecat.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource().equals(keuzes)) {
                setVisible(false);
                parent.requestFocus();
                dispose();
            }
        }
    } //getintrusies
