package com.velrevo.cdljava;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Starts cdljava in its own JVM (it ends with System.exit) and acts as its user: OK on every
 * message; on the registration form the licence number given as argument and Klaar; with the
 * argument "stop" Bestand > Stop in the main window.
 */
public class Gebruiker {
    public static void main(String[] args) throws Exception {
        // With no argument only messages are answered; the registration form and the main window
        // are left alone.
        String wil = args.length > 0 ? args[0] : "";
        Thread t = new Thread(() -> {
            boolean gedaan = false;
            while (true) {
                try {
                    // Polls every 300 ms; an interrupt ends the thread.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                for (Window w : Window.getWindows()) {
                    if (!w.isShowing()) continue;
                    JOptionPane op = cdljavaTest.zoek(w, JOptionPane.class, null);
                    if (op != null) {
                        cdljavaTest.klik(cdljavaTest.zoek(op, JButton.class, null));
                    } else if (w instanceof RegisterClient && !gedaan && wil.endsWith("pret")) {
                        RegisterClient r = (RegisterClient) w;
                        r.tLicentienummer.setText(wil);
                        // Klaar goes through the system event queue, so it is handled on the event
                        // thread like a real click.
                        post(new ActionEvent(r.Klaar, ActionEvent.ACTION_PERFORMED, "Klaar"));
                        gedaan = true;
                    } else if (w == cdljava.THIS && !gedaan && wil.equals("stop")) {
                        cdljavaTest.klik(cdljavaTest.menu("Stop"));
                        gedaan = true;
                    }
                }
            }
        });
        // As a daemon this thread never keeps the JVM alive on its own.
        t.setDaemon(true);
        t.start();
        // Runs cdljava on the main thread of this JVM; its System.exit ends the process and this
        // thread with it.
        cdljava.main(new String[0]);
    }

    static void post(AWTEvent e) {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }
}
