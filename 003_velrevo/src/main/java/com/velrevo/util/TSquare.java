/*
 * Draws a 161 by 161 pixel plot of a `plaatjeData` record, saves it as a JPEG and adds an HTML
 * table cell showing the image with `d.naam`. The constructor must run in this order: `init`
 * builds and packs the canvas, `foto` paints the canvas into an image and saves it, possibly
 * setting `fln`, and only then is the HTML cell written with `fln`. `ready` turns true once all of
 * this has finished.
 */
package com.velrevo.util;

import com.velrevo.cdljava.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class TSquare extends JFrame {
    public static final Logger logger = Logger.getLogger(TSquare.class.getName());
	static boolean standAlone = false;
    public String fln;
    TCanvas canvas;
	plaatjeData data;
    BufferedImage bi;
    public boolean ready = false;
   
   
    public TSquare(plaatjeData d, String f, StringBuffer html) {
        super();
        fln = f;
        data = d;
        init();
        foto();
		html.append("<td><img src=\""+fln+"\"/><br/>"+d.naam+"</td>");
        ready = true;
     }

	public BufferedImage getImage() {
		return bi;
	}

	public void foto() {
        // This relies on `pack` in `init` having given the canvas its preferred 161 by 161 size; a
        // canvas of width zero would make the image constructor throw.
        bi = new BufferedImage(canvas.getWidth(),  canvas.getHeight(),  BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = bi.createGraphics();
		g2.setBackground(Color.white);
		g2.clearRect(0, 0, bi.getWidth(), bi.getHeight());
		canvas.paint(g2);
		g2.dispose();
        try {
			if (fln == null) {
				File fc = File.createTempFile("tsquare",".jpg",Constants.TEMP);
				fc.deleteOnExit();
				// Only the bare file name is kept, so the image tag names the file without its
				// directory.
				fln = fc.getName();
				ImageIO.write(bi, "jpg", fc);
			} else {
				// `fln` is taken as a URL and its path part becomes the file, so "file:/tmp/a.jpg"
				// is written to "/tmp/a.jpg".
				URL url = new URL(fln);
				ImageIO.write(bi, "jpg", new File(url.getFile()));
			}
		} catch (Exception e) {
		    logger.error(e.getMessage());
			e.printStackTrace();
    	}
    }

	public void init() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		canvas = new TCanvas();
		JScrollPane js = new JScrollPane(canvas);
		getContentPane().add(js,BorderLayout.CENTER);
		pack();
		if (standAlone) setVisible(true);
    }

	public void windowClosed(WindowEvent we ) {
        if (standAlone) System.exit(0);
        else dispose();
	}

    class TCanvas extends JPanel {
		public Dimension getPreferredSize(){ 
			return (new Dimension(161, 161)); 
		}

        public void paint(Graphics g) {
			Color[] color = { Color.red, Color.orange, Color.white, Color.blue, Color.green };
			// When `mean1` is below `mean2`, the region colours change: red becomes green, orange
			// becomes blue, blue becomes yellow and green becomes red.
			if (data.mean1 < data.mean2) {
				color[0] = Color.green;
				color[1] = Color.blue;
				color[3] = Color.yellow;
				color[4] = Color.red;
			}
  			
			// Each standard deviation spans 20 pixels, and `mean1` sits 40 pixels from the left
			// and bottom edges. For example, `score1` equal to `mean1` plus 2 `sd` gives x = 80.
			// Only the upper edge of 160 is clamped.
			double x = 40 + (20.0*(data.score1 - data.mean1)/data.sd); 
			double y = 40 + (20.0*(data.score2 - data.mean1)/data.sd); 
			double rc = 20.0*data.RC/data.sd;
			double co = 40 + (20.0*(data.CO - data.mean1)/data.sd); 
			int X[] = new int[5];
			int Y[] = new int[5];
			if (x > 160) x = 160;
			if (y > 160) y = 160;
			// fill the four regions around the cut-off lines
			X[0] = 160;X[3] = 160;Y[0] = (int)(160.0-co);Y[3] = (int)(160.0-co);
			// Each coloured region is bounded by the cut-off lines at `co` and by borders shifted
			// by `rc` from them.
			X[1] = (int)(rc+co);X[2] = 160;Y[1] = (int)(160.0-co);Y[2] = (int)rc;
			g.setColor(color[3]);
			g.fillPolygon(X,Y,4);
			X[0] = (int)co;X[3] = (int)co;Y[0] = 0;Y[3] = 0;
			X[1] = 160-(int)rc;X[2] = (int)co;Y[1] = 0;Y[2] = (int)(160.0-rc-co);
			g.setColor(color[1]);
			g.fillPolygon(X,Y,4);
			X[0] = 0;X[4] = 0;Y[0] = 0;Y[4] = 0;
			X[1] = 0;X[2] = (int)co;X[3] = (int)co;
        	Y[1] = (int)(160.0-rc);Y[2] = 160-(int)(rc+co);Y[3] = 0;
			g.setColor(color[0]);
			g.fillPolygon(X,Y,5);
			X[0] = 160;X[4] = 160;Y[0] = 160;Y[4] = 160;
			X[1] = (int)rc;X[2] = (int)(rc+co);X[3] = 160;
			Y[1] = 160;Y[2] = 160-(int)co;Y[3] = 160-(int)co;
			g.setColor(color[4]);
			g.fillPolygon(X,Y,5);
			
			g.setColor(Color.black);
			g.draw3DRect(0,0,160,160,true);
			g.drawLine(0,160-(int)co,160,160-(int)co);
			g.drawLine((int)co,0,(int)co,160);
			// The dot is centred on (x, 160-y), so a larger `score2` places it higher.
			g.fillArc(-5+(int)x,155-(int)y,10,10,0,360);
			// Ticks are spaced one `sd` apart; the longer ticks at x = 40 and y = 120 mark where
			// `mean1` falls on each axis.
			g.drawLine(80,155,80,160);
			g.drawLine(100,155,100,160);
			g.drawLine(60,155,60,160);
			g.drawLine(120,155,120,160);
			g.drawLine(40,150,40,160);
			g.drawLine(140,155,140,160);
			g.drawLine(20,155,20,160);
			g.drawLine(0,80,5,80);
			g.drawLine(0,100,5,100);
			g.drawLine(0,60,5,60);
			g.drawLine(0,120,10,120);
			g.drawLine(0,40,5,40);
			g.drawLine(0,140,5,140);
			g.drawLine(0,20,5,20);
    		
		}
	}
}
