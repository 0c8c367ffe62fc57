/*
 * Scores a questionnaire answer line into ten scales and draws them as a circular chart, saved as
 * a JPEG. A constructor stores the buffer, and berekenschalen finds the last line starting with
 * "item icl-r" and counts its '1' answers into scores. Only when such a line exists does the inner
 * tekenblad compute geometry from those scores in berekenPoints, paint it onto an offscreen image
 * and write it out in foto. The scores array is the state the scoring and drawing share, so
 * scoring must run before drawing. foto then records the two summary values and the image path,
 * either through utils.save or by replacing the person's data buffer and saving it.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class iclroos
{
	cdljava parent = null;
	/**
	 * Ten scale totals, each a count of '1' answers from 0 to 16; nothing here resets them, so
	 * each instance scores once.
	 */
	double[] scores = new double[10];
	/**
	 * These defaults are kept when there is no cdljava parent; otherwise berekenschalen overwrites
	 * all four from parent.pers.
	 */
	String sexe = "man";
	String geboortedatum = "0-0-1900";
	String naam = "Testdata";
	String lft = "00";
	/**
	 * Holds the last matching line, then its answer string after the prefix is cut; stays null
	 * when no line matched, and the constructors then skip drawing.
	 */
	String item = null;
	public boolean getekend = false;
	public StringBuffer itembuffer;
	/**
	 * Target file for utils.save in foto; null when built from a cdljava parent, which selects the
	 * data-buffer branch instead.
	 */
	String fln;
	tekenblad tblad;

	/**
	 * Scores and saves immediately. Construction writes an image file and replaces the person's
	 * data buffer as a side effect, unless no icl-r line was found.
	 */
	public iclroos(cdljava p)
	{
		parent = p;
		// The same StringBuffer object as parent.pers.databuffer, which foto later empties and
		// refills.
		itembuffer = parent.pers.databuffer;
		berekenschalen();
		if (item != null) new tekenblad().foto();
	}
	/**
	 * Stand-alone: the score and picture lines are appended to the dossier file fln, unless no
	 * icl-r line was found.
	 */
	public iclroos(StringBuffer buff, String fln)
	{
		this.fln = fln;
		itembuffer = buff;
		berekenschalen();
		if (item != null) new tekenblad().foto();
	}

	/**
	 * Reads the answer line and fills scores; stops early on a null buffer or when no line
	 * matches, and in both cases item stays null so nothing is drawn.
	 */
	void berekenschalen()
	{
		if(itembuffer == null) return;
		if(parent != null)
		{		
			naam = parent.pers.name;
			sexe = (String)parent.pers.sexList.getSelectedItem();
			geboortedatum =parent.pers.geboortedatum.getText();
			lft = ""+parent.pers.age;
		}

		//scaleer de 160 items op 10 schalen
		StringTokenizer st = new StringTokenizer(itembuffer.toString(),"\n");
      // Every line is checked, so when several lines match, the last one wins.
      while(st.hasMoreTokens())
      {
          String st1 = st.nextToken().trim();
			 if(st1.startsWith("item icl-r"))
			 {
				item = st1;
			 }
      }
		// No icl-r line: after this warning the constructor draws and saves nothing.
		if(item == null)
		{
			JOptionPane.showMessageDialog(null, "Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Drops the first 13 characters: the 10-character prefix "item icl-r" plus three more. The
		// remainder is read at indexes 1 to 160, so it must be at least 161 characters long or
		// charAt throws StringIndexOutOfBoundsException; index 0 is never read.
		item = item.substring(13); 
		
      // Scale k (0 to 9) counts positions 4k+1 to 4k+4 in each of four 40-character blocks
      // starting at 0, 40, 80 and 120. For scale 0 that is 1-4, 41-44, 81-84 and 121-124, so each
      // scale has 16 items and each of the 160 positions is used once.
      if(item.charAt(1) == '1') scores[0]++;
      if(item.charAt(2) == '1') scores[0]++;
      if(item.charAt(41) == '1') scores[0]++;
      if(item.charAt(42) == '1') scores[0]++;
      if(item.charAt(81) == '1') scores[0]++;
      if(item.charAt(82) == '1') scores[0]++;
      if(item.charAt(121) == '1') scores[0]++;
      if(item.charAt(122) == '1') scores[0]++;

      if(item.charAt(3) == '1') scores[0]++;
      if(item.charAt(4) == '1') scores[0]++;
      if(item.charAt(43) == '1') scores[0]++;
      if(item.charAt(44) == '1') scores[0]++;
      if(item.charAt(83) == '1') scores[0]++;
      if(item.charAt(84) == '1') scores[0]++;
      if(item.charAt(123) == '1') scores[0]++;
      if(item.charAt(124) == '1') scores[0]++;


           // Scale 1 uses positions 5-8 of each block: 5-8, 45-48, 85-88 and 125-128.
           if(item.charAt(5) == '1') scores[1]++;
           if(item.charAt(6) == '1') scores[1]++;
           if(item.charAt(7) == '1') scores[1]++;
           if(item.charAt(8) == '1') scores[1]++;
           if(item.charAt(45) == '1') scores[1]++;
           if(item.charAt(46) == '1') scores[1]++;
           if(item.charAt(47) == '1') scores[1]++;
           if(item.charAt(48) == '1') scores[1]++;
           if(item.charAt(85) == '1') scores[1]++;
           if(item.charAt(86) == '1') scores[1]++;
           if(item.charAt(87) == '1') scores[1]++;
           if(item.charAt(88) == '1') scores[1]++;
           if(item.charAt(125) == '1') scores[1]++;
           if(item.charAt(126) == '1') scores[1]++;
           if(item.charAt(127) == '1') scores[1]++;
           if(item.charAt(128) == '1') scores[1]++;


           if(item.charAt(9) == '1') scores[2]++;
           if(item.charAt(10) == '1') scores[2]++;
           if(item.charAt(11) == '1') scores[2]++;
           if(item.charAt(12) == '1') scores[2]++;
           if(item.charAt(49) == '1') scores[2]++;
           if(item.charAt(50) == '1') scores[2]++;
           if(item.charAt(51) == '1') scores[2]++;
           if(item.charAt(52) == '1') scores[2]++;
           if(item.charAt(89) == '1') scores[2]++;
           if(item.charAt(90) == '1') scores[2]++;
           if(item.charAt(91) == '1') scores[2]++;
           if(item.charAt(92) == '1') scores[2]++;
           if(item.charAt(129) == '1') scores[2]++;
           if(item.charAt(130) == '1') scores[2]++;
           if(item.charAt(131) == '1') scores[2]++;
           if(item.charAt(132) == '1') scores[2]++;


           if(item.charAt(13) == '1') scores[3]++;
           if(item.charAt(14) == '1') scores[3]++;
           if(item.charAt(15) == '1') scores[3]++;
           if(item.charAt(16) == '1') scores[3]++;
           if(item.charAt(53) == '1') scores[3]++;
           if(item.charAt(54) == '1') scores[3]++;
           if(item.charAt(55) == '1') scores[3]++;
           if(item.charAt(56) == '1') scores[3]++;
           if(item.charAt(93) == '1') scores[3]++;
           if(item.charAt(94) == '1') scores[3]++;
           if(item.charAt(95) == '1') scores[3]++;
           if(item.charAt(96) == '1') scores[3]++;
           if(item.charAt(133) == '1') scores[3]++;
           if(item.charAt(134) == '1') scores[3]++;
           if(item.charAt(135) == '1') scores[3]++;
           if(item.charAt(136) == '1') scores[3]++;


           if(item.charAt(17) == '1') scores[4]++;
           if(item.charAt(18) == '1') scores[4]++;
           if(item.charAt(19) == '1') scores[4]++;
           if(item.charAt(20) == '1') scores[4]++;
           if(item.charAt(57) == '1') scores[4]++;
           if(item.charAt(58) == '1') scores[4]++;
           if(item.charAt(59) == '1') scores[4]++;
           if(item.charAt(60) == '1') scores[4]++;
           if(item.charAt(97) == '1') scores[4]++;
           if(item.charAt(98) == '1') scores[4]++;
           if(item.charAt(99) == '1') scores[4]++;
           if(item.charAt(100) == '1') scores[4]++;
           if(item.charAt(137) == '1') scores[4]++;
           if(item.charAt(138) == '1') scores[4]++;
           if(item.charAt(139) == '1') scores[4]++;
           if(item.charAt(140) == '1') scores[4]++;


           if(item.charAt(21) == '1') scores[5]++;
           if(item.charAt(22) == '1') scores[5]++;
           if(item.charAt(23) == '1') scores[5]++;
           if(item.charAt(24) == '1') scores[5]++;
           if(item.charAt(61) == '1') scores[5]++;
           if(item.charAt(62) == '1') scores[5]++;
           if(item.charAt(63) == '1') scores[5]++;
           if(item.charAt(64) == '1') scores[5]++;
           if(item.charAt(101) == '1') scores[5]++;
           if(item.charAt(102) == '1') scores[5]++;
           if(item.charAt(103) == '1') scores[5]++;
           if(item.charAt(104) == '1') scores[5]++;
           if(item.charAt(141) == '1') scores[5]++;
           if(item.charAt(142) == '1') scores[5]++;
           if(item.charAt(143) == '1') scores[5]++;
           if(item.charAt(144) == '1') scores[5]++;


           if(item.charAt(25) == '1') scores[6]++;
           if(item.charAt(26) == '1') scores[6]++;
           if(item.charAt(27) == '1') scores[6]++;
           if(item.charAt(28) == '1') scores[6]++;
           if(item.charAt(65) == '1') scores[6]++;
           if(item.charAt(66) == '1') scores[6]++;
           if(item.charAt(67) == '1') scores[6]++;
           if(item.charAt(68) == '1') scores[6]++;
           if(item.charAt(105) == '1') scores[6]++;
           if(item.charAt(106) == '1') scores[6]++;
           if(item.charAt(107) == '1') scores[6]++;
           if(item.charAt(108) == '1') scores[6]++;
           if(item.charAt(145) == '1') scores[6]++;
           if(item.charAt(146) == '1') scores[6]++;
           if(item.charAt(147) == '1') scores[6]++;
           if(item.charAt(148) == '1') scores[6]++;


           if(item.charAt(29) == '1') scores[7]++;
           if(item.charAt(30) == '1') scores[7]++;
           if(item.charAt(31) == '1') scores[7]++;
           if(item.charAt(32) == '1') scores[7]++;
           if(item.charAt(69) == '1') scores[7]++;
           if(item.charAt(70) == '1') scores[7]++;
           if(item.charAt(71) == '1') scores[7]++;
           if(item.charAt(72) == '1') scores[7]++;
           if(item.charAt(109) == '1') scores[7]++;
           if(item.charAt(110) == '1') scores[7]++;
           if(item.charAt(111) == '1') scores[7]++;
           if(item.charAt(112) == '1') scores[7]++;
           if(item.charAt(149) == '1') scores[7]++;
           if(item.charAt(150) == '1') scores[7]++;
           if(item.charAt(151) == '1') scores[7]++;
           if(item.charAt(152) == '1') scores[7]++;


           if(item.charAt(33) == '1') scores[8]++;
           if(item.charAt(34) == '1') scores[8]++;
           if(item.charAt(35) == '1') scores[8]++;
           if(item.charAt(36) == '1') scores[8]++;
           if(item.charAt(73) == '1') scores[8]++;
           if(item.charAt(74) == '1') scores[8]++;
           if(item.charAt(75) == '1') scores[8]++;
           if(item.charAt(76) == '1') scores[8]++;
           if(item.charAt(113) == '1') scores[8]++;
           if(item.charAt(114) == '1') scores[8]++;
           if(item.charAt(115) == '1') scores[8]++;
           if(item.charAt(116) == '1') scores[8]++;
           if(item.charAt(153) == '1') scores[8]++;
           if(item.charAt(154) == '1') scores[8]++;
           if(item.charAt(155) == '1') scores[8]++;
           if(item.charAt(156) == '1') scores[8]++;


           // The last scale reaches position 160, the highest index read.
           if(item.charAt(37) == '1') scores[9]++;
           if(item.charAt(38) == '1') scores[9]++;
           if(item.charAt(39) == '1') scores[9]++;
           if(item.charAt(40) == '1') scores[9]++;
           if(item.charAt(77) == '1') scores[9]++;
           if(item.charAt(78) == '1') scores[9]++;
           if(item.charAt(79) == '1') scores[9]++;
           if(item.charAt(80) == '1') scores[9]++;
           if(item.charAt(117) == '1') scores[9]++;
           if(item.charAt(118) == '1') scores[9]++;
           if(item.charAt(119) == '1') scores[9]++;
           if(item.charAt(120) == '1') scores[9]++;
           if(item.charAt(157) == '1') scores[9]++;
           if(item.charAt(158) == '1') scores[9]++;
           if(item.charAt(159) == '1') scores[9]++;
           if(item.charAt(160) == '1') scores[9]++;
	}

	/**
	 * Opens the personal-data dialog, waits until it reports a known person, then scores that
	 * person's buffer with the dossier path as fln and exits.
	 */
	public static void main(String[] args)
	{
		final ndPersonalia pers = new ndPersonalia(null, true, "cdldata",  null, true);
		pers.setVisible(true);
		// run() is called directly, so this polls on the main thread, checking pers.bekend once
		// per second and blocking until it becomes true; no separate thread is started.
		new Runnable()
		{
			public void run()
			{
				while (!pers.bekend)
				{
					try
					{
						Thread.sleep(1000);
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}.run();

		new iclroos(pers.databuffer, pers.getPath());
      // Exits as soon as the constructor returns, also when no icl-r line was found.
      System.exit(0);
	}

	/**
	 * Panel subclass used as a drawing helper: foto calls its paint directly on an offscreen
	 * image. All coordinates are pixels of the 640 by 480 image, with y growing downward.
	 */
	class tekenblad extends Panel
	{
		float dominantie = 0,
		 affiliatie = 0, dominantieP = 0, affiliatieP = 0;
		int roosx, roosy, //linkerbovenhoek van het kader waarin de roos past
		roosd, roosmx, roosmy, //diameter en midden van de roos
		dex, dey, lmx, lmy, //eindpunten van lijn1
		pax, pay, hix, hiy, //eindpunten van lijn2
		strl, strl12, strl4, //straal van de roos en diameters van de binnencirkels
		bcx, bcy, jkx, jky, //eindpunten van lijn3
		fgx, fgy, nox, noy, //eindpunten van lijn4
		nfngx, nfngy, nnnox, nnnoy; //eindpunten van lijn5
		int xPoints[], yPoints[];
		Font font;
		int HEIGHT = 480;
		int WIDTH = 640;

		/**
		 * Computes all chart geometry and the two summary values from scores; foto must call it
		 * before paint, which reads these fields.
		 */
		public void berekenPoints()
		{
			// Integer division gives a font size of 480/45 = 10; paint measures text with this
			// font through getFontMetrics.
			font = new Font("SansSerif", Font.PLAIN, HEIGHT/45);
			setFont(font);		

			roosx = 140;
			roosy = 40;
			// roosx, roosy is de linkerbovenhoek van het kader waarin de roos past
			roosd = (int)(WIDTH / 1.6);
			// roosd is de diameter van de roos
			strl = roosd / 2;
			// With WIDTH 640, roosd = (int)(640/1.6) = 400 and strl = 200; the inner circle
			// diameters are 12*200/8 = 300 and 4*200/8 = 100, i.e. radii of 12 and 4 score units
			// of strl/16 each.
			strl12 = 12 * strl / 8;
			strl4 = 4 * strl / 8;
			// With these values the centre is (340, 240).
			roosmx = roosx+strl;
			roosmy = roosy+strl;
			// roosmx, roosmy = midden
			dex = roosx;
			// lijn1 is the horizontal diameter, from (140,240) to (540,240).
			dey = roosy+strl;
			lmx = roosx + roosd;
			lmy = roosy + strl;
			// (dex,dey) .. (lmx,lmy) = lijn1
			pax = roosx + strl;
			// lijn2 is the vertical diameter, from (340,40) at the top down to (340,440).
			pay = roosy;
			hix = roosmx;
			hiy = roosmy + strl;
			// (pax,pay) .. (hix,hiy) = lijn2
			bcx = roosmx-(int)(java.lang.Math.cos(java.lang.Math.toRadians
			(45)) * strl);
			// Diagonal at 45 degrees: 200*cos 45 truncates to 141, giving (199,99) up-left to
			// (481,381) down-right.
			bcy = roosmy - (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(45)) * strl);
			jkx = roosmx + (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(45)) * strl);
			jky = roosmy + (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(45)) * strl);
			// (bcx,bcy) .. (jkx,jky) = lijn3
			fgx = roosmx-(int)(java.lang.Math.cos(java.lang.Math.toRadians
			(30)) * strl);
			// lijn4 and lijn5 are diameters at 30 and 60 degrees rising to the right; their left
			// ends lie below the horizontal and their right ends above it, because screen y grows
			// downward.
			fgy = roosmy + (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(30)) * strl);
			nox = roosmx + (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(30)) * strl);
			noy = roosmy - (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(30)) * strl);
			// (fgx, fgy) .. (nox, noy) == lijn4
			nfngx = roosmx - (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(60)) * strl);
			nfngy = roosmy + (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(60)) * strl);
			nnnox = roosmx + (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(60)) * strl);
			nnnoy = roosmy - (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(60)) * strl);
			// (nnnox, nnnoy) .. (nfngx, nfngy) == lijn5
			// bereken nu de punten die in de roos getekend moeten worden...
			xPoints = new int[10];
			yPoints = new int[10];
			// de 0 en 5 moeten op de lijn liggen...
			xPoints[0] = roosmx;
			// Each point lies on one of the five diameters at scores[k]*strl/16 from the centre,
			// so a full score of 16 reaches the rim and each unit is 12.5 pixels. Point 0 goes
			// straight up and multiplies the truncated score first, so score 5 gives 5*200/16 = 62
			// pixels by integer division.
			yPoints[0] = roosmy - ((int)scores[0]) * strl / 16;
			xPoints[1] = roosmx - (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(45)) * scores[1] * strl / 16);
			yPoints[1] = roosmy - (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(45)) * scores[1] * strl / 16);
			// Going counterclockwise on screen: 1 up-left at 45 degrees, 2 left, 3 and 4 down-left
			// at 30 and 60 degrees below horizontal, 5 down, 6 down-right at 45, 7 right, 8 and 9
			// up-right at 30 and 60.
			xPoints[2] = roosmx - (int)(scores[2] * strl / 16);
			yPoints[2] = roosmy;
			xPoints[3] = roosmx - (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(30)) * scores[3] * strl / 16);
			yPoints[3] = roosmy + (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(30)) * scores[3] * strl / 16);
			xPoints[4] = roosmx - (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(60)) * scores[4] * strl / 16);
			yPoints[4] = roosmy + (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(60)) * scores[4] * strl / 16);
			xPoints[5] = roosmx;
			yPoints[5] = roosmy + (int)(scores[5] * strl / 16);
			xPoints[6] = roosmx + (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(45)) * scores[6] * strl / 16);
			yPoints[6] = roosmy + (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(45)) * scores[6] * strl / 16);
			xPoints[7] = roosmx + (int)(scores[7] * strl / 16);
			yPoints[7] = roosmy;
			xPoints[8] = roosmx + (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(30)) * scores[8] * strl / 16);
			yPoints[8] = roosmy - (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(30)) * scores[8] * strl / 16);
			xPoints[9] = roosmx + (int)(java.lang.Math.cos(java.lang.Math.toRadians
			(60)) * scores[9] * strl / 16);
			yPoints[9] = roosmy - (int)(java.lang.Math.sin(java.lang.Math.toRadians
			(60)) * scores[9] * strl / 16);
			// berekening scores...
			dominantieP = (float)(((scores[0] - scores[5])) +
			0.707 * (scores[1] - scores[6]) + 0.500 * (scores[8]  - scores[3]) + 0.866 * (scores[9] - scores[4]));
			// dominantieP above and affiliatieP here are the vertical and horizontal components of
			// the sum of the ten point vectors in score units, with 0.707, 0.500 and 0.866 as the
			// sine or cosine of 45, 30 and 60 degrees. Example: scores[0]=10, scores[5]=4,
			// scores[7]=3 and the rest 0 give dominantieP 6 and affiliatieP 3.
			affiliatieP = (float)(((scores[7] - scores[2])) +
			0.707 * (scores[6] - scores[1]) + 0.500 * (scores[9]  - scores[4]) + 0.866 * (scores[8] - scores[3]));
			// Converted to pixels; affiliation is negated here and subtracted again in paint, so
			// the example ends at (377, 165): 37 right of and 75 above the centre.
			dominantie = dominantieP * strl / 16;
			affiliatie = (-affiliatieP) * strl / 16;
		}

		/**
		 * Draws the chart into a 640 by 480 image and stores the result; any exception from
		 * building the path, writing or saving is printed and not rethrown.
		 */
		public void foto()
		{
			// Must run first, because paint reads the coordinates and font it sets.
			berekenPoints();
			BufferedImage bi = new BufferedImage(WIDTH, HEIGHT,
															 BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2 = bi.createGraphics();
			g2.setBackground(Color.white);
			// A new image starts black, so it is cleared to white before drawing.
			g2.clearRect(0, 0, WIDTH, HEIGHT);
			// paint is called directly on the image graphics, not through AWT repainting.
			paint(g2);
			g2.dispose();
			try
			{
				// The file name carries the current time in milliseconds, so each run writes a new
				// file under pics in parent.datapad, with any "file:" text removed.
				String pad = parent.datapad.replaceAll("file:","")+"/pics/iclroos-"+System.currentTimeMillis()+".jpg";
				File file = new File(pad);
				File parentFile = new File(file.getParent());
				// Creates any missing directories before the image is written.
				parentFile.mkdirs();
				ImageIO.write(bi, "jpg", file);
				// vervang de gegevens door de scores en het pad van de afbeelding
				StringBuffer sb = new StringBuffer();
				// Two lines: the raw dominance and affiliation values, e.g. "score modules/icl :
				// 6.0 3.0", then the absolute image path.
				sb.append("score modules/icl : ");
				sb.append(dominantieP);
				sb.append(" ");
				sb.append(affiliatieP);
				sb.append(System.getProperty("line.separator"));
				sb.append("picture ");
				sb.append(file.getAbsolutePath());
				sb.append(System.getProperty("line.separator"));
				// With fln set, the text goes through utils.save. Otherwise the person's buffer,
				// the same object that was scored, is emptied, refilled with just these two lines
				// and saved, so the answer line is no longer in it.
				if (fln != null) utils.save(sb.toString(), null, fln, "");
				else {
				parent.pers.databuffer.setLength(0);
				parent.pers.databuffer.append(sb);
				parent.pers.saveData();
				}
			} catch (Exception ex)
			{
				System.out.println(ex.getMessage());
				ex.printStackTrace();
			}
		}

		/**
		 * Draws in fixed layers: black outer circle, diameters and labels; green inner circles and
		 * scale ticks; the title; the red score polygon; then the black resultant line with a dot
		 * at its end.
		 */
		public void paint(Graphics g)
		{
			FontMetrics fm = g.getFontMetrics(font);
			g.setColor(Color.black);
			g.drawOval(roosx, roosy, roosd, roosd);

			g.drawLine(dex, dey, lmx, lmy);
			g.drawLine(pax, pay, hix, hiy);
			g.drawLine(bcx, bcy, jkx, jky);
			g.drawLine(fgx, fgy, nox, noy);
			g.drawLine(nfngx, nfngy, nnnox, nnnoy);

			// Axis titles: the dominance title centred above the top of the vertical diameter, the
			// affiliation title left of the horizontal diameter's left end.
			g.drawString("Dominantie-as",pax - fm.stringWidth("Dominantie-as")/2,pay-5-fm.getHeight());
			g.drawString("Affiliatie-as",dex - fm.stringWidth("Affiliatie-as    ")-20,dey -5);

			// Two-letter labels at both ends of each diameter, placed with fixed pixel offsets
			// outward.
			g.drawString("PA", pax-10, pay-10);
			g.drawString("HI", hix-10, hiy+20);
			g.drawString("DE", dex-20, dey-5);
			g.drawString("LM", lmx+10, lmy-5);
			g.drawString("BC", bcx-20, bcy-5);
			g.drawString("nNnO", nnnox+10, nnnoy-10);
			g.drawString("NO", nox+10, noy-10);
			g.drawString("nFnG", nfngx-30, nfngy+20);
			g.drawString("FG", fgx-30, fgy+10);
			g.drawString("JK", jkx+10, jky+10);

			g.setColor(new Color(0, 255, 0));

			// cirkels rond het middelpunt en schaalstreepjes op de assen
			g.drawOval(roosmx-strl12/2, roosmy-strl12/2, strl12, strl12);
			g.drawOval(roosmx-strl4/2, roosmy-strl4/2, strl4, strl4);
			// 33 ticks per axis at i*strl/16 from -strl to +strl, one per score unit across the
			// full diameter, including both rim ends (i = 0 and i = 32); horizontal-axis ticks
			// rise 10 pixels, vertical-axis ticks extend 10 pixels right.
			for (int i=0; i<33; i++)
			{
				g.drawLine(roosmx-strl+i*strl/16, roosmy, roosmx-strl+i* strl /
				16, roosmy-10);
				g.drawLine(roosmx, roosmy-strl+i*strl/16, roosmx+10,
				roosmy-strl+i* strl /16);
			}
			g.setColor(Color.black);

			int x= 20,
						y = 20;

			int xdrp = x + fm.stringWidth("Leeftijd bij testen:    ");

			// The title sits top-left at y 20 plus one line height; the red polygon that follows
			// joins the ten score points in order and closes back to point 0.
			g.drawString("ICL-R Roos", x, y+fm.getHeight());
			//POLYGON
			g.setColor(Color.red);
			// nu de resultaatgegevens...
			g.drawPolygon(xPoints, yPoints, 10);
			g.setColor(Color.black);

			// The resultant line starts at the centre; subtracting the negated affiliatie moves it
			// right for positive affiliatieP, and subtracting dominantie moves it up.
			g.drawLine(roosmx, roosmy, roosmx - (int)affiliatie, roosmy -
			(int)dominantie);
			// An 8 by 8 filled disk centred on the line's end point.
			g.fillArc(roosmx - (int)affiliatie - 4, roosmy - (int)dominantie - 4, 8, 8, 0, 360);
		}
	}
}
