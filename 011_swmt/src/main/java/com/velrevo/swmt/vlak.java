/*
 * Drawing surface and timing thread. A background thread polls flags set through go() and by
 * do_swmt's mouse handler. It shows the red dot for 2.5 s and, when serie is 1, then flashes the
 * 31 words at one per second. paint draws whichever state is active, and the start-box geometry
 * serves both drawing and inStart hit tests.
 */
package com.velrevo.swmt;

import com.velrevo.util.random;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Dit is de klasse die wordt gebruikt voor de twee vormen van presentaties
 * Voor zowel systeem 1 als systeem 2 wordt hier het aanbieden verzorgd.
 */

class vlak extends Canvas implements Runnable {
	
	Color kleur, kleur_aan, kleur_uit;
	Thread thisThread;
	int x,y,straal;
	random rnd = new random(1234);
	boolean presenteer=false;
	boolean aan=false;
	boolean tkst=true;
	boolean klaar=false;
	boolean muisbewogen=false;
	boolean presenteerwoord=false;
	boolean startknop=true;
	FontMetrics fm;
	int tx1,ty1;
	int tx2,ty2;
	int stipx,stipy;
	int boxx,boxy,boxheight,boxwidth;
	do_swmt parent;
	String woord;
	Cursor cur;

	public vlak(do_swmt p){
		kleur_aan 	= Color.red;
		kleur_uit 	= Color.lightGray;
		this.parent = p;
		// The thread starts here and loops until klaar is set.
		thisThread	= new Thread(this);
		thisThread.start();
		cur 		= this.getCursor();
		kleur 		= kleur_uit;

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setFont(new Font("TimesRoman", Font.PLAIN, 36));
		fm = getFontMetrics(this.getFont());
		
		// Layout follows the screen size: e.g. 1280 wide gives straal 14. The start box is centred
		// and sized to stringlijst[7], and text positions are centred above the screen centre.
		straal		= d.width/90;
		x 			= d.width/2-straal/2;
		y 			= d.height/2-straal/2;
		boxx 		= d.width/2 - fm.stringWidth(parent.parent.stringlijst[7])/2;
		boxy 		= d.height/2 - fm.getHeight()/2;
		boxheight 	= fm.getHeight();
		boxwidth 	= fm.stringWidth(parent.parent.stringlijst[7]);
		ty1			= straal/2 + y - fm.getHeight();
		tx1 		= straal/2 + x - fm.stringWidth(parent.parent.stringlijst[5])/2;
		ty2 		= straal/2 + y - fm.getHeight();
		tx2 		= straal/2 + x - fm.stringWidth(parent.parent.woorden[1])/2;
	}

	/**
	 * Movement takes priority: after a repaint showing the message, the same dot is requested
	 * again 2.5 s later through go, which clears muisbewogen. Otherwise a pending presentation
	 * runs, else the loop polls every 100 ms.
	 */
	public void run(){
		while(!klaar){
			try{
				if(muisbewogen) {
					repaint(0L);
					Thread.sleep(2500L);
					go(stipx,stipy);
					}
				else if (presenteer){
					presenteer=false;
					startknop=false;
					aan=true;
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					repaint();

					Thread.sleep(2500L);

					// The dot is hidden after 2.5 s, so the next press is scored against where it
					// was.
					aan=false;

					//
					// serie=1 : toon 31 woorden
					if(parent.serie==1){ 
						presenteerwoord=true;
						for(int i=0;i<31;i++) {
							woord=parent.parent.woorden[i];
							repaint();
							Thread.sleep(1000L);
						}
						presenteerwoord=false;
						repaint();
					}
					this.setCursor(new Cursor(Cursor.HAND_CURSOR));
					repaint();
				} // end else if
				else{
					Thread.sleep(100L);
				}
			} // try
			catch(InterruptedException i){}
		}
		this.setCursor(cur);
	}

	/**
	 * Stores the dot position, cancels a pending movement message and flags a presentation for the
	 * thread.
	 */
	public void go(int x, int y){
		stipx=x;
		stipy=y;
		muisbewogen=false;
		presenteer=true;
	}

	/**
	 * Bounds are strict, so presses exactly on the box edge do not count.
	 */
	public boolean inStart(int x, int y){
		return (x>boxx && x<boxx+boxwidth && y>boxy && y<boxy+boxheight);
	}
	
	/**
	 * Clears only a pending presentation; one already running finishes.
	 */
	public void uit(){
		this.presenteer=false;
	}

	public void startknop(){
		startknop=true;
		setCursor(cur);
		repaint();
	}

	/**
	 * Priority order: word, start box, movement message, dot; the start caption depends on whether
	 * trial is 0.
	 */
	public void paint(Graphics g){
		Rectangle clip = g.getClipBounds();
		g.clearRect(clip.x, clip.y, clip.width, clip.height);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 36));

		if(this.presenteerwoord) {
			g.setColor(Color.black);
			g.drawString(woord, tx2, ty2);
		}
		else if(startknop){
			g.setColor(Color.lightGray);
			g.fill3DRect(boxx,boxy,boxwidth,boxheight,true);
			g.setColor(Color.black);
			if(parent.trial==0)
				g.drawString(parent.parent.stringlijst[6], boxx, boxy + boxheight - 6);
			else
				g.drawString(parent.parent.stringlijst[7], boxx, boxy + boxheight - 6);
		}
		else if(muisbewogen){
			g.setColor(Color.black);
			g.drawString(parent.parent.stringlijst[5], tx1, ty1);
		}
		else if(aan) {
			g.setColor(kleur_aan);
			g.fillOval(stipx-straal/2, stipy-straal/2, straal, straal);
		}
	}
}
