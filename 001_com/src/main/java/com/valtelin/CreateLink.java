/*
 * Shows a two-column Swing form prefilled with the settings for a Windows shortcut that starts
 * cdljava.jar through javaw, and writes it through the native LinkWin32 helper when Maak Icon is
 * pressed. init picks the desktop folder, fills the fields and centres the frame. actionPerformed
 * reads the fields only at click time, so the user's edits are used. Each button first copies a
 * resource out of the running jar with extract: the DLL before native code is loaded, and the help
 * page before it is displayed.
 */
package com.valtelin;

import com.velrevo.util.HtmlPanel;
import com.valtelin.utils.win32.LinkWin32;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

class CreateLink extends JFrame implements ActionListener {

    JButton klaar = new JButton("Maak Icon");
    JButton help = new JButton("Help");
    JTextField target = new JTextField();
    JTextField path = new JTextField();
    JTextField args = new JTextField();
    JTextField desc = new JTextField();
    JTextField begin = new JTextField();
    JTextField icon = new JTextField();
    JTextField lijst = new JTextField();
    JTextField data = new JTextField();
    File buro;

    public static void main(String[] arg) {
        (new CreateLink()).init();
    }

    /**
     * Copies one jar entry to the same relative path under the working directory. The jar is taken
     * from java.class.path, so this only works when the class path is a single jar. A missing
     * entry or a missing target folder makes it throw.
     */
    private static void extract(String filename_) throws IOException {
        File me = new File(System.getProperty("java.class.path"));
        JarFile jar = new JarFile(me);
        InputStream in = jar.getInputStream(jar.getEntry(filename_));
        FileOutputStream out = new FileOutputStream(filename_);
        byte[] buf = new byte[768];
        int r;
        while (true) {
            r = in.read(buf, 0, buf.length);
            if (r == -1) {
                break;
            }
            out.write(buf, 0, r);
        }
        out.close();
        in.close();
        jar.close();
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource().equals(klaar)) {
            try {
                try {
                    extract("jars/Win32Util.dll");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // If extraction failed, the trace is printed and loading still goes ahead, so a
                // Win32Util DLL already present in jars is used; mapLibraryName supplies the
                // platform file name.
                System.load(new File("jars", System.mapLibraryName("Win32Util")).getAbsolutePath());

                LinkWin32 lnk = new LinkWin32();
                // The argument string joins args, data, a space and lijst with no separators of
                // its own; the defaults give " -jar jars/cdljava.jar cdldata lijsten", which
                // relies on args ending in a space.
                lnk.createLink(target.getText(), path.getText(), desc.getText(), args.getText() + data.getText() + " " + lijst.getText(), begin.getText(), icon.getText(), 0);
                // A second shortcut, to html/nl/cdl/index.html under the working directory, goes
                // to the same desktop folder and reuses the start folder and icon fields.
                lnk.createLink(System.getProperty("user.dir") + "/html/nl/cdl/index.html", buro.getPath() + "/Handleiding CDLJava.lnk", "Handleiding CDLjava", "", begin.getText(), icon.getText(), 0);
                // The program exits only when both calls return; any exception is swallowed and
                // the form stays open.
                System.exit(0);
            } catch (Exception e) {
            }
        } else if (ae.getSource().equals(help)) {
            try {
                // The page path follows the default locale's language, e.g. nl gives
                // html/nl/createIcons.html; the same relative path is then handed to HtmlPanel.
                extract("html/" + Locale.getDefault().getLanguage() + "/createIcons.html");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            new HtmlPanel(this,"html/" + Locale.getDefault().getLanguage() + "/createIcons.html", null);
        }
    }

    void init() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A Bureaublad folder under the home directory is preferred, with Desktop as the fallback.
        buro = new File(System.getProperty("user.home") + "/Bureaublad");
        if (!buro.exists()) {
            buro = new File(System.getProperty("user.home") + "/Desktop");
        }

        klaar.addActionListener(this);
        help.addActionListener(this);
        getContentPane().setBackground(Color.lightGray);
        // Zero rows lets the grid grow in two columns, so each label sits left of its field and
        // the help and Maak Icon buttons share the last row.
        getContentPane().setLayout(new GridLayout(0, 2));
        getContentPane().add(new JLabel("Naam en pad van de link", JLabel.RIGHT));
        getContentPane().add(path);
        path.setText(buro.getPath() + "/Start CDLJava.lnk");

        getContentPane().add(new JLabel("Doel", JLabel.RIGHT));
        getContentPane().add(target);
        target.setText(System.getProperty("java.home") + "/bin/javaw.exe");

        getContentPane().add(new JLabel("Argumenten", JLabel.RIGHT));
        getContentPane().add(args);
        args.setText(" -jar jars/cdljava.jar ");
        getContentPane().add(new JLabel("Beschrijving", JLabel.RIGHT));
        getContentPane().add(desc);
        desc.setText("start cdljava");

        getContentPane().add(new JLabel("Begin in map", JLabel.RIGHT));
        getContentPane().add(begin);
        begin.setText(System.getProperty("user.dir"));


        getContentPane().add(new JLabel("Lijstenmap", JLabel.RIGHT));
        getContentPane().add(lijst);
        lijst.setText("lijsten");

        getContentPane().add(new JLabel("Datamap", JLabel.RIGHT));
        getContentPane().add(data);
        data.setText("cdldata");
        getContentPane().add(new JLabel("IconBestand", JLabel.RIGHT));
        getContentPane().add(icon);
        icon.setText(System.getProperty("user.dir") + "/r.ico");
        getContentPane().add(help);
        getContentPane().add(klaar);
        pack();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the packed frame: on a 1920-pixel-wide screen with a 400-pixel frame, x is 960 -
        // 200 = 760.
        setBounds(dimension.width / 2 - getSize().width / 2, dimension.height / 2 - getSize().height / 2, getSize().width, getSize().height);
        setVisible(true);
    }
}
