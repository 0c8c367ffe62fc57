/*
 * Runs the two pointing series and scores them. A full-screen frame hosts a vlak canvas, and each
 * mouse press either opens a trial from the start box or, while a dot is pending, records how far
 * the press landed from that dot. After parent.MAXaantal trials a series ends: the first is
 * followed by an info dialog, the second by a memory word-check frame. That frame fills the word
 * counts and calls rapporteer, which shows the means and standard deviations. When running
 * standalone, rapporteer also saves them with the per-trial distances and word ticks.
 */
package com.velrevo.swmt;

import com.velrevo.util.frame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Hoofdklasse van SWMT. Hier vindt alle logica plaats.
 */

public class do_swmt extends frame
implements MouseListener, MouseMotionListener {	
	swmtapplet parent;
	memory mem;

	/**
	 * Distance per series and trial in 640x480 design units, indexed [serie][trial], so a series
	 * holds at most 10 trials.
	 */
	double [][] afstand = new double [2][10];

	/**
	 * Dot positions on a 640x480 design grid, one row per series; init rescales the first 10
	 * entries of each row to screen pixels.
	 */
	int [][] seriex = {{303, 132, 383,  49, 387, 514, 530,  62, 170, 507, 404, 464, 285, 105,  43,  193, 206, 501, 307, 145, 600,  50, 360, 250, 404},
					{  514,  132,  62, 383, 303,  49, 387, 530, 507, 170, 404, 464, 285, 105,  43,  193, 206, 501, 307, 145, 600,  50, 360, 250, 404}};
	int [][] seriey = {{427,  32, 375, 128, 152, 270, 388, 132,  25, 168,  30, 334, 434, 348, 248,  380, 442, 260, 194,  26,  95, 299, 294, 422, 178,  43, 388},
					{ 375,  25, 128, 427, 152, 270, 132,  30, 168, 334, 434, 348, 248, 380, 442,  260, 194,  26,  95, 299, 294, 422, 178,  43, }};

	/**
	 * trial and serie index seriex, seriey and afstand together; gestart marks an opened series,
	 * go marks that a dot was requested so the next press is scored.
	 */
	int trial = 0;
	int serie = 0;
	boolean gestart=false;
	boolean go=false;

	vlak vl;

	int mx, my;
	Dimension d;

	public ndInfo info = null;
	int aantalwoordengoed=0;
	int aantalwoordenfout=0;

	public do_swmt(swmtapplet applet){
		this.parent = applet;
		init();
	}

	void init(){
		noexit=true;
		info = new ndInfo(this, parent.stringlijst[8],parent.info[0], parent.stringlijst[9]);
		this.getContentPane().setBackground(Color.lightGray);
		d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(d.width,d.height);

		mx=d.width/2; 
		my=d.height/2;

		// Only the first 10 points per row are scaled, matching the 10-trial upper limit; e.g. x
		// 320 on a 1280-wide screen becomes 640.
		for(int i=0;i<10;i++){
			for(int j=0;j<2;j++){
				seriex[j][i] = (int)(((double)seriex[j][i])*d.width/640.0);
				seriey[j][i] = (int)(((double)seriey[j][i])*d.height/480.0);
			}
		}

		// Mouse events arrive in vl's coordinates and are handled by this frame.
		vl = new vlak(this);
		vl.addMouseListener(this);
		vl.addMouseMotionListener(this);
		getContentPane().add("Center", vl);
	}

	/**
	 * Converts the press offset back to design units so scores do not depend on screen size; the
	 * offset removes the frame insets and, for y, half the dot diameter. E.g. a press 64 pixels
	 * right of the dot on a 1280-wide screen gives tx 32.
	 */
	void afstand(int x, int y){
		double tx = (x-seriex[serie][trial]-getInsets().left);
		tx = tx * 640.0/d.width;
		double ty = (y-seriey[serie][trial]-getInsets().top-vl.straal/2.0);
		ty = ty * 480.0/d.height;
		afstand[serie][trial] = Math.sqrt(tx*tx+ty*ty);
		// Presses within one dot diameter, in design units, count as hits with distance 0; with
		// straal 14 on a 1280-wide screen the threshold is 7.
		if(afstand[serie][trial] < vl.straal*640.0/d.width){
			afstand[serie][trial]=0.0;
		}
	}

	//--------------------------------------------------------------
	public void mouseEntered(MouseEvent me) {}
	public void mouseExited(MouseEvent me) {}

	//--------------------------------------------------------------
	public void mouseDragged(MouseEvent evt) {}
	/**
	 * Flags movement only while the dot is shown and outside the start box; vlak then shows a
	 * message and presents the same dot again.
	 */
	public void mouseMoved(MouseEvent evt) {
		if(vl.aan && !vl.inStart(evt.getX(), evt.getY()))
			vl.muisbewogen=true;
	}
	public void mouseReleased(MouseEvent evt) {}

	//--------------------------------------------------------------
	public void mouseClicked(MouseEvent evt) {}
	/**
	 * Three cases: a scored response when go is set, the first start-box press of a series, and
	 * later start-box presses that request the next dot.
	 */
	public void mousePressed(MouseEvent evt) {
		int x=evt.getX();
		int y=evt.getY();
		if(go){
			// go is cleared first so a further press before the next dot is not scored again.
			go=false;
			afstand(x, y);
			trial++;
			if(trial==parent.MAXaantal){	// na parent.MAXaantal trials is de serie klaar
				vl.uit();
				setVisible(false);
				serie++;
				// check voor aantal series
				if(serie==2){
					// na de tweede serie volgt de woordenlijst
					mem = new memory(this);
					new ndInfo(mem, parent.stringlijst[8],parent.info[2], parent.stringlijst[9]).setVisible(true);
				}
				else{
					new ndInfo(this, parent.stringlijst[8],parent.info[1], parent.stringlijst[9]).setVisible(true);
				}
				// Resetting gestart and trial prepares the next series; with trial 0 the start box
				// shows its first-trial caption.
				gestart=false;
				trial=0;
				vl.startknop();
			}
			// After every response the start box is shown again for the next trial.
			vl.startknop();
		}
		else if(!gestart && vl.inStart(x , y)) {
			gestart= true;
			trial=0;			
			go=true;
			vl.go(seriex[serie][trial], seriey[serie][trial]);	// en tekenen ...
		}
		else if(vl.inStart(x, y)) { 
			go=true;
			vl.go(seriex[serie][trial], seriey[serie][trial]);	// en tekenen ...
		}
	}

	/**
	 * Uses the population standard deviation, dividing by MAXaantal; e.g. distances 0 and 10 give
	 * mean 5 and sd 5. Output values are truncated to int.
	 */
	void rapporteer(){
		StringBuffer msg = new StringBuffer();
		double afstandserie1 = 0.0;
		double afstandserie2 = 0.0;
		double sdserie1 = 0.0;
		double sdserie2 = 0.0;
		for(int i=0;i<parent.MAXaantal;i++){
			afstandserie1 += afstand[0][i];
			afstandserie2 += afstand[1][i];
		}
		afstandserie1 /= parent.MAXaantal;
		afstandserie2 /= parent.MAXaantal;
		for(int i=0;i<parent.MAXaantal;i++){
			sdserie1 += (afstand[0][i]-afstandserie1) * (afstand[0][i]-afstandserie1);
			sdserie2 += (afstand[1][i]-afstandserie2) * (afstand[1][i]-afstandserie2);
		}
		sdserie1 = Math.sqrt(sdserie1 / parent.MAXaantal);
		sdserie2 = Math.sqrt(sdserie2 / parent.MAXaantal);

		// dit is de info die we naar het scherm sturen
		msg.append(parent.stringlijst[10] + "\n\n"+
				parent.stringlijst[11] + "1:             " + (int)afstandserie1 + " (" + (int)sdserie1 + ") \n" +
				parent.stringlijst[11] + "2:             " + (int)afstandserie2 + " (" + (int)sdserie2 + ") \n" +
				"\n" + parent.stringlijst[12] + ":             " + aantalwoordengoed +"\n"+
				parent.stringlijst[13] + ":             " + aantalwoordenfout +"\n\n" +
				parent.stringlijst[14] + "\n" + 
				parent.stringlijst[15] + "\n" + 
				parent.stringlijst[16]);
		// The summary dialog appears only when not launched through cdljava.
		if(parent.cdl==null){
			new ndInfo(parent, parent.stringlijst[17], msg, parent.stringlijst[9]).setVisible(true);
		}
		if(!parent.isStandalone){	// een applet slaat niets op
			return;
		}

		// The saved record holds the summary numbers, then all 10 distances per series whatever
		// MAXaantal is, then a 1 or 0 for each memory checkbox in display order.
		msg.setLength(0);
		msg.append("\n"+parent.stringlijst[18]+" : "+ " " + (int)afstandserie1 +" "+(int)sdserie1 +" "+(int)afstandserie2+" "+(int)sdserie2+" "+aantalwoordengoed+" "+aantalwoordenfout);
		msg.append("\n"+parent.stringlijst[19]+"1 :");
		for(int i=0;i<10;i++){
			msg.append(" "+(int)afstand[0][i]);
		}
		msg.append("\n"+parent.stringlijst[19]+"2 :");
		for(int i=0;i<10;i++){
			msg.append(" "+(int)afstand[1][i]);
		}
		msg.append("\n"+parent.stringlijst[21]+" :");
		for(int i=0;i<60;i++){
			if(mem.woorden[i].getState()){
				msg.append(" 1");
			}
			else {
				msg.append(" 0");
			}
		}
		msg.append("\n");

		utils.save(msg.toString(),null,parent.pers.getPath(),null);
		// The frame is disposed only after saving, so a non-standalone run returns before this.
		dispose();
	}
}
