/*
 * Draws the card-sorting screen on an AWT Canvas: four fixed reference cards in a row at the top,
 * one question card centred below them, and on demand a "Goed" or "Fout" line across the middle.
 * The constructor works out every card position and symbol outline from the screen size, then
 * starts a background thread. The question card's shape, count and colour come from the public
 * fields vorm, aantal and kleur, read on each paint. Setting feedback and goed and then repainting
 * shows the verdict; the thread clears feedback about a second later and repaints, which brings
 * the cards back. inkaart maps a click point to a reference card number.
 */
package com.velrevo.cardsorting;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

class cards extends Canvas implements Runnable {

    Dimension d = null;
    /**
     * Top-left corners of the cards: indices 0..3 are the reference cards from left to right, and
     * index 4 is the question card.
     */
    int[] x = new int[5];
    int[] y = new int[5];
    /**
     * Symbol outlines as offsets from a symbol centre; in each outline the last point repeats the
     * first (triangle 4 points, star 11, cross 13).
     */
    int[] driehoekx = new int[4];
    int[] driehoeky = new int[4];
    int[] sterx = new int[11];
    int[] stery = new int[11];
    int[] kruisx = new int[13];
    int[] kruisy = new int[13];
    /**
     * Shared scratch buffer: each vul method overwrites it with an outline moved to a centre, so
     * fillPolygon must run before the next vul call. Size 13 fits the largest outline.
     */
    int[] px = new int[13];
    int[] py = new int[13];

    public int vorm = 0;    // 1 = driehoek, 2 = ster, 3 = kruis, 4 = cirkel
    public int aantal = 0; // 1..4 symbolen op de kaart
    public Color kleur = Color.red;
    /**
     * feedback switches paint between the verdict band and the cards, and goed picks the word; run
     * resets feedback to false.
     */
    public boolean feedback = false;
    public boolean goed = false;
    String dbgTekst = "";

    /**
     * Created with this canvas as its Runnable and started only at the end of the constructor,
     * after all layout fields are set.
     */
    Thread cardThread = new Thread(this);
    FontMetrics FM;
    // layout gegevens voor de locatie van de kaart op het scherm locatie
    int hoogte, breedte, wgoed, wfout, straal;  // constanten zijn hierdoor verschillend
    // op verschillende schermen

    cards() {
        // layout stuff of the card positions on screen
        d = Toolkit.getDefaultToolkit().getScreenSize();

        Font nf;
        setFont(nf = new Font("TimesRoman", Font.PLAIN, 28));
        FM = getFontMetrics(nf);

        // Left x of each word, so that it is centred: half the screen width minus half the text
        // width in the 28-point font.
        int le = FM.stringWidth("Goed") / 2;
        wgoed = d.width / 2 - le;
        le = FM.stringWidth("Fout") / 2;
        wfout = d.width / 2 - le;

        int b, h;
        // Worked example for a 1920x1080 screen: breedte 384, hoogte 378.
        b = breedte = d.width * 20 / 100;
        hoogte = d.height * 35 / 100;

        // x[0] is both the left margin and the gap between cards, so four cards and four gaps take
        // 96% of the width. For 1920 this gives x = 76, 536, 996, 1456 and a centred question card
        // at 768.
        x[0] = d.width * 4 / 100;
        x[1] = 2 * x[0] + breedte;
        x[2] = 3 * x[0] + 2 * breedte;
        x[3] = 4 * x[0] + 3 * breedte;
        x[4] = d.width / 2 - breedte / 2;
        y[0] = y[1] = y[2] = y[3] = d.height * 8 / 100;
        y[4] = d.height * 60 / 100;

        // poly points voor te tekenen symbolen
        // driehoek

        driehoekx[0] = -b / 5 / 2;
        // The triangle's half-base is a tenth of the card width (for b 384: -38 and 38). Point 2
        // is the apex, and point 3 closes the outline.
        driehoekx[1] = b / 5 / 2;
        driehoekx[2] = 0;
        driehoekx[3] = driehoekx[0];

        // symboolgrootte: een vijfde van de kaarthoogte
        h = hoogte / 5;
        // With hoogte 378, h is 75, so the base sits 37 below the centre and the apex 37 above it,
        // because y grows downward in AWT.
        driehoeky[0] = h / 2;
        driehoeky[1] = driehoeky[0];
        driehoeky[2] = -h / 2;
        driehoeky[3] = driehoeky[0];

        // ster
        b = h * 2 / 3;
        sterx[0] = sterx[10] = 0;
        stery[0] = stery[10] = b;
        sterx[1] = b / 5;
        sterx[9] = -sterx[1];
        stery[1] = stery[9] = b * 2 / 5;
        sterx[2] = b * 85 / 100;
        sterx[8] = -sterx[2];
        stery[2] = stery[8] = b * 2 / 5;
        sterx[3] = b * 36 / 100;
        sterx[7] = -sterx[3];
        stery[3] = stery[7] = b * 4 / 100;
        sterx[4] = b * 58 / 100;
        sterx[6] = -sterx[4];
        stery[6] = stery[4] = -b * 54 / 100;
        sterx[5] = 0;
        stery[5] = -b * 18 / 100;

        // kruis
        kruisx[0] = kruisx[4] = kruisx[5] = kruisx[1] = kruisx[12] = h / 5;
        kruisx[2] = kruisx[3] = h / 2;
        kruisx[6] = kruisx[10] = kruisx[11] = -h / 5;
        kruisx[7] = -h / 5;
        kruisx[9] = kruisx[8] = -h / 2;

        kruisy[0] = kruisy[12] = kruisy[11] = h / 2;
        kruisy[2] = kruisy[1] = kruisy[10] = kruisy[9] = h / 5;
        kruisy[3] = kruisy[4] = kruisy[7] = kruisy[8] = -h / 5;
        kruisy[6] = kruisy[5] = -h / 2;

        // straal is passed as both the width and the height of fillOval, so a circle has diameter
        // h and matches the other symbols' height.
        straal = h;

        cardThread.start();
    }

    /**
     * Draws the question card in slot 4 from vorm, aantal and kleur. Every shape uses the same
     * placement: one symbol at the centre, two on the diagonal from the top-left quarter point to
     * the bottom-right one, three as a triangle, four on the quarter grid. A vorm or aantal
     * outside 1..4, including the initial 0, leaves the grey card empty.
     */
    void drawcard(Graphics g) {

        g.setColor(Color.black);
        // fillRect covers breedte by hoogte, while the 3D outline spans one pixel more each way,
        // so the frame's right and bottom edges stay visible after the fill.
        g.draw3DRect(x[4], y[4], breedte, hoogte, true);
        g.setColor(Color.lightGray);
        g.fillRect(x[4], y[4], breedte, hoogte);
        g.setColor(kleur);
        switch (vorm) {
            // In each case the vul call fills px/py and the polygon is drawn before the next vul
            // call overwrites them.
            case 1: {  // driehoek

                switch (aantal) {
                    case 1: {
                        vuldriehoek(x[4] + breedte / 2, y[4] + hoogte / 2);
                        g.fillPolygon(px, py, 4);
                        break;
                    }
                    case 2: {
                        vuldriehoek(x[4] + breedte / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 4);
                        vuldriehoek(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 4);
                        break;
                    }
                    case 3: {
                        vuldriehoek(x[4] + breedte / 2, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 4);
                        vuldriehoek(x[4] + breedte / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 4);
                        vuldriehoek(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 4);
                        break;
                    }
                    case 4: {
                        vuldriehoek(x[4] + breedte / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 4);
                        vuldriehoek(x[4] + breedte * 3 / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 4);
                        vuldriehoek(x[4] + breedte / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 4);
                        vuldriehoek(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 4);
                        break;
                    }

                }
                break;
            }
            case 2: {   // ster
                switch (aantal) {
                    case 1: {
                        vulster(x[4] + breedte / 2, y[4] + hoogte / 2);
                        g.fillPolygon(px, py, 10);
                        break;
                    }
                    case 2: {
                        vulster(x[4] + breedte / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 10);
                        vulster(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 10);
                        break;
                    }
                    case 3: {
                        vulster(x[4] + breedte / 2, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 10);
                        vulster(x[4] + breedte / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 10);
                        vulster(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 10);
                        break;
                    }
                    case 4: {
                        vulster(x[4] + breedte / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 10);
                        vulster(x[4] + breedte * 3 / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 10);
                        vulster(x[4] + breedte / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 10);
                        vulster(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 10);
                        break;
                    }

                }
                break;
            }

            case 3: {    // kruis
                switch (aantal) {
                    case 1: {
                        vulkruis(x[4] + breedte / 2, y[4] + hoogte / 2);
                        g.fillPolygon(px, py, 13);
                        break;
                    }
                    case 2: {
                        vulkruis(x[4] + breedte / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 13);
                        vulkruis(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 13);
                        break;
                    }
                    case 3: {
                        vulkruis(x[4] + breedte / 2, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 13);
                        vulkruis(x[4] + breedte / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 13);
                        vulkruis(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 13);
                        break;
                    }
                    case 4: {
                        vulkruis(x[4] + breedte / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 13);
                        vulkruis(x[4] + breedte * 3 / 4, y[4] + hoogte / 4);
                        g.fillPolygon(px, py, 13);
                        vulkruis(x[4] + breedte / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 13);
                        vulkruis(x[4] + breedte * 3 / 4, y[4] + hoogte * 3 / 4);
                        g.fillPolygon(px, py, 13);
                        break;
                    }
                }
                break;
            }
            case 4: {  // cirkel
                switch (aantal) {
                    case 1: {
                        // Each oval's bounding box is shifted back by straal/2, so the circle is
                        // centred on the half or quarter point.
                        g.fillOval(x[4] + breedte / 2 - straal / 2, y[4] + hoogte / 2 - straal / 2, straal, straal);
                        break;
                    }
                    case 2: {
                        g.fillOval(x[4] + breedte / 4 - straal / 2, y[4] + hoogte / 4 - straal / 2, straal, straal);
                        g.fillOval(x[4] + breedte * 3 / 4 - straal / 2, y[4] + hoogte * 3 / 4 - straal / 2, straal, straal);
                        break;
                    }
                    case 3: {
                        g.fillOval(x[4] + breedte / 2 - straal / 2, y[4] + hoogte / 4 - straal / 2, straal, straal);
                        g.fillOval(x[4] + breedte / 4 - straal / 2, y[4] + hoogte * 3 / 4 - straal / 2, straal, straal);
                        g.fillOval(x[4] + breedte * 3 / 4 - straal / 2, y[4] + hoogte * 3 / 4 - straal / 2, straal, straal);
                        break;
                    }
                    case 4: {
                        g.fillOval(x[4] + breedte / 4 - straal / 2, y[4] + hoogte / 4 - straal / 2, straal, straal);
                        g.fillOval(x[4] + breedte * 3 / 4 - straal / 2, y[4] + hoogte / 4 - straal / 2, straal, straal);
                        g.fillOval(x[4] + breedte / 4 - straal / 2, y[4] + hoogte * 3 / 4 - straal / 2, straal, straal);
                        g.fillOval(x[4] + breedte * 3 / 4 - straal / 2, y[4] + hoogte * 3 / 4 - straal / 2, straal, straal);
                        break;
                    }
                }
                break;
            }

        }

    }

    // bij een mousetest bij een card wordt de positie van deze card op het
    // scherm bepaald en het nummer 1..4 teruggegeven,  geen kaart, dan 0
    public int inkaart(int xx, int yy) {
        // The comparisons are strict, so a click exactly on a card edge returns 0. Slot 4, the
        // question card, is never tested.
        for (int i = 0; i < 4; i++) {
            if (xx > x[i] && xx < x[i] + breedte && yy > y[i] && yy < y[i] + hoogte) {
                return i + 1;
            }
        }
        return 0;
    }

    public void paint(Graphics g) {
        // Only a white band one font-line high is drawn, with its baseline 30 pixels below the
        // middle. Because update skips the default clear, the cards above and below stay visible.
        if (feedback) {
            // toon ok of not ok ipv de kaarten
            g.setColor(Color.white);
            g.fillRect(0, d.height / 2, d.width, FM.getHeight());
            g.setColor(Color.black);
            if (goed) {
                g.drawString("Goed", wgoed, d.height / 2 + 30);
            } else {
                g.drawString("Fout", wfout, d.height / 2 + 30);
            }

        } else {

            // toon de 4 kaarten en een vraagkaart

            g.setColor(Color.white);
            // This white fill also erases any verdict band left from an earlier feedback paint
            // before the cards are redrawn.
            g.fillRect(0, 0, d.width, d.width);

            // teken de rechthoeken voor de 4 kaarten en de vraagkaart
            for (int i = 0; i < 5; i++) {
                g.setColor(Color.black);
                g.draw3DRect(x[i], y[i], breedte, hoogte, true);
                g.setColor(Color.lightGray);
                g.fillRect(x[i], y[i], breedte, hoogte);
            }

            // card 1 // driehoek in het midden
            g.setColor(Color.red);
            vuldriehoek(x[0] + breedte / 2, y[0] + hoogte / 2);
            g.fillPolygon(px, py, 4);
            // card 2 // 2 sterren
            g.setColor(Color.green);
            vulster(x[1] + breedte / 4, y[1] + hoogte / 4);
            g.fillPolygon(px, py, 10);
            vulster(x[1] + 3 * breedte / 4, y[1] + 3 * hoogte / 4);
            g.fillPolygon(px, py, 10);
            // cart 3  // 3 kruisen in een driehoek opstelling
            g.setColor(Color.yellow);
            vulkruis(x[2] + breedte / 2, y[2] + hoogte / 4);
            g.fillPolygon(px, py, 13);
            vulkruis(x[2] + breedte / 4, y[2] + 3 * hoogte / 4);
            g.fillPolygon(px, py, 13);
            vulkruis(x[2] + 3 * breedte / 4, y[2] + 3 * hoogte / 4);
            g.fillPolygon(px, py, 13);
            // kaart 4 // 4 blauwe cirkels
            g.setColor(Color.blue);
            g.fillOval(x[3] + breedte / 4 - straal / 2, y[3] + hoogte / 4 - straal / 2, straal, straal);
            g.fillOval(x[3] + breedte * 3 / 4 - straal / 2, y[3] + hoogte / 4 - straal / 2, straal, straal);
            g.fillOval(x[3] + breedte / 4 - straal / 2, y[3] + hoogte * 3 / 4 - straal / 2, straal, straal);
            g.fillOval(x[3] + breedte * 3 / 4 - straal / 2, y[3] + hoogte * 3 / 4 - straal / 2, straal, straal);

            drawcard(g);
        }

    }

    /**
     * Checks the flag once per second, so a verdict stays up for between one and about two
     * seconds, depending on when feedback was set relative to the sleep. An interrupt prints the
     * trace and ends the loop, after which feedback is no longer cleared automatically.
     */
    public void run() {
        try {
            while (true) {
                if (feedback) {
                    Thread.sleep(1000);
                    feedback = false;
                    repaint();
                } else {
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

    }

    /**
     * Canvas's default update clears to the background before painting. Calling paint directly
     * keeps the current picture, which the feedback overlay relies on.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Moves the four triangle offsets to the centre (xx, yy). For the question card centre (960,
     * 837) in the 1920x1080 example, the first point becomes (922, 874).
     */
    void vuldriehoek(int xx, int yy) {
        for (int i = 0; i < 4; i++) {
            px[i] = xx + driehoekx[i];
            py[i] = yy + driehoeky[i];
        }
    }

    /**
     * Copies all 13 cross points, the closing one included, into px/py.
     */
    void vulkruis(int xx, int yy) {
        for (int i = 0; i < 13; i++) {
            px[i] = xx + kruisx[i];
            py[i] = yy + kruisy[i];
        }
    }

    /**
     * Copies 11 star points, though callers pass only the first 10 to fillPolygon.
     */
    void vulster(int xx, int yy) {
        for (int i = 0; i < 11; i++) {
            px[i] = xx + sterx[i];
            py[i] = yy + stery[i];
        }
    }

}
