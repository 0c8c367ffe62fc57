/*
 * Runs a timed finger-tapping test in a full-screen window, first for the right hand and then the
 * left. The constructor reads prompt texts from the parent's lijst and opens an ndPersonalia form.
 * When the mouse enters the window, instructions appear and the test is armed; a key release
 * starts it, and each mouse release counts one tap. Ten seconds after the first tap the count is
 * stored and the left hand follows, after which showresults reports and saves both counts. The
 * colour in kleur doubles as state: light grey is idle, orange is armed and red is running.
 */
package com.velrevo.fingertapping;

import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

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

public class do_fingertapping extends frame 
                              implements MouseListener,
                              KeyListener
{
  fingertapping parent=null;
  Dimension d=null;

  String txt=new String();
  String text0="";
  String text1;
  String text2r;
  String text2l;
  String text3;
  String text4;
  String text5;
  String text6;
  String text7;
  String text8;
  String text9;
  String text10;
  String leeg="";  
  /**
   * Fifteen display lines drawn top to bottom by paint; while running, index 9 holds the tap count
   * and index 14 the remaining time.
   */
  String []calltext={"","","","","","","","","","","","","","","",};

  Button Pers=null;
  ndPersonalia pers=null;

  private int m_trials_right=1;
  private int m_trials_left=1;


  int taps=0;
  /**
   * Tap counts per hand: index 0 is the right hand and index 1 the left.
   */
  int result[]=new int[2];
  long tijden[][]=new long[2][200];
  int trial=0;
  boolean rechts=true;
  boolean gestart=false;
  long timestart;
  long timeleft;

  Color kleur=Color.lightGray;
  FontMetrics FM;

  /** <code>do_fingertapping(fingertapping)</code> - Opens the full-screen test window
   */
  public do_fingertapping(fingertapping par)
  {
   Runtime.getRuntime().gc();
   parent=par;

   noexit=true;
   init();
  }

  public void init()
  {
   text1=parent.lijst[4];
   text2r=parent.lijst[5];
   text2l=parent.lijst[6];
   text3=parent.lijst[7];
   text4=parent.lijst[8];
   text5=parent.lijst[9];
   text6=parent.lijst[10];
   text7=parent.lijst[11];
   text8=parent.lijst[12];
   text9=parent.lijst[13];
   // The trailing space separates this label from the remaining-time number appended in paint.
   text10=String.valueOf(parent.lijst[14]).concat(" ");

   addMouseListener(this);
   addKeyListener(this);
   // The window covers the whole screen, and paint reuses d to clear the area and centre text.
   d=Toolkit.getDefaultToolkit().getScreenSize();
   setBounds(0,0,d.width,d.height);
   
   // When the parent has a path, ndPersonalia receives it as an extra argument; showresults later
   // reads name, age, list choices and datafile from this object.
   if (parent.pad!=null)
    pers=new ndPersonalia(this,parent.m_fStandAlone,parent.pad,this);
   else
    pers=new ndPersonalia(this,parent.m_fStandAlone,this);
   pers.setVisible(true);
   FM=getFontMetrics(parent.getFont());
  }

   /**
  * Repaints without clearing the background first
  *
  * @param g Graphics surface
    */
  public void update(Graphics g)
  {
      // paint already fills the whole area, so the default clear-before-paint step is not needed.
      paint(g);
  }

  /**
    * Draws the instruction lines, or the tap count and remaining time while running
  *
  * @param g Graphics surface
    */
  public void paint(Graphics g)
  {
   g.setColor(kleur);
   int x=0;
   int y=0;

   if (gestart==false)
   {
    g.fillRect(0,0,d.width,d.height);
    g.setColor(Color.black);
    for(int i=0;i<15;i++)
    {
     // Each line is centred: for a 1024-pixel screen and a 200-pixel string, x = -100 + 512 = 412;
     // lines start at y=130 and step down by one font height.
     x=-FM.stringWidth(calltext[i])/2+d.width/2;
     y=130+(FM.getHeight()*i);
     g.drawString(calltext[i],x,y);
    }
   }
   else
   {
    g.fillRect(0,0,d.width,d.height);
    g.setColor(Color.black);
    if (gestart==true)
     calltext[14]=String.valueOf(new StringBuffer(String.valueOf(
                                 text10)).append(timeleft).append(" ").append(parent.lijst[15]));
    x=-FM.stringWidth(calltext[9])/2+d.width/2;
    g.drawString(calltext[9],x,340);
    x=-FM.stringWidth(calltext[14])/2+d.width/2;
    g.drawString(calltext[14],x,340+FM.getHeight());
   }
  }

  public void start()
  {
   calltext[0]=text0;         // niets
   calltext[1]=text1;
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
   // Entering the window resets the count and re-arms the test for the current hand through info.
   taps=0;
   info();
  }

  public void mouseExited(MouseEvent e)
  {
   // Leaving the window returns to the idle view; once the colour is no longer orange, keyReleased
   // cannot start a run until the pointer re-enters.
   for(int i=0;i<15;i++)
    calltext[i]=leeg;
   calltext[0]=text0;
   calltext[1]=text1;
   kleur=Color.lightGray;
   repaint();
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
   // Releases count only while a run is active.
   if (gestart==false) return;
   // The clock starts at the first release, so that release sees timeleft 10000 and becomes tap 1.
   if (taps==0)
    timestart=System.currentTimeMillis();
   timeleft=10000-System.currentTimeMillis()+timestart;
   // The release that finds the time used up ends the run and is not counted; a release 10005 ms
   // after the first gives timeleft -5 and stores taps unchanged.
   if (timeleft<=00)
   {
    if (rechts==true)             // Sla data op en doe linker hand
    {
     result[0]=taps;             // r
     gestart=false;
     // Clearing rechts makes info show the left-hand texts.
     rechts=false;
     taps=0;
     timeleft=00;
     info();
     return;
    }
    else                         // stop en toon resultaat.
    {
     gestart=false;
     result[1]=taps;             // l
     showresults();
     return;
    }
   }
   taps++;
   calltext[9]=text7;
   calltext[9]=String.valueOf(calltext[9]).concat(String.valueOf(taps));
   // Draws at once instead of waiting for a queued repaint.
   update(getGraphics());
  }
  
  public void keyTyped(KeyEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
   if (pers==null) return;
   // A key release starts a run only when the window is armed (orange) and not already running.
   if ((gestart==false)&&(kleur==Color.orange))
   {
    kleur=Color.red;
    gestart=true;
    taps=0;
    calltext[9]= parent.lijst[16];
    repaint();
    return;
   }
  }

  public void info()
  {
   kleur=Color.orange;
   for(int i=0;i<15;i++)
    calltext[i]=leeg;
   calltext[0]=text0;
   if (rechts==true)
    calltext[2]=text2r;
   else
   {
    calltext[0]=text8;
    calltext[2]=text2l;
   }
   calltext[3]=text3;
   calltext[4]=text4;
   calltext[5]=text5;
   calltext[6]=text6;
   calltext[7]=text9;
   repaint();
  }

  /**
   * Builds a report from labelled lijst entries and the personal data, and shows it in a dialog
   * only when no path was given. When standalone it appends one line with both counts to
   * pers.datafile, then it closes the window.
   */
  public void showresults()
  {
   String tekst=new String();
   tekst=tekst.concat(String.valueOf(
            new StringBuffer(String.valueOf(parent.lijst[17])).append(" \n")
            .append(parent.lijst[18]).append(" ").append(pers.name).append("\n")
            .append(parent.lijst[19]).append(" ").append(pers.sexList.getSelectedItem()).append("\n")
            .append(parent.lijst[20]).append(" ").append(pers.age).append("\n")));
   tekst=tekst.concat(String.valueOf(
            new StringBuffer(String.valueOf(parent.lijst[21])).append(" ").append(pers.oplList.getSelectedItem()).append("\n")
            .append(parent.lijst[22]).append(" ").append(pers.groepList.getSelectedItem()).append("\n\n")
            .append(parent.lijst[23]).append(" ").append("\n")
            .append(parent.lijst[24]).append("\n")
            .append(parent.lijst[25]).append("\n")));
   tekst=tekst.concat(String.valueOf(
        new StringBuffer(String.valueOf(parent.lijst[26])).append("\t\t").append(result[0]).append("\n")));
   tekst=tekst.concat(String.valueOf(new StringBuffer(String.valueOf(parent.lijst[27])).append("\t\t").append(result[1]).append("\n")));
   if (parent.pad==null)
    new ndInfo(parent, parent.lijst[28], new StringBuffer(tekst), parent.lijst[29]).show();
   StringBuffer itembuffer=new StringBuffer();
   itembuffer.append(String.valueOf(new StringBuffer(String.valueOf(parent.lijst[29])).append(" ").append(result[0]).append(" ").append(result[1]).append("\n")));
   if (parent.m_fStandAlone==true)
    utils.save(itembuffer.toString(),null,pers.datafile,"");
   dispose();
  }
}
