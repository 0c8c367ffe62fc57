/*
 * Computes two averages from a stored questionnaire and plots them as one point in a quadrant
 * chart. The outer frame runs either standalone, where a Start button picks a file, or with a
 * cdljava parent, where the person's dossier path is read at once; both routes end in leesdata.
 * leesdata needs both an "item sigs 1:" and an "item sigf 1:" line. It averages the first 50
 * digits of each into scoreY and scoreX, then opens the inner drawKwadrant frame. That frame reads
 * those scores and fln from the outer object: standalone it shows the chart with close, save and
 * print buttons, and with a parent it only writes a JPEG and records its path in the dossier.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class sigKwadrant extends TesterFrame {
    public cdljava parent = null;
    boolean standalone = false;
    String itemSigs = null;
    String itemSigf = null;
    /**
     * Averages of the first 50 digits of the sigf and sigs answers; a line of all '3' gives 3.0.
     * leesdata sets them and drawKwadrant reads them for the title and the point.
     */
    float scoreX = 0;
    float scoreY = 0;
    StringBuffer itembuffer = new StringBuffer();
    /**
     * Carries the result of leesdata's first line search into the second and into the final test.
     */
    boolean gevonden = false;
    /**
     * Path of the questionnaire: chosen in the dialog when standalone, or taken from the dossier
     * with a parent. It later serves as the chart caption and decides where the saved picture
     * goes.
     */
    String fln;
    Button start;

    /**
     * With a parent the computation starts immediately and no Start window is built; with null
     * only a message is printed.
     */
    public sigKwadrant(cdljava p) {
        try {
            this.parent = p;
            if (p == null) {
                System.out.println("sigKwadrant kan alleen in CDLJavapro");
                return;
            }
            leesdata();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Standalone entry: shows the Start window and waits for a file to be picked.
     */
    public sigKwadrant() {
        super("Bereken sigKwadrant 2.0");
        init();
    }

    public static void main(String[] args) {
        new sigKwadrant();
    }

    public void actionPerformed(ActionEvent e) {
        boolean gevonden = false;
        if (e.getSource().equals(start)) {
            // haalfln gets the previous fln as its starting value; leesdata then does all parsing
            // and opens the chart.
            fln = utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
            leesdata();
        }

    }

    public void init() {
        this.setSize(480, 240);
        start = new Button("Start");
        start.addActionListener(this);
        this.getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">Sig Kwadrant</h1></html>"), BorderLayout.NORTH);
        this.getContentPane().add("South", start);
        bepaalMidden();
        this.setVisible(true);


    }

    /**
     * Reads the chosen file, or with a parent the person's dossier file. If reading fails, the
     * error is printed and the buffer read so far (or the empty initial one) is used.
     */
    void leesdata() {
        try {
            // The prefix "file:" is stripped so the rest can be opened as a File.
            if (parent != null) fln = parent.pers.getPath().replaceAll("file:", "");
            itembuffer = utils.readFile(new File(fln));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

        // StringTokenizer treats each character of the separator as a delimiter and drops empty
        // tokens, so blank lines are skipped; if several lines match, the last one wins.
        StringTokenizer st = new StringTokenizer(itembuffer.toString(), System.getProperty("line.separator"));
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            if (line.startsWith("item sigs 1:")) {
                // Offset 13 skips the 12-character prefix and one character after it.
                itemSigs = line.substring(13);
                gevonden = true;
            }

        }
        // The sigf search runs only after a sigs line was found, and it resets gevonden so the
        // final test depends on finding sigf.
        st = new StringTokenizer(itembuffer.toString(),
                System.getProperty("line.separator"));
        if (gevonden) {
            gevonden = false;
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                if (line.startsWith("item sigf 1:")) {
                    itemSigf = line.substring(13);
                    gevonden = true;
                }
            }
        }
        if (gevonden) {
            scoreX = scoreY = 0;
            // Each character minus 48 ('0') is its digit value, and both answer strings need at
            // least 50 characters or charAt throws. Example: 25 '2's and 25 '4's sum to 150,
            // giving 3.0.
            for (int i = 0; i < 50; i++) {
                scoreX += itemSigf.charAt(i) - 48;
            }
            scoreX /= 50;
            for (int i = 0; i < 50; i++) {
                scoreY += itemSigs.charAt(i) - 48;
            }
            scoreY /= 50;
            // Constructing drawKwadrant is enough to show or save the chart; it reads scoreX,
            // scoreY and fln from this object, so they must be set first.
            new drawKwadrant();
        } else {
            // With a parent the frame is closed quietly; standalone the user is warned and can
            // press Start again.
            running = false;
            if ((this.parent != null)) {
                this.dispose();
            } else {
                JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Chart frame built on the outer object's scores and path; its canvas paint serves the screen,
     * the JPEG and the printer, so all three drawings come from the same code.
     */
    class drawKwadrant extends TesterFrame implements Printable {

        Canvas canvas = new Canvas() {
            // Draws at the canvas's current size, which init, foto and print set before painting;
            // offset is the gap between the edge and the chart frame.
            public void paint(Graphics g) {
                font = new Font("Times Roman", Font.PLAIN, 12);
                fm = g.getFontMetrics(font);
                g.setFont(font);
                g.setColor(Color.black);
                // The title, holding the two scores that init appended, is centred on the first
                // text line.
                int x = (this.getWidth() - fm.stringWidth(koptext)) / 2;
                g.drawString(koptext, x, fm.getHeight());

                font = new Font("Times Roman", Font.PLAIN, 12);
                fm = g.getFontMetrics(font);
                g.setFont(font);
                x = this.getWidth() - fm.stringWidth(yas) - offset;
                g.drawString(yas, offset, 2 * fm.getHeight());
                g.drawString(xas, x, this.getHeight() - offset + fm.getHeight());
                // Four lines form the outer frame inset by offset, and the next two split it into
                // quadrants through the centre.
                g.drawLine(offset, this.getHeight() - offset, offset, offset);
                g.drawLine(offset, offset, this.getWidth() - offset, offset);
                g.drawLine(this.getWidth() - offset, offset, this.getWidth() - offset,
                        this.getHeight() - offset);
                g.drawLine(this.getWidth() - offset, this.getHeight() - offset, offset,
                        this.getHeight() - offset);
                g.drawLine(this.getWidth() / 2, offset, this.getWidth() / 2, this.getHeight() - offset);
                g.drawLine(offset, this.getHeight() / 2, this.getWidth() - offset, this.getHeight() / 2);

                // labels along the horizontal axis
                g.drawString("1", offset - fm.stringWidth("1"), this.getHeight() / 2 + fm.getHeight());
                // Ticks divide the inner width into quarters. With width 320 and offset 40 a
                // quarter is 60 pixels, so "2" ends near 100 and "4" near 220.
                g.drawString("2", (this.getWidth() - 2 * offset) / 4 + offset - fm.stringWidth("2"), this.getHeight() / 2 + fm.getHeight());
                g.drawLine((this.getWidth() - 2 * offset) / 4 + offset, this.getHeight() / 2 - 5, (this.getWidth() - 2 * offset) / 4 + offset, this.getHeight() / 2 + 5);
                g.drawString("3", this.getWidth() / 2 - fm.stringWidth("3"), this.getHeight() / 2 + fm.getHeight());
                g.drawString("4", (this.getWidth() - 2 * offset) / 4 * 3 + offset - fm.stringWidth("4"), this.getHeight() / 2 + fm.getHeight());
                g.drawLine((this.getWidth() - 2 * offset) / 4 * 3 + offset, this.getHeight() / 2 - 5, (this.getWidth() - 2 * offset) / 4 * 3 + offset, this.getHeight() / 2 + 5);
                g.drawString("5", (this.getWidth() - 2 * offset) / 4 * 4 + offset - fm.stringWidth("5"), this.getHeight() / 2 + fm.getHeight());
                //y

                g.drawString("1", this.getWidth() / 2 - fm.stringWidth("1"), (this.getHeight() - offset) / 5 * 5 + fm.getHeight());
                g.drawString("2", this.getWidth() / 2 - fm.stringWidth("2"), (this.getHeight() - offset) / 5 * 4 + fm.getHeight());
                g.drawLine(this.getWidth() / 2 - 5, (this.getHeight() - offset) / 5 * 4, this.getWidth() / 2 + 5, (this.getHeight() - offset) / 5 * 4);
                g.drawString("4", this.getWidth() / 2 - fm.stringWidth("4"), (this.getHeight() - offset) / 5 * 2 + fm.getHeight());
                g.drawLine(this.getWidth() / 2 - 5, (this.getHeight() - offset) / 5 * 2, this.getWidth() / 2 + 5, (this.getHeight() - offset) / 5 * 2);
                g.drawString("5", this.getWidth() / 2 - fm.stringWidth("5"), (this.getHeight() - offset) / 5 * 1 + fm.getHeight());

                // A 10-pixel dot is centred on the score, with scoreY running left to right and
                // scoreX bottom to top, each mapping 1..5 onto the framed area. With 320x240,
                // offset 40, scoreY 3 and scoreX 1, the centre is x = 40 + 2*240/4 = 160 and y =
                // 240 - 40 = 200, and the -5 moves the box corner to 155,195.
                g.fillArc((int) (offset - 5 + (scoreY - 1.0) * (this.getWidth() - 2.0 * offset) / 4.0), (int) (this.getHeight() - offset - 5 - (scoreX - 1) * (this.getHeight() - 2.0 * offset) / 4.0), 10, 10, 0, 360);
                // The file path is printed in the bottom margin as the chart's caption.
                g.drawString(fln, offset,
                        this.getHeight() - offset / 8);
            }
        };
        Button klaar = new Button("Klaar");
        Button save = new Button("Bewaar");
        Button printButton = new Button("Print");
        public String koptext = "SIG Score";
        public String xas = "Spanning";
        public String yas = "Frekwentie";
        int offset = 40;     // margin for axes
        public double max = 0;
        public double min = 0;
        /**
         * Size of the on-screen canvas and of the saved image; print changes the canvas size only
         * for the duration of one page.
         */
        int WIDTH = 320;
        int HEIGHT = 240;
        FontMetrics fm;
        Font font;

        /**
         * With a parent, noexit makes closing dispose this frame instead of ending the program;
         * running is cleared after init has shown or saved the chart.
         */
        public drawKwadrant() {
            super();
            if (parent != null) noexit = true;
            init();
            running = false;
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(klaar)) {
                // noexit decides between closing only this frame and exiting the JVM.
                if (noexit) this.dispose();
                else System.exit(0);
            } else if (e.getSource().equals(printButton)) {
                printPlaatje();
            } else if (e.getSource().equals(save)) {
                foto();
                JOptionPane.showMessageDialog(this, fln + " bewaard", "", JOptionPane.WARNING_MESSAGE);
            }
        }


        /**
         * Paints the chart into a WIDTH by HEIGHT grayscale image, writes it as JPEG beside the
         * questionnaire's folder, then records the picture's path in the dossier.
         */
        public void foto() {
            BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = image.createGraphics();
            // A new TYPE_BYTE_GRAY image starts black and paint draws only in black, so the area
            // is cleared to white first.
            g.setBackground(Color.WHITE);
            g.clearRect(0, 0, WIDTH, HEIGHT);
            canvas.paint(g);
            g.dispose();
            try {
                File outputfile = new File(fln);
                File dir = new File(outputfile.getParent());
                // The picture goes into a pics folder beside the questionnaire's directory: fln
                // /a/b/c/list gives /a/b/pics/c-sigKwadrant-<millis>.jpg, and the time stamp keeps
                // repeated saves from overwriting each other.
                File picture = new File(dir.getParent() + "/pics/" + dir.getName() + "-sigKwadrant-" + System.currentTimeMillis() + ".jpg");
                picture.getParentFile().mkdirs();
                ImageIO.write(image, "jpg", picture);
                // The dossier buffer is emptied so saveData receives only the new picture line.
                parent.pers.databuffer.setLength(0);
                parent.pers.databuffer.append("picture " + picture.getAbsolutePath() + System.getProperty("line.separator"));
                parent.pers.saveData();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        }

        public void init() {
            // Scores enter the title before the first paint; 3.0 and 2.5 give "SIG Score 3.0,2.5".
            koptext += " " + scoreX + "," + scoreY;
            // The canvas is sized even when it is never shown, because paint relies on getWidth
            // and getHeight and foto runs right after with a parent.
            canvas.setSize(WIDTH, HEIGHT);
            if (parent == null) {
                klaar.addActionListener(this);
                printButton.addActionListener(this);
                save.addActionListener(this);
                Panel south = new Panel();
                south.add(klaar);
                south.add(save);
                south.add(printButton);
                this.getContentPane().add(south, BorderLayout.SOUTH);
                this.getContentPane().add(canvas, BorderLayout.CENTER);
                this.pack();
                bepaalMidden();
                this.setVisible(true);
            } else {
                // With a parent no window is shown; the chart is only saved as a picture.
                foto();
            }
        }

        /**
         * One page only: index 0 paints the canvas resized to the imageable width and half the
         * imageable height less 40, then restores the screen size and repaints; any higher index
         * ends the job.
         */
        public int print(Graphics gs, PageFormat pf, int pi)
                throws PrinterException {
            double hPrintableSize;
            if (pi >= 1)
                return Printable.NO_SUCH_PAGE;
            hPrintableSize = pf.getImageableWidth();
            canvas.setSize(new Dimension((int) hPrintableSize, (int) (pf.getImageableHeight() / 2 - 40)));
            canvas.paint(gs);
            canvas.setSize(WIDTH, HEIGHT);
            canvas.repaint();
            return (Printable.PAGE_EXISTS);
        }

        /**
         * The paper's imageable area covers the whole sheet. pageDialog returns the same object
         * when cancelled, so the identity test prints only after the dialog is confirmed; the job
         * keeps the PageFormat set here.
         */
        void printPlaatje() {
            PrinterJob pj = PrinterJob.getPrinterJob();
            Paper pp = new Paper();
            pp.setImageableArea(0, 0, pp.getWidth(), pp.getHeight());
            PageFormat pfm = pj.defaultPage();
            pfm.setOrientation(PageFormat.PORTRAIT);
            pfm.setPaper(pp);
            PageFormat npf = pj.pageDialog(pfm);
            pj.setPrintable(this, pfm);
            if (pfm != npf) {
                try {
                    pj.print();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
