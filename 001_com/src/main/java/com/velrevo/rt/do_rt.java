/*
 * Runs one series of a simple reaction-time test in its own window: a disc centred on the screen
 * turns red after a random wait, and each mouse press then records the elapsed milliseconds. Mouse
 * presses on the event thread and the polling loop in run share the flags aan, go and letop. A
 * press sets aan, run consumes it, waits and then sets go, and the next press reads go as a
 * response. run must be executing on a thread of its own for any trial to progress. After the last
 * trial rapporteer computes mean and standard deviation and passes them on.
 */
package com.velrevo.rt;

import com.velrevo.util.TesterFrame;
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

/**
 * Reaction Time test
 *
 */

public class do_rt extends TesterFrame implements MouseListener, Runnable
{
    /**
     * Indexed by trial number; only the first serielengte slots are used, so serielengte must not
     * exceed 50 (rtapplet keeps it within 1..50).
     */
    long    []tijden= new long[50];         // room for up to 50 trials
    long    starttijd=0;
    boolean klaar=false,gestart=false;
    boolean  go=false;
    Color   kleur,kleur_aan;
    Color   kleur_uit=Color.lightGray;
    /**
     * Fixed seed, so every series draws the same sequence of random foreperiods.
     */
    Random  rnd=new Random(1234);
    boolean aan=false;
    boolean opstart=true;

    // for text output:
    int     ty=0,tx=0;
    /**
     * One-shot flag: the first time paint draws the warning disc it also erases the start text,
     * then clears this.
     */
    boolean tkst=true;
    /**
     * Set by run while the orange warning disc should show, and cleared when the red stimulus
     * appears.
     */
    boolean letop=false;
    String	starttekst="Start met een druk op de muisknop";

    FontMetrics fm;

    rtapplet    parent;
    int         serielengte;
    int         trial;

    /** de locatie en grootte */
    int x,y,straal;

    public do_rt(rtapplet r,int n)
    {
        parent=r;
        noexit=true;

        this.addMouseListener(this);

        serielengte=n;

        for (int j=0;j<serielengte;j++) tijden[j]=0;

        kleur_aan=Color.red;
        kleur=kleur_uit;

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Disc diameter is a tenth of the screen width, and x,y is the top-left of its bounding
        // square so the disc is centred; e.g. a 1920x1080 screen gives straal 192, x 864, y 444.
        straal=d.width/10;
        x=d.width/2-straal/2;
        y=d.height/2-straal/2;
        this.setFont(parent.getContentPane().getFont());

        fm=this.getFontMetrics(parent.getContentPane().getFont());

        // Baseline and left edge that centre the start text on the disc, measured with the
        // parent's font.
        ty=straal/2+y+fm.getHeight()/4;
        tx=straal/2+x-fm.stringWidth(starttekst)/2;
        
        this.setBackground(Color.lightGray);
        this.getContentPane().setBackground(Color.lightGray);
        
        this.setSize(dimension.width,dimension.height);
        this.setVisible(false);
    }

    public void mouseClicked(MouseEvent evt) 
    {
    }

    public void mouseEntered(MouseEvent evt) 
    {
    }

    public void mouseExited(MouseEvent evt) 
    {
    }

    public void mousePressed(MouseEvent evt) 
    {
        // A press while go is set is a response; a press before the stimulus (a false start)
        // records nothing and leaves the running sequence alone.
        if (go)
        {
                go=false;
                kleur=this.kleur_uit;
                repaint(0);
    
                // Reaction time is wall-clock milliseconds since the disc turned red, so it
                // includes no 100 ms polling step, only the paint latency.
                tijden[trial++]=System.currentTimeMillis()-starttijd;
                // The response that fills the last slot hides the window, reports and disposes of
                // it.
                if (trial==serielengte)
                {
                    this.setVisible(false);
                    klaar=false;
                    rapporteer();
                    dispose();
                }
        }
        else if (!gestart)
        {
            // The first press starts the series at trial 0; gestart stays set, so later presses
            // count only while go is set.
            trial=0;
                gestart=true;
        }
        else return;
        opstart=false;
        // Reached after the starting press and after each response, handing the next foreperiod to
        // run.
        aan=true;                       // signal to the thread!
    }

    public void mouseReleased(MouseEvent evt) 
    {
    }
    
    /**
     * Picks one of three states in order: the warning disc while letop is set, the start text
     * before the first press, otherwise the disc in its current colour.
     */
    public void paint(Graphics g)
    {
        if (letop)
        {
            if (tkst)
            {
                tkst=false;
                g.setColor(Color.lightGray);
                g.drawString(starttekst,tx,ty);
            }
            g.setColor(Color.orange);
            g.fillOval(x,y, straal,straal);
        }
        else if(opstart)
        {
            g.setColor(Color.black);
            g.drawString(starttekst,tx,ty);
        }
        else
                {
            g.setColor(kleur);
            g.fillOval(x,y, straal,straal);
        }
    }

    
    /**
     * Mean and standard deviation are taken over the first serielengte times. A result dialog
     * appears only outside the control centre, and a score line is saved only in standalone mode.
     */
    void rapporteer()
    {
        long    eindtijd=0l;
        double  kwasom=0d;

        for (int ii=0;ii<serielengte;ii++) eindtijd+=tijden[ii];
        // Integer division truncates the mean; e.g. times 250 and 251 give 250.
        eindtijd/=serielengte;
        for (int ii=0;ii<serielengte;ii++) kwasom+=(tijden[ii]-eindtijd)*(tijden[ii]-eindtijd);
        // Standard deviation: the root of the mean squared deviation; e.g. times 200 and 300 give
        // mean 250, sum 5000, result 50.
        kwasom=Math.sqrt(kwasom/serielengte);

        StringBuffer    msg=new StringBuffer();
        String  wrs="uit";

        if (parent.waarschuwing.isSelected()) wrs="aan";

        msg.append(
                            "Resultaten van de Reactietijd Test\n\n"
                            +"\n"+
                            "RT aantal aangeboden stimuli: "+serielengte+" met waarschuwing "+wrs+"\n"+
                            "RT reactietijd:             "+eindtijd+"    ("+(long)kwasom+")"+"\n"+
                            "\nDe reactietijd staat in milliseconden, gemiddeld over de serie.\n Tussen"
                            + " de () staat de standaardafwijking van de serie"
                            );

                            if (parent.cdl==null)
                            {
                                new ndInfo(rtapplet.fr, "Uitslag Reactietijd Test",msg,"Klaar").setVisible(true);
                            }
        
        // Both rtapplet entry points outside a browser set isStandalone, so only applet runs skip
        // saving.
        if (!parent.isStandalone) return;
                
        msg.setLength(0);
 
        int wint=0;
        if (parent.waarschuwing.isSelected()) wint=1; 
        
        // Score line: series length, mean, standard deviation and warning flag (1 when the
        // checkbox is selected), followed by every single time.
        msg.append("\nscore RT : "+serielengte+" "+eindtijd+" "+(long)kwasom+" "+wint);
        msg.append("\nRT  tijden :");

                for (int ii=0;ii<serielengte;ii++)
                {
                msg.append(" "+tijden[ii]);
        }
        msg.append("\n");
                utils.save(msg.toString(),null,parent.pers.getPath(),null);
    }

    /**
     * Endless worker loop; each pass either idles or runs one foreperiod requested by
     * mousePressed.
     */
    public void run()
    {
        while (true)
        {
            try 
            {
                // Checks every 100 ms whether a press has asked for a new trial.
                Thread.sleep(100);            // poll voor wat doen

                if (this.aan)
                {
                        aan=false;
                        // The checkbox is read again for every trial, so changing it during a
                        // series affects the following trials.
                        if (this.parent.waarschuwing.isSelected())
                        {
                            letop=true;
                        }

                        // Fixed two-second pause before the first repaint; with the warning on,
                        // that repaint shows the orange disc.
                        Thread.sleep(2000);
        
                        repaint(0);
        
                        // Random foreperiod of 1000 to 2999 ms, since nextInt(2000) yields
                        // 0..1999.
                        Thread.sleep(1000+rnd.nextInt(2000));
        
                        // The start time is stored before go is set, so a press accepted right
                        // after go always measures from a valid start.
                        starttijd=System.currentTimeMillis();
                    go=true;
                        letop=false;
                        kleur=kleur_aan;
                        repaint(0);
                }
            }
            catch (InterruptedException i) {}
        }
    }
}
