package com.velrevo.trail;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

/**
 * Trail Making test
 *
 * Every trail.prm section after the instruction (parent.info[1..5]) is one part: its first line is
 * shown above the circles, each further line is "label x y" in a 640x480 space stretched to the
 * screen. The circles must be clicked in the order of the lines (part A 1-2-3..., part B 1-A-2-B...).
 * Time of a part runs from the click on its first circle to the click on its last one; a click on
 * another circle than the next one is an error.
 */
public class do_trail extends TesterFrame implements MouseListener
{
    trailapplet parent;
    int         delen=0;            // number of parts read
    int         deel=0;             // current part
    int         volgende=0;         // index of the circle to click next
    String      kop[]=new String[5];
    String      label[][]=new String[5][50];
    int         px[][]=new int[5][50];
    int         py[][]=new int[5][50];
    int         aantal[]=new int[5];
    long        tijden[]=new long[5];
    int         fouten[]=new int[5];
    long        starttijd=0;
    int         straal;

    public do_trail(trailapplet r)
    {
        parent=r;
        noexit=true;

        this.addMouseListener(this);

        // Coordinates in trail.prm are in 640x480 and are scaled per axis. The radius uses the x
        // ratio only, so circles stay round: 1280 wide gives ratio 2 and radius 30.
        float ratiox=(float)dimension.width/640;
        float ratioy=(float)dimension.height/480;
        straal=(int)(15*ratiox);

        // Sections 1 to 5 give at most five parts, which matches the five slots of every array.
        for (int i=1;i<6;i++)
        {
            // A missing or empty section takes no part slot, so the parts stay numbered without
            // gaps.
            if (parent.info[i]==null) continue;
            StringTokenizer regels=new StringTokenizer(parent.info[i].toString().trim(),"\n");
            if (!regels.hasMoreTokens()) continue;
            kop[delen]=regels.nextToken().trim();
            // At most 50 circles per part; further lines are ignored.
            while (regels.hasMoreTokens() && aantal[delen]<50)
            {
                StringTokenizer st=new StringTokenizer(regels.nextToken()," \t\r");
                // Lines with fewer than three tokens are skipped without using a circle index.
                if (st.countTokens()<3) continue;
                int n=aantal[delen]++;
                label[delen][n]=st.nextToken();
                px[delen][n]=(int)(Integer.parseInt(st.nextToken())*ratiox);
                py[delen][n]=(int)(Integer.parseInt(st.nextToken())*ratioy);
            }
            delen++;
        }

        this.setFont(parent.getFont());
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
        // After the last part, clicks do nothing.
        if (deel>=delen) return;
        for (int i=0;i<aantal[deel];i++)
        {
            int dx=evt.getX()-px[deel][i], dy=evt.getY()-py[deel][i];
            // Squared distances avoid a square root. Where circles overlap, the one earliest in
            // the order is taken.
            if (dx*dx+dy*dy>straal*straal) continue;
            if (i!=volgende)
            {
                // a circle already passed is no error, a circle further on is
                if (i>volgende) fouten[deel]++;
                return;
            }
            // The clock starts at the first circle, not when the part is shown.
            if (volgende==0) starttijd=System.currentTimeMillis();
            volgende++;
            if (volgende==aantal[deel])
            {
                tijden[deel]=System.currentTimeMillis()-starttijd;
                deel++;
                // The next part starts again at its first circle, and its clock starts at that
                // click.
                volgende=0;
                if (deel==delen)
                {
                    // The frame is hidden before the report, and the return skips the repaint of a
                    // frame that has been disposed.
                    this.setVisible(false);
                    rapporteer();
                    dispose();
                    return;
                }
            }
            repaint(0);
            return;
        }
    }

    public void mouseReleased(MouseEvent evt)
    {
    }

    public void paint(Graphics g)
    {
        g.setColor(Color.lightGray);
        g.fillRect(0,0,getWidth(),getHeight());
        if (deel>=delen) return;
        FontMetrics fm=g.getFontMetrics();
        g.setColor(Color.black);
        g.drawString(kop[deel],straal,getInsets().top+2*fm.getHeight());
        // Lines join only the circles already clicked, in click order.
        for (int i=1;i<volgende;i++)
        {
            g.drawLine(px[deel][i-1],py[deel][i-1],px[deel][i],py[deel][i]);
        }
        for (int i=0;i<aantal[deel];i++)
        {
            g.setColor(i<volgende ? Color.yellow : Color.white);
            g.fillOval(px[deel][i]-straal,py[deel][i]-straal,2*straal,2*straal);
            g.setColor(Color.black);
            g.drawOval(px[deel][i]-straal,py[deel][i]-straal,2*straal,2*straal);
            g.drawString(label[deel][i],px[deel][i]-fm.stringWidth(label[deel][i])/2,py[deel][i]+fm.getAscent()/2);
        }
    }

    void rapporteer()
    {
        StringBuffer    msg=new StringBuffer();

        msg.append("Resultaten van de Trail Making Test\n\n");
        for (int i=0;i<delen;i++)
        {
            // The part index gives the letter: 0 is A, 1 is B.
            msg.append("\nDeel "+(char)('A'+i)+": tijd "+tijden[i]+"    fouten "+fouten[i]);
        }
        msg.append("\n\nDe tijd staat in milliseconden, van de eerste tot de laatste cirkel.");

        // The result dialog shows only when parent.cdl is null; the save below does not depend on
        // it.
        if (parent.cdl==null)
        {
            new ndInfo(trailapplet.fr, "Uitslag Trail Making Test",msg,"Klaar").setVisible(true);
        }

        if (!parent.isStandalone) return;

        msg.setLength(0);
        // The format is "score trail : <time A> <errors A> <time B> <errors B>", with times in
        // milliseconds.
        msg.append("\nscore trail :");
        for (int i=0;i<delen;i++)
        {
            msg.append(" "+tijden[i]+" "+fouten[i]);
        }
        msg.append("\n");
        utils.save(msg.toString(),null,parent.pers.getPath(),null);
    }
}
