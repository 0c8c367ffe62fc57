/*
 * Runs one reaction-time series in its own window and reports the result. Mouse presses and the
 * run() loop share state: a press sets aan, run() clears it, waits out a delay, then sets go and
 * turns the disk red, and the next press records the time since starttijd and clears go. After
 * serielengte responses rapporteer() computes the mean and standard deviation, shows them and,
 * when standalone, saves them. The rtapplet that created this window supplies the warning
 * checkbox, the host link and the personalia file path.
 */
package com.velrevo.rt;

import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;

  @SuppressWarnings("deprecation")
public class do_rt extends frame implements MouseListener,Runnable {
  /**
   * One response time in milliseconds per trial; the 50 slots mean serielengte must stay at most
   * 50, which rtapplet's Start handler enforces.
   */
  long[] tijden=new long[50];
  long starttijd=0;
  boolean klaar=false;
  boolean gestart=false;
  boolean go=false;
  Color kleur,kleur_aan,kleur_uit=Color.lightGray;
  /**
   * A fixed seed makes the sequence of random waits the same in every run.
   */
  Random rnd=new java.util.Random(1234L);
  boolean aan=false;
  boolean opstart=true;
  int ty=0;
  int tx=0;
  boolean tkst=true;
  boolean letop=false;
  String starttekst=new String("Start met een druk op de muisknop");
  FontMetrics fm;
  rtapplet parent;
  int serielengte,trial,x,y,straal;

  public do_rt(rtapplet r,int n) {
    parent=r;
    noexit=true;
    addMouseListener(this);
    serielengte=n;
    for (int j=0;j<serielengte;j++) tijden[j]=0L;
    kleur_aan=Color.red;
    kleur=kleur_uit;
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    // The disk's size is a tenth of the screen width, and x,y put its centre in the middle of the
    // screen; for a 1920x1080 screen, straal=192, x=864 and y=444.
    straal=d.width/10;
    x=d.width/2  -straal/2;
    y=d.height/2 -straal/2;
    setFont(parent.getContentPane().getFont());
    fm=getFontMetrics(parent.getContentPane().getFont());
    // Puts the start text's baseline a quarter of the font height below the disk centre and
    // centres it horizontally on the disk.
    ty=straal/2+y+fm.getHeight()/4;
    tx=straal/2+x-fm.stringWidth(starttekst)/2;
    setBackground(Color.lightGray);
    getContentPane().setBackground(Color.lightGray);
    setSize(dimension.width,dimension.height);
    setVisible(false);
  };
  public void mouseClicked(MouseEvent evt) { };
  public void mouseEntered(MouseEvent evt) { };
  public void mouseExited(MouseEvent evt) { };
  /**
   * Only a press while the stimulus is shown records a time. The first press and each response set
   * aan, which makes run() schedule the next stimulus; a false start changes nothing.
   */
  public void mousePressed(MouseEvent evt) {
    if (go) {
      go=false;kleur=kleur_uit;
      repaint(0L);
      tijden[trial++]=System.currentTimeMillis()-starttijd;
      if (trial==serielengte) {
        setVisible(false);
        klaar=false;
        rapporteer();
        dispose();
      };
    } else {
      // The first press starts the series; after that, a press while go is false returns early, so
      // aan stays false and no new stimulus is scheduled.
      if (!gestart) {
        trial=0;
        gestart=true;
      } else return;
    };
    opstart=false;
    aan=true;
  };
  public void mouseReleased(MouseEvent evt) { };
  public void paint(Graphics g) {
    // In the warning phase, the start text is painted over once in the background colour and the
    // disk is drawn orange.
    if (letop) {
      if (tkst) {
        tkst=false;
        g.setColor(Color.lightGray);
        g.drawString(starttekst,tx,ty);
      };
      g.setColor(Color.orange);
      g.fillOval(x,y,straal,straal);
    } else {
      if (opstart) {
        g.setColor(Color.black);
        g.drawString(starttekst,tx,ty);
      } else {
        g.setColor(kleur);
        g.fillOval(x,y,straal,straal);
      };
    };
  };
  void rapporteer() {
    long eindtijd=0;
    double kwasom=0.0D;
    // The mean uses integer division and is truncated; for example, times of 250 and 251 give 250.
    for (int ii=0;ii<serielengte;ii++) eindtijd+=tijden[ii];
    eindtijd/=serielengte;
    // Squared deviations are taken from the truncated mean and divided by n rather than n-1.
    for (int ii=0;ii<serielengte;ii++) kwasom+=(tijden[ii]-eindtijd)*(tijden[ii]-eindtijd);
    kwasom=java.lang.Math.sqrt(kwasom/serielengte);
    StringBuffer msg=new StringBuffer();
    String wrs="uit";
    if (parent.waarschuwing.isSelected() ) wrs="aan";
    msg.append("Resultaten van de Reactietijd Test\n\n"+
             "\nRT aantal aangeboden stimuli: "+serielengte+" met waarschuwing "+wrs+
             "\nRT reactietijd:             "+eindtijd+"    ("+(long)kwasom+")"+
             "\n\nDe reactietijd staat in milliseconden, gemiddeld over de serie.\n"+
             " Tussen de () staat de standaardafwijking van de serie");
    // The result dialog appears only when no cdljava host is present.
    if (parent.cdl==null) new ndInfo(parent.fr,"Uitslag Reactietijd Test",msg,"Klaar").setVisible(true);
    if (!parent.isStandalone) return;
    msg.setLength(0);
    int wint=0;
    if (parent.waarschuwing.isSelected() ) wint=1;
    // The saved line holds the count, the mean, the standard deviation, and 1 or 0 for the
    // warning, followed by every single time.
    msg.append(
      "\nscore RT : "+serielengte+" "+eindtijd+" "+(long)kwasom+" "+wint)
      .append("\nRT  tijden :");
    for (int ii=0;ii<serielengte;ii++) msg.append(" "+tijden[ii]);
    msg.append("\n");
    utils.save(msg.toString(),null,parent.pers.getPath(),null);
  };
  public void run() {
    // Polls aan every 100 ms; interrupts are swallowed, so the loop never ends by itself.
    while (1==1) {
      try {
        thisThread.sleep(100L);
        if (aan) {
          aan=false;
          if (parent.waarschuwing.isSelected()) letop=true;
          // With a warning, the orange disk appears after 2 s; after a further random wait of 1000
          // to 2999 ms, the clock starts and the disk turns red.
          thisThread.sleep(2000L);
          repaint(0L);
          thisThread.sleep(1000+rnd.nextInt(2000));
          starttijd=System.currentTimeMillis();
          go=true;
          letop=false;
          kleur=kleur_aan;
          repaint(0L);
        } ;
      } catch (InterruptedException i) {};
    }
  };
}
