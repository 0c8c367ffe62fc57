/*
 * Renders integer scores as a horizontal bar chart, one green bar per scale label, against an x
 * axis picked by the type string, and saves the chart as a JPEG. The full constructor stores the
 * data and then runs init, foto and dispose in that order. init works out typeNorm and the longest
 * label and builds the TCanvas inside a packed scroll pane. foto paints that canvas into an image
 * and writes the file, and the constructor then appends an HTML IMG tag for the file to the
 * caller's buffer. The outer class and the canvas share and overwrite the font and fm fields, and
 * painting needs typeNorm and langsteschaal to be set first.
 */
package com.velrevo.util;

import com.velrevo.cdljava.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class Tbar extends JFrame {
    public static final Logger logger = Logger.getLogger(Tbar.class.getName());
    static boolean standAlone = false;
    /**
     * Indexes 1 to 4 match the rows of asStap. If type matches none of them, typeNorm stays 0 and
     * the plain 0 to 10 axis in row 0 is used.
     */
    public String[] xas = {"", "Deciel", "Stanine", "Tscore", "Normscore"};
    public double max = 0;
    public int[] dataY = {2, 3, 4, 5, 6, 6, 6, 4, 3, 2, 1, 2, 9, 6, 7, 4, 3, 6, 8, 9, 1, 2, 4, 5, 7, 8, 9, 3, 6};
    public String koptext = "Title";
    public Object[] schalen = {"schaal1", "schaal2", "schaal3", "schaal4", "schaal5", "schaal6", "schaal7",
            "schaal8", "schaal9", "schaal10", "schaal11", "schaal12", "schaal13", "schaal14",
            "schaal15", "schaal16", "schaal17", "schaal18", "schaal19", "schaal20",
            "schaal21", "schaal22", "schaal23", "schaal24", "schaal25", "schaal26"};
    public String type = "Tscore";
    public String fln;
    public int typeNorm;
    /**
     * Tick values for each axis type, indexed by typeNorm; for example, row 3 (Tscore) runs from
     * 45 to 120 in steps of 5, giving 16 ticks.
     */
    int[][] asStap = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {45, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110, 115, 120}, {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100}};
    int schaalmax = 0;
    int langsteschaal = 0;
    /**
     * Margin in pixels around the plot; the title baseline sits at offset / 2 = 20.
     */
    int offset = 40;
    TCanvas canvas;
    FontMetrics fm;
    Font font;
    Object parent;
    public Tbar(Object parent) {
        this.parent = parent;
    }



    public void windowClosed(WindowEvent e) {
        if (parent == null) System.exit(0);
        else dispose();
    }



    public void init() {
        for (int i = 1; i < xas.length; i++) {
            // Both sides are trimmed and the last match wins.
            if (type.trim().equals(xas[i].trim())) typeNorm = i;
        }
        for (int i = 0; i < schalen.length; i++) {
            // Every element of schalen must be a String or the cast fails. The strict > keeps the
            // first of several equally long labels.
            if (((String) schalen[i]).length() > schaalmax) {
                schaalmax = ((String) schalen[i]).length();
                langsteschaal = i;
            }
        }
        for (int i = 0; i < dataY.length; i++) {
            if (max < dataY[i]) max = dataY[i];
        }
        JScrollPane scroller = new JScrollPane();
        scroller.getViewport().add(canvas = new TCanvas());
        getContentPane().add(scroller, BorderLayout.CENTER);
        // pack lays out the canvas at its preferred size, which gives foto a non-zero width and
        // height for its image.
        pack();
        if (standAlone) this.setVisible(true);
    }

    public Tbar(Object parent, String fln, String koptext, String type , Object[] schalen , int[] dataY, StringBuffer ret ) {
        this.parent=parent;
        this.fln=fln;
        this.koptext=koptext;
        this.type=type;
        this.schalen=schalen;
        this.dataY=dataY;
        this.init();
        this.foto();
        // fln may have been set by foto to a temporary file URL. The tag is appended even when
        // writing the image failed, because foto only logs its errors.
        ret.append("\n<p><IMG SRC=\"" + this.fln + "\">");
        this.dispose();
    }

    public void foto() {
        // An opaque 3-byte colour type, written out as JPEG below.
        BufferedImage bi = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = bi.createGraphics();
        font = new Font("Times Roman", Font.PLAIN, 20);
        fm = g2.getFontMetrics(font);
        // A new image starts black, so it is first cleared to white.
        g2.setBackground(Color.WHITE);
        g2.clearRect(0, 0, bi.getWidth(), bi.getHeight());

        canvas.paint(g2);
        g2.dispose();

        try {
            if (fln == null) {
                // Created in Constants.TEMP and deleted when the JVM exits; fln becomes a file:
                // URL so the IMG tag can refer to it.
                File out2 = File.createTempFile("tbar", ".jpg", Constants.TEMP);
                out2.deleteOnExit();
                fln = "file:" + out2.getCanonicalPath();
                ImageIO.write(bi, "jpg", out2);                 // schrijf de figuur
            } else {
                // A given fln must parse as a URL; only its path part names the output file.
                URL iu = new URL(fln);
                ImageIO.write(bi, "jpg", new File(iu.getFile()));                 // schrijf de figuur  naar bestand
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }

    class TCanvas extends JPanel {
        int offset2 = 0;
        int offset3 = 0;
        double range10 = 1;
        double range = 1;

        /**
         * Width is fixed at 640 and height is 2 * offset plus two text lines per label. For
         * example, 26 labels at a line height of 15 give 80 + 780 = 860 pixels.
         */
        public Dimension getPreferredSize() {
            int aantal = 0;
            font = new Font("Times Roman", Font.PLAIN, 12);
            Graphics g = getGraphics();
            fm = g.getFontMetrics(font);
            for (int i = 0; i < schalen.length; i++) aantal++;
            return new Dimension(640, 2 * offset + 2 * aantal * fm.getHeight());
        }

        public void paint(Graphics g) {
            font = new Font("Times Roman", Font.PLAIN, 12);
            fm = g.getFontMetrics(font);
            // offset2 is the x position of the value text, 10 pixels past the widest label;
            // offset3, where bars start, leaves room for a value of up to three digits.
            offset2 = 10 + offset + fm.stringWidth((String) schalen[Tbar.this.langsteschaal]);
            offset3 = offset2 + fm.stringWidth(" 000");
            // range10 is the pixel spacing between ticks, and range is the number of pixels per
            // score unit. For Tscore with 450 usable pixels, that gives 450 / 15 = 30 per tick and
            // 450 / 75 = 6 per unit.
            range10 = (getWidth() - offset - offset3) / (double) (asStap[typeNorm].length - 1);
            range = (getWidth() - offset - offset3) / (double) (asStap[typeNorm][asStap[typeNorm].length - 1] - asStap[typeNorm][0]);

            font = new Font("Times Roman", Font.PLAIN, 20);
            fm = g.getFontMetrics(font);
            g.setFont(font);
            g.setColor(Color.black);
            int x = (getWidth() - fm.stringWidth(koptext)) / 2;
            g.drawString(koptext, x, offset / 2);


            font = new Font("Times Roman", Font.PLAIN, 12);
            fm = g.getFontMetrics(font);
            g.setFont((font));
            bars(g);
            scaleX(g);

        }

        void bars(Graphics g) {

            for (int i = 0; i < schalen.length; i++) {
                // A zero score draws nothing, but its row stays empty so the other rows keep their
                // places. dataY needs at least as many entries as schalen.
                if (dataY[i] != 0) {
                    int y = offset + fm.getHeight() * 2 * i;
                    g.drawString((String) schalen[i], offset, y);
                    g.drawString("" + dataY[i], offset2, y);
                    g.setColor(Color.GREEN);
                    // The bar length is measured from the first tick value; for example, a Tscore
                    // of 60 gives (60 - 45) * range.
                    int width = (int) ((dataY[i] - asStap[typeNorm][0]) * range);
                    g.fillRect(offset3, y - fm.getHeight(), width, fm.getHeight());
                    g.setColor(Color.BLACK);
                }
            }

        }

        void scaleX(Graphics g) {
            // The axis name is right-aligned with the plot margin, close to the bottom edge.
            int x = (getWidth() - fm.stringWidth(type) - offset);

            g.drawString(type, x, getHeight() - (offset / 8));
            g.drawLine(offset3, getHeight() - offset, getWidth() - offset, getHeight() - offset);
            for (int i = 0; i < asStap[typeNorm].length; i++) {
                String barPos = "" + asStap[typeNorm][i];
                // Ticks are placed by index, which matches their values because each row steps
                // evenly.
                int barx = (int) (offset3 + i * range10);
                g.drawLine(barx, getHeight() - offset * 3 / 4, barx, getHeight() - offset);
                int w = fm.stringWidth(barPos);
                g.drawString(barPos, barx - w / 2, 2 + getHeight() - offset / 2);
            }
            g.setColor(Color.RED);
            int barx;       // normlijnen teken
            // Red reference lines are placed in score units from the axis start and run from the
            // axis up to above the first row. For Tscore, 5 and 20 units mark the values 50 and
            // 65; case 4 draws none.
            switch (typeNorm) {
                case 1:   // deciel
                    barx = (int) (offset3 + 5 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    barx = offset3 + (int) (9.8 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    barx = offset3 + (int) (0.2 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());

                    break;
                case 2:  // stanine
                    barx = (int) (offset3 + 4.5 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    barx = offset3 + (int) (8 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    barx = offset3 + (int) (1 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    break;
                case 3:  // tscore
                    barx = (int) (offset3 + 5 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    barx = offset3 + (int) (20 * range);
                    g.drawLine(barx, getHeight() - offset, barx, offset - fm.getHeight());
                    break;
                case 4:
                    break;
            }
            g.setColor(Color.BLACK);
        }
    }

}
