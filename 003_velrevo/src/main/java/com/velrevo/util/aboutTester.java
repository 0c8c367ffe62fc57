package com.velrevo.util;

import java.awt.Frame;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * About dialog
 *
 */
public class aboutTester {

    Frame parent = null;
    String titel = "";
    ImageIcon icon = null;

    /**
     * The Very Gui
     */
    public aboutTester(Frame parent) {
        this.parent = parent;
        init();
    }

    void init() {
        // The path is relative to this class's package, so it climbs three levels out of
        // com/velrevo/util to reach pics. A missing image just shows the dialog without an
        // icon.
        URL imgURL = aboutTester.class.getResource("../../../pics/burokop.gif");

        if (imgURL != null) {
            icon = new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + "pics/burokop.gif");
        }
        // titel is "" in the one-argument constructor, so the dialog opens at once in both
        // constructors.
        if( titel != null) {
            setVisible(true);
        }
    }

    /**
     * The Very Gui
     */
    public aboutTester(Frame parent, String titel) {
        this.parent = parent;
        this.titel = titel;
        init();
    }

    public void setTitle(String titel) {
        this.titel = titel;
    }

    /**
     * toont de about-dialoog; de parameter wordt genegeerd
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
            JOptionPane.showMessageDialog(parent,
                    "Demo Software\n"
                    + "Telefoon: 0000.000000\n"
                    + "Email: info@vendor.example\n"
                    + "Homepage: vendor.example", titel, JOptionPane.INFORMATION_MESSAGE, icon);
    }
}
