/*
 * Runs a series of 11 mazes read from one text resource, in which the user steps a marker between
 * junction points with the arrow keys. init scales the 640x480 design coordinates to the screen,
 * loads the file with leesfile and parses it with leeshoven. keyReleased then sends each move
 * through verwerkKey, which counts steps and errors, extends the trail and repaints. Reaching a
 * finish point stores the time and loads the next maze. After the last maze, Escape, or closing
 * the window, rapporteer builds the result table and score line and hands control back to the
 * parent panel.
 */
package com.velrevo.doolhoven;

import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class do_doolhof extends frame implements KeyListener
{
    doolhoven parent = null;
    URL codebase     = null;
    /**
     * Holds the raw text of the maze resource, which leeshoven splits into lines.
     */
    StringBuffer sb       = new StringBuffer();
    HOF hof[]=new HOF[11];
    int xmax=0;
    int ymax=0;
    float deltax=0;
    float deltay=0;
    int kruisset=0;
    int actueeldoolhof=0;
    int vorige=0;
    int plaats=0;
    int volgende=0;
    /**
     * Per-maze counters, indexed 0 to 10: respgoed counts moves made, respfout counts arrow
     * presses with no passage, and dtime holds the elapsed milliseconds at the finish.
     */
    int respgoed[]=new int[11];
    int respfout[]=new int[11];
    int hits[]=new int[11];
    int targ_aantal[]=new int[11];
    int stim_aantal[]=new int[11];
    long dtime[]=new long[11];
    int maxtijd[]=new int[11];
    /**
     * Trail of visited point coordinates, already scaled; looplijnindex is the number of filled
     * entries, and paint draws a segment between each consecutive pair.
     */
    int[] looplijnx=new int[1000];
    int[] looplijny=new int[1000];
    int  looplijnindex=0;
    long looptijd =0;
    long timestart =0;
    boolean klaar=false;
    boolean tekendoolhoven=true;
    int lbx;
    int lby;
    int rox;
    int roy;
    String path;
    
    /**
     * Screen-to-design scale factors. For example, a 1280x960 screen gives 2.0 on both axes, so a
     * file x of 320 becomes 640.
     */
    float ratiox;
    float ratioy;
    String  testnaam;
    
    public do_doolhof(doolhoven parent)
    {
        this.parent = parent;
        super.noexit=true;
    }
    
    /**
     * Pads s with spaces to roughly lengte pixels in the parent's font. For example, if lengte is
     * 50, s is 20 px wide and a space is 4 px, limit is (50-20)/4 = 7 spaces. With pos 1 the
     * padding goes after s (left-aligned); any other pos puts it before (right-aligned). A limit
     * of zero or less adds no spaces.
     */
    String fillOutText(String s, int lengte, int pos)
    {
        String rs="";
        FontMetrics fm = getFontMetrics(parent.getGraphics().getFont());
        
        int limit =(lengte-fm.stringWidth(s))/fm.charWidth(' ');
        
        if(pos==1)
        {
            rs=s;
            for(int ii=0;ii<limit;ii++)
            rs+=" ";
        }
        else
        {
            for(int ii=0;ii<limit;ii++)
            rs+=" ";
            rs+=s;
        }
        return rs;
    }
    
    void init()
    {
        getContentPane().setBackground(Color.lightGray);
        addKeyListener(this);
        Font f = new Font("TimesRoman", Font.PLAIN, 12);
        setFont(f);
        
        // The window fills the screen, and the ratios map the file's 640x480 coordinate space onto
        // it.
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        setSize(d);
        xmax=d.width;
        ymax=d.height;
        ratiox=(float)d.width/640;
        ratioy=(float)d.height/480;
        deltax=(d.width-640)/2;
        deltay=(d.height-480)/2;
        leesfile();
        // Results must be zero before the first maze, because rapporteer totals these arrays as
        // they stand.
        for(int i=0; i<11; i++)
        {
            respgoed[i]=respfout[i]=0;
            dtime[i]=0;
        }
        leeshoven();
        // The trail starts at the first point of maze 0, so the first step already draws a line.
        looplijnx[0]=hof[actueeldoolhof].wp[0].x;
        looplijny[0]=hof[actueeldoolhof].wp[0].y;
        looplijnindex=1;
    } //init
    
    public void keyPressed(KeyEvent e)
    {
    }
    
    public void keyReleased(KeyEvent e)
    {
        switch(e.getKeyCode())
        {
            case KeyEvent.VK_LEFT:
                volgende=hof[actueeldoolhof].wp[plaats].left;
                verwerkKey();
                break;
            case KeyEvent.VK_UP:
                volgende=hof[actueeldoolhof].wp[plaats].up;
                verwerkKey();
                break;
            case KeyEvent.VK_RIGHT:
                volgende=hof[actueeldoolhof].wp[plaats].right;
                verwerkKey();
                break;
            case KeyEvent.VK_DOWN:
                volgende=hof[actueeldoolhof].wp[plaats].down;
                verwerkKey();
                break;
            case KeyEvent.VK_ESCAPE:
                rapporteer();
                dispose();
                break;
            default:
            {
                // -1000 becomes -1001 after the decrement in verwerkKey, which is neither an error
                // nor a move. Other keys therefore only refresh looptijd.
                volgende=-1000;
                verwerkKey();
            }
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
    
    void leesfile()
    {
        try
        {
            sb=utils.getResource("/help/nl/dool.hof");
        }
        catch(Exception ex)
        {System.out.println(ex.getMessage());}
    }
    
    /**
     * Parses 11 mazes in order from the line stream. Each maze takes one line as kopregel, then an
     * hp list, then a wp list. Each list ends at the first line whose field fails
     * Integer.parseInt, or at 200 and 160 entries respectively. That ending line is still counted
     * in hofpunten/looppunten, because punt is incremented after the catch. Fields missing from a
     * line keep their previous values.
     */
    void leeshoven()
    {
        if(sb.length()==0)
        {
            JOptionPane.showMessageDialog(this, "Bestand dool.hof niet aanwezig....","", JOptionPane.WARNING_MESSAGE);
            System.out.println("Bestand dool.hof niet aanwezig....");
            dispose();
        }
        
        // With "\n" as the only delimiter, empty lines produce no token and are skipped. A "\r"
        // from CRLF endings stays attached to the last field, and trim removes it.
        StringTokenizer regel=new StringTokenizer(sb.toString(),"\n");
        
        for(int i=0; i<11; i++)
        {
            hof[i]=new HOF();
            
            int punt=0;
            boolean klaar = false;
            String kopregel="";
            String puntregel="";
            if(regel.hasMoreTokens())
                kopregel=regel.nextToken();
            
            do
            {
                // When the input is used up, puntregel keeps its last line and is parsed again, so a list
                // can run on to its cap.
                if(regel.hasMoreTokens())
                    puntregel=regel.nextToken();
                StringTokenizer Item=new StringTokenizer(puntregel," \t\0");
                
                try
                {
                    if(Item.hasMoreTokens()) hof[i].hp[punt].x=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].hp[punt].y=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].hp[punt].teken=Integer.parseInt(Item.nextToken().trim());
                    
                }
                catch(NumberFormatException e)
                {
                    klaar=true;
                }
                // Coordinates are scaled once here, so drawing and the trail use screen pixels
                // directly.
                hof[i].hp[punt].x=(int)(hof[i].hp[punt].x*ratiox);
                hof[i].hp[punt].y=(int)(hof[i].hp[punt].y*ratioy);
                punt++;
            } while(!klaar&&punt<200);
            hof[i].hofpunten=punt;
            
            punt=0;
            klaar = false;
            
            do
            {
                if(regel.hasMoreTokens())
                    puntregel=regel.nextToken();
                
                // The six fields are x, y and the neighbour numbers for up, down, left and right,
                // which verwerkKey and keyReleased read.
                StringTokenizer Item=new StringTokenizer(puntregel," \t\0");
                
                try
                {
                    if(Item.hasMoreTokens()) hof[i].wp[punt].x=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].wp[punt].y=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].wp[punt].up=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].wp[punt].down=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].wp[punt].left=Integer.parseInt(Item.nextToken().trim());
                    if(Item.hasMoreTokens()) hof[i].wp[punt].right=Integer.parseInt(Item.nextToken().trim());
                }
                catch(NumberFormatException e)
                {
                    klaar=true;
                }
                hof[i].wp[punt].x=(int)(hof[i].wp[punt].x*ratiox);
                hof[i].wp[punt].y=(int)(hof[i].wp[punt].y*ratioy);
                punt++;
            } while(!klaar&&punt<160);
            hof[i].looppunten=punt;
        }
    }
    
    public void paint(Graphics g)
    {
        teken_doolhof(g,actueeldoolhof);
        if(klaar)
        {
            Font old =g.getFont();
            Font f = new Font("TimesRoman", Font.PLAIN, 36);
            g.setFont(f);
            // The status bar is redrawn on every paint. Line errors are shown only after the first
            // move, when looplijnindex has grown past 1.
            g.drawString("Klaar", xmax/2,100);
            g.setFont(old);
        }
        g.setColor(Color.green);
        g.fillRect(10,ymax-20,xmax-10,14);
        g.setColor(Color.black);
        if(looplijnindex==1)
            g.drawString("tijd in milliseconden: "+looptijd+"      stappen :"+respgoed[actueeldoolhof]+"    Start ......",10,ymax-10);
        else
            g.drawString("tijd in milliseconden: "+looptijd+"      stappen :"+respgoed[actueeldoolhof]+"      lijnfouten:"+respfout[actueeldoolhof],10,ymax-10);
    }
    
    public void rapporteer()
    {
        String s="";
        String itembuffer;
        
        if(parent.pers!=null)
        {
            s="Resulaten van de doolhoven test \n"+
            "Testuitslag van: "+parent.pers.name+"\n"+
            "Geslacht\t\t: "+parent.pers.sexList.getSelectedItem()+"\n"+
            "Leeftijd\t\t: "+parent.pers.age+"\n"+
            "Opleiding\t\t: "+parent.pers.oplList.getSelectedItem()+"\n"+
            "Normgroep\t\t: "+parent.pers.groepList.getSelectedItem()+"\n\n";
        }
        
        
        s+="De resutaten van deze test worden weergegeven \n"+
        "in tijden en aantal stappen\n"+
        "De totalen gaan over doolhoven 4 tot 11\n"+
        fillOutText("Doolhof",100,1)+fillOutText("tijd",50,0)+fillOutText("stappen",50,0)+fillOutText("fouten",50,0)+"\n";
        int totaaltijd=0;
        int totaalstappen=0;
        int totaalfout=0;
        int aantalhoven=0;
        for(int i=0; i<11; i++)
        {
            s+=fillOutText(""+(i+1),100,1)+fillOutText(""+dtime[i],50,0)+fillOutText(""+respgoed[i],50,0)+fillOutText(""+respfout[i],50,0)+"\n";
            if(i>2)
            {
                totaaltijd+=dtime[i];
                totaalstappen+=respgoed[i];
                totaalfout+=respfout[i];
                if(dtime[i]!=0) aantalhoven++;
            }
        }
        s+=fillOutText("totaal",100,1)+fillOutText(""+totaaltijd,50,0)+fillOutText(""+totaalstappen,50,0)+fillOutText(""+totaalfout,50,0)+"\n";
        if(parent.pad==null)
        {new ndInfo(null,"Uitslag",new StringBuffer(s),"Klaar").setVisible(true);}
        itembuffer=new String ("\nscore doolhoven :");
        
        itembuffer+=" "+totaaltijd+" "+totaalstappen+" "+totaalfout;
        
        itembuffer+=" "+aantalhoven;
        itembuffer+="\ndoolhoven (per doolhof tijd,stappen,fout):";
        for(int i=0;i<11;i++)
        {
            itembuffer+=" "+dtime[i]+" "+respgoed[i]+" "+respfout[i];
        }
        itembuffer+="\n";
        if(parent.standAlone)
            utils.save(itembuffer, null, parent.pers.getPath(), "");
        parent.setVisible(true);
        dispose();
    }
    
    void teken_doolhof(Graphics g, int dool)
    {
        // While no key has been pressed in this maze, looptijd is 0, so each paint restarts the
        // clock. Timing therefore counts from the last repaint before the first move.
        if(looptijd==0)
            timestart=System.currentTimeMillis();
        // The background is cleared only on the first paint of a maze. Later paints draw over the
        // old picture, and update calls paint without clearing.
        if(tekendoolhoven)
        {
            g.setColor(Color.lightGray);
            g.fillRect(0,0,xmax,ymax);
        }	// paper
        
        g.setColor(Color.black);
        // A segment joins entry i-1 to entry i only when entry i has teken 1; any other value
        // lifts the pen for that step.
        for(int i=1; i<hof[dool].hofpunten; i++)
        {
            if(hof[dool].hp[i].teken==1)
                g.drawLine(hof[dool].hp[i].x,hof[dool].hp[i].y,hof[dool].hp[i-1].x,hof[dool].hp[i-1].y);
        }//einde for
        
        tekendoolhoven=false;
        g.setColor(Color.lightGray);
        // The previous marker is erased with a background square so the moved red dot leaves no
        // copy behind.
        if(vorige!=0)
            g.fillRect(hof[dool].wp[vorige].x-5,(hof[dool].wp[vorige].y-5),10,10);	// paper
        
        g.setColor(Color.green);
        if(looplijnindex>0)
        {
            for(int i=0;i<looplijnindex-1&&i<1000;i++)
            {
                g.drawLine(looplijnx[i],looplijny[i],looplijnx[i+1],looplijny[i+1]);
            }
        }
        
        g.setColor(Color.red);
        g.fillArc(hof[dool].wp[plaats].x-5,(hof[dool].wp[plaats].y-5),10,10,0,360);
        g.setColor(Color.black);
    }
    
    public void update(Graphics g)
    {
        paint(g);
    }
    
    
    /**
     * Neighbour numbers in the file are 1-based, so the decrement turns them into array indexes.
     * For example, up = 3 moves to index 2, while 0 becomes -1 and counts as an error. A point
     * whose raw up value is 999 is a finish point: its time is stored, and the next maze is reset
     * and drawn. After maze 11, the report is shown.
     */
    public void verwerkKey()
    {
        looptijd=System.currentTimeMillis()-timestart;
        volgende--;	// 0 in het bestand betekent: geen doorgang
        if(volgende==-1)
            respfout[actueeldoolhof]++;
        else
        if(volgende>-1)
        {
            respgoed[actueeldoolhof]++;
            looplijnx[looplijnindex]=hof[actueeldoolhof].wp[volgende].x;
            looplijny[looplijnindex]=hof[actueeldoolhof].wp[volgende].y;
            looplijnindex++;
            vorige=plaats;
            plaats=volgende;
            update(getGraphics());
            // 999 is compared to the stored file value, not the decremented one, so only the up
            // field marks a finish.
            if(999==hof[actueeldoolhof].wp[volgende].up)
            {
                dtime[actueeldoolhof]=looptijd;
                klaar=true;
                wacht(500);
                looptijd=0;
                actueeldoolhof++;
                if (actueeldoolhof==11)
                {
                    rapporteer();
                    dispose();
                }
                else
                {
                    klaar=false;
                    tekendoolhoven=true;
                    volgende=0;
                    plaats=0;
                    vorige=0;
                    // The whole trail is cleared and reseeded with the new maze's start point, as
                    // in init.
                    for(int i=0;i<1000;i++)
                    {
                        looplijnx[i]=0;
                        looplijny[i]=0;
                    }
                    looplijnindex=1;
                    looplijnx[0]=hof[actueeldoolhof].wp[0].x;
                    looplijny[0]=hof[actueeldoolhof].wp[0].y;
                    update(getGraphics());
                }
            }
        }
    }
    
    /**
     * Busy-waits for t milliseconds. Called from a key handler, it blocks the event thread, so no
     * input or repaint is handled during the pause.
     */
    void wacht(long t)
    {
        long end =t+System.currentTimeMillis();
        
        while(System.currentTimeMillis()<end)
        {
        }
    }
    
    public void windowOpened(WindowEvent we)
    {
    }
    
    /**
     * Closing the window reports the same way Escape does.
     */
    public void windowClosing(WindowEvent we)
    {
        rapporteer();
        dispose();
    }
}
