/*
 * Gives frames a common setup: an icon, the Metal look and feel, a light grey background, a status
 * label at the bottom and a 640x480 size. The frame registers itself as its own key and window
 * listener. Pressing ESC or closing the window either disposes the frame or ends the JVM,
 * depending on noexit. Each constructor also starts a thread on run, which is empty here, so that
 * thread ends at once unless a subclass overrides run.
 */
package com.velrevo.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/** Een TesterFrame is een Frame
the class acts as a JFrame
 */
public class TesterFrame extends JFrame implements Runnable, WindowListener, KeyListener, ActionListener {

    public static final Logger logger = Logger.getLogger(TesterFrame.class.getName());
    /**
     * Static and read in do_init, so it must be set before a frame is constructed to make that
     * frame open maximized.
     */
    public static boolean maxvenster = false;
    /**
     * Sluiten scherm zonder Applet of programma te sluiten
     */
    public boolean noexit = false;
    /**
     * Set to false when the window is closing.
     */
    public boolean running = true;
    /**
     * ESC drukken leidt tot het sluiten van het scherm
     */
    public boolean escExit = true;
    public int[] size = {12, 12, 14, 16, 20, 24};
    /**
     * Screen widths in ascending order; do_init sets index to the largest entry that fits.
     */
    public int[] res = {640, 800, 1024, 1152, 1280};
    public int index = 0;
    public Dimension dimension;
    /**
     * Een thread voor verdere toepassingen
     */
    public Thread thisThread;
    ImageIcon buropic = null;
    /**
     * This  statusregel1 liggend onder aan een Frame is beschikbaar
     */
    public JLabel statusRegel = new JLabel("");

    public TesterFrame() {
        super();
        do_init();
    }

    public void actionPerformed(ActionEvent e) {
    }

    public TesterFrame(String title) {
        super(title);
        do_init();
    }

    /**
     * Uses the screen size read in do_init and the current frame size. For example, a 1280x1024
     * screen and a 640x480 frame give a top-left corner at (320, 272).
     */
    public void bepaalMidden() {
        setBounds(dimension.width / 2 - getSize().width / 2, dimension.height / 2 - getSize().height / 2, getSize().width, getSize().height);
    }

    public void do_init() {
        try {
            // If the icon resource cannot be loaded, the error is only logged and the frame keeps
            // its default icon.
            setIconImage(new ImageIcon(ClassLoader.getSystemResource("pics/r.jpg")).getImage());
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        addKeyListener(this);
        addWindowListener(this);
        // With the no-argument constructor the title is still empty here, so the thread gets an
        // empty name.
        thisThread = new Thread(this,this.getTitle());
        dimension = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(640, 480);
        if (maxvenster) setExtendedState(JFrame.MAXIMIZED_BOTH);
        for (int i = 0; i < res.length; i++) {
            // Because res is ascending, the last match is the widest entry; a screen 1024 pixels
            // wide gives index 2.
            if (res[i] < dimension.width + 1) index = i;
        }
        setLenF("javax.swing.plaf.metal.MetalLookAndFeel");
        getContentPane().addKeyListener(this);
        this.getContentPane().setBackground(Color.lightGray);
        getContentPane().add(statusRegel, BorderLayout.SOUTH);
        this.setResizable(false);
        thisThread.start();
    }

    /**
     * A null or empty name selects the system look and feel. updateComponentTreeUI then restyles
     * components that already exist, and any failure is only logged.
     */
    void setLenF(String lenf) {
        try {
            if (lenf != null && !lenf.equals("")) {
                UIManager.setLookAndFeel(lenf);
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
         logger.error(e.getMessage());
        }
    }

    public void keyPressed(KeyEvent ke) {
        if ((ke.getKeyCode() == KeyEvent.VK_ESCAPE) && escExit) {
            if (noexit) {
                this.dispose();
            } else {
                System.exit(0);
            }
        }
    }

    public void keyReleased(KeyEvent arg0) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void setMaxSize() {
        setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    public void run() {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Closing always disposes the frame; the JVM exits as well unless noexit is set.
     */
    public void windowClosing(WindowEvent e) {
        running = false;
        this.dispose();
        if (!noexit) System.exit(0);
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }



}
