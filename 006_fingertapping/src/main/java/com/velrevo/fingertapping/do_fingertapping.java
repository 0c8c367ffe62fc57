/*
 * Runs a timed tapping test in a full-screen window: the subject taps the mouse button with the
 * right hand, then the left, for ten seconds each, and tap counts and inter-tap times are reported
 * and saved. Screen texts come from the parent's lijst lines, copied in init. Control moves
 * through listener callbacks: mouseEntered shows the instructions and turns the screen orange, a
 * key release starts a hand, each mouse release records a timestamp, and the first release after
 * ten seconds closes the hand. After the left hand, showresults builds the report and disposes the
 * window.
 */
package com.velrevo.fingertapping;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class do_fingertapping extends frame implements
                MouseListener,KeyListener{
        fingertapping parent = null;
        Dimension d = null;
        String txt = new String();
        String text0 = "";
        String leeg  = "";
        /**
         * The fifteen text rows painted on screen, indexed by row; during a hand, row 9 holds the
         * running tap count and row 14 the remaining time.
         */
        String[] calltext = {"","","","","","",
                        "","","","","","","","",""};
        Button Pers = null;
        ndPersonalia pers = null;
        private int m_trials_right = 1;
        private int m_trials_left = 1;
        /**
         * result[0] and result[1] receive the right- and left-hand tap counts when each hand ends.
         */
        int taps = 0, result[] = new int[2];
        /**
         * Release timestamps in milliseconds, row 0 for the right hand and row 1 for the left,
         * indexed by tap number.
         */
        long tijden[][] = new long[2][200];
        int trial = 0;
        /**
         * True while the right hand is tested; it is cleared when the right hand ends, so the next
         * run records the left hand.
         */
        boolean rechts = true;
        boolean gestart = false;
        /**
         * The background colour also serves as state: light gray with the pointer outside, orange
         * once instructions are shown, red while a hand runs; keyReleased starts a hand only from
         * orange.
         */
        Color kleur = Color.lightGray;
        FontMetrics FM;
        String text1;
        String text10;
        String text2l;
        String text2r;
        String text3;
        String text4;
        String text5;
        String text6;
        String text7;
        String text8;
        String text9;
        /**
         * timestart is the time of a hand's first release; timeleft is recomputed only on each
         * release, so the shown countdown changes once per tap.
         */
        long timestart, timeleft;

        public do_fingertapping (fingertapping ft) {
                parent = ft;
                noexit = true;
                init();
        }

        /**
         * Rebuilds the instruction screen for the current hand by blanking every row and filling
         * in the right or left variant; for the left hand, row 0 is replaced with text8.
         */
        public void info() {
                kleur = Color.orange;
                for (int i = 0; i < 15; i++) calltext[i] = leeg;
                calltext[0] = text0;
                if (rechts) calltext[2] = text2r;
                else {
                        calltext[0] = text8;
                        calltext[2] = text2l;
                }
                calltext[3] = text3;
                calltext[4] = text4;
                calltext[5] = text5;
                calltext[6] = text6;
                calltext[7] = text9;
                this.repaint();
        }

        public void init() {
                text1 = parent.lijst[4];
                text2r = parent.lijst[5];
                text2l = parent.lijst[6];
                text3 = parent.lijst[7];
                text4 = parent.lijst[8];
                text5 = parent.lijst[9];
                text6 = parent.lijst[10];
                text7 = parent.lijst[11];
                text8 = parent.lijst[12];
                text9 = parent.lijst[13];
                text10 = parent.lijst[14]+" ";
                addMouseListener(this);
                addKeyListener(this);
                d = Toolkit.getDefaultToolkit().getScreenSize();
                setBounds(0,0,d.width,d.height);
                if (parent.cdl!=null) {
              pers = cdljava.pers;
              pers.leeg();
              pers.nextframe = this;
              pers.setVisible(true);
                }
                else {
                        pers  = new ndPersonalia(fingertapping.fr, parent.standAlone,parent.pad,this,false);
                        pers.setVisible(true);
                }
                // paint uses these metrics of the parent's font to centre each row.
                FM = getFontMetrics(parent.getFont());
        }

        public void keyPressed(KeyEvent evt) { }

        /**
         * Any released key starts a hand, but only while no hand runs and the screen is orange,
         * that is after info has shown the instructions.
         */
        public void keyReleased(KeyEvent evt) {
                if (pers == null) return;
                        if (!gestart && kleur == Color.orange) {
                                kleur = Color.red;
                                gestart = true;
                                taps = 0;
                                calltext[9] = parent.lijst[16];
                                repaint();
                                return;
                        }
        }

        public void keyTyped(KeyEvent evt) { }

        public void mouseClicked(MouseEvent e) { }

        /**
         * Entering the window resets the tap count and shows the instructions, which enables the
         * key that starts a hand.
         */
        public void mouseEntered(MouseEvent e) {
          taps = 0;
                info();
        }

        /**
         * Leaving the window shows only rows 0 and 1 on gray, so a key release cannot start a hand
         * until the pointer returns.
         */
        public void mouseExited(MouseEvent e) {
                for (int i = 0; i < 15; i++) calltext[i] = leeg;
                calltext[0] = text0;
                calltext[1] = text1;
                kleur = Color.lightGray;
                repaint();
        }

        public void mousePressed(MouseEvent e) { }

        public void mouseReleased(MouseEvent e) {
                if (!gestart) return;
                // Each release is stored at index taps before taps is incremented, so the release
                // that finds the time used up is stored but not counted.
                if (rechts ) tijden[0][taps] = System.currentTimeMillis();
                else tijden[1][taps] = System.currentTimeMillis();
                if (taps == 0) timestart = System.currentTimeMillis();
                // For example, a first release at t=0 sets timestart, and a later release at 10001
                // ms gives timeleft = 10000 - 10001 + 0 = -1, which ends the hand with the count
                // so far.
                timeleft = 10000-System.currentTimeMillis() + timestart;
                if (timeleft <=0){
                        // Ending the right hand switches to the left and shows its instructions;
                        // the left hand then waits for a new key release.
                        if (rechts) {
                                result[0] = taps;
                                gestart = false;
                                rechts = false;
                                taps = 0;
                                timeleft =0;
                                info();
                                return;
                        }
                        else {
                                gestart = false;
                                result[1] = taps;
                                showresults();
                                return;
                        }
                }
                taps++;
                calltext[9] = text7;
                calltext[9] += taps;
                // Paints at once instead of queuing a repaint; update is overridden to call paint
                // without clearing first.
                update(getGraphics());
        }

        /**
         * Each row is centred by subtracting half its pixel width from the screen midpoint; on a
         * 1280-pixel screen, a 200-pixel row starts at x = 540. With no hand running, all fifteen
         * rows are drawn from y=130, one font height apart; a running hand draws only rows 9 and
         * 14 from y=340.
         */
        public void paint(Graphics g) {
                g.setColor(kleur);
                if(!gestart){
                  g.fillRect(0,0,d.width,d.height);
                  g.setColor(Color.black);
                  int tx;
                  for (int i = 0; i < 15; i++) {
                          tx = -FM.stringWidth(calltext[i])/2 + d.width/2;
                          g.drawString(calltext[i],tx,130+FM.getHeight()*i);
                  }
          }
                else {
                  g.fillRect(0,0,d.width,d.height);
                  g.setColor(Color.black);
                          if (gestart) calltext[14] = text10+timeleft+" "+parent.lijst[15];
            int tx = -FM.stringWidth(calltext[9])/2 + d.width/2;
                    g.drawString(calltext[9],tx,340);
                    tx = -FM.stringWidth(calltext[14])/2 + d.width/2;
                    g.drawString(calltext[14],tx,340+FM.getHeight());
          }
        }

        public void showresults() {
          String s = new String();
          s += parent.lijst[17]+" \n";
          s += parent.lijst[18]+" "+pers.name+"\n";
          s += parent.lijst[19]+" "+pers.sexList.getSelectedItem()+"\n";
          s += parent.lijst[20]+" "+pers.age+"\n";
          s += parent.lijst[21]+" "+pers.oplList.getSelectedItem()+"\n";
          s += parent.lijst[22]+" "+pers.groepList.getSelectedItem()+"\n\n";
          s += parent.lijst[23]+" \n";
          s += parent.lijst[24]+"\n\n\n";
          s += parent.lijst[25]+"\t\t"+result[0]+"\n";
          s += parent.lijst[26]+"\t\t"+result[1]+"\n";
          double gemtijdrechts = 0., sdtijdrechts = 0.,
                  gemtijdlinks = 0., sdtijdlinks = 0.;
          // Sums consecutive intervals and their squares; taps at 0, 200 and 450 ms with a count
          // of 3 give intervals 200 and 250, a sum of 450 and a sum of squares of 102500.
          for (int i = 1; i < result[0]; i++){
            gemtijdrechts += tijden[0][i]-tijden[0][i-1];
            sdtijdrechts +=
                    (tijden[0][i]-tijden[0][i-1])*(tijden[0][i]-tijden[0][i-1]);
          }
          for (int i = 1; i < result[1]; i++){
            gemtijdlinks += tijden[1][i]-tijden[1][i-1];
            sdtijdlinks +=
                    (tijden[1][i]-tijden[1][i-1])*(tijden[1][i]-tijden[1][i-1]);
          }
          // Divides by the interval count, so the 200/250 example gives 225; a hand with one tap
          // divides zero by zero and yields NaN.
          gemtijdrechts /= result[0]-1;
          gemtijdlinks /= result[1]-1;
          // Standard deviation of the intervals (over n intervals): sqrt(mean of squares - mean^2),
          // the example gives sqrt(51250-50625) = 25.
          sdtijdrechts = Math.sqrt(sdtijdrechts/(result[0]-1)-gemtijdrechts*gemtijdrechts);
          sdtijdlinks = Math.sqrt(sdtijdlinks/(result[1]-1)-gemtijdlinks*gemtijdlinks);
          s += "Gemiddelde intertaptijd rechts (sd)"+gemtijdrechts+" ("+
                  sdtijdrechts+")\n";
          s += "Gemiddelde intertaptijd links (sd)"+gemtijdlinks+" ("+
                  sdtijdlinks+")\n";
          if (parent.pad == null) {//standalone
                              ndInfo p = new
                                ndInfo(parent,parent.lijst[27],new StringBuffer(s) ,parent.lijst[28]);
                              p.setVisible(true);
                    }
                    // The saved record holds the line-29 label followed by the right and left
                    // counts.
                    StringBuffer itembuffer = new StringBuffer();
                    itembuffer.append(parent.lijst[29]+" "+
                             result[0]+" "+
                             result[1]+"\n");
                    if (parent.standAlone) {
                            pers.databuffer.setLength(0);
                            pers.databuffer.append(itembuffer.toString());
                            pers.saveData();
                    }
                    this.dispose();
        }

        public void start() {
                calltext[0] = text0;
                calltext[1] = text1;
        }
        
        public void update(Graphics g) {
                paint(g);
        }
}
