/*
 * Scores a questionnaire of two-choice answers into 19 scale totals and writes them back as one
 * result line. The answers are a digit string taken from a line starting with "item pdqr-wv 1:".
 * That line comes from the host's in-memory data buffer when a cdljava is passed in, or from a
 * file the user picks after pressing Start in the standalone window. do_pdqrwv sums each scale
 * through the key table and applies pairwise and cross-scale corrections. It then replaces the
 * whole buffer or file content with the result and closes the frame or ends the JVM.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class pdqrwv extends TesterFrame {
	/**
	 * Host program; the cdljava constructor stores it in both p and parent, and only p is read
	 * when saving and closing.
	 */
	public cdljava p=null;
	public cdljava parent=null;
	boolean standalone=false;
	Button start;
	String fln;
	/**
	 * Text after the first colon of the matching line; the character at position n is the answer
	 * to item n. Stays null until a matching line is found.
	 */
	String item=null;
	/**
	 * Collects the result line that do_pdqrwv writes back.
	 */
	StringBuffer out = new StringBuffer();

	/**
	 * Each row is one scale, and each entry is {item number, points for answer 1, points for
	 * answer 2}. The item number indexes the answer string directly, so position 0 is never read.
	 * An item may sit in several rows, and then it counts in each.
	 */
	int key[][][]={
			{{1,0,1},{2,0,1},{3,0,1},{4,1,0},{5,1,0},{6,1,0},{7,0,1},{8,0,1},{9,1,0},{10,1,0},{11,1,0},{12,0,1},{13,1,0},{14,1,0},{15,1,0},{16,1,0},{17,1,0},{18,1,0},{19,1,0},{20,1,0},{21,1,0},{22,1,0},{23,0,1},{24,1,0},{25,1,0},{26,1,0},{27,1,0},{28,1,0},{29,0,1},{30,1,0},{31,1,0},{32,1,0},{33,0,1},{34,1,0},{35,0,1},{36,1,0},{37,1,0},{38,0,1},{39,1,0},{40,0,1},{41,1,0},{42,1,0},{43,1,0},{44,1,0},{45,1,0},{46,1,0},{47,0,1},{48,0,1},{49,0,1},{50,1,0},{51,1,0},{52,1,0},{53,1,0},{54,1,0},{55,0,1},{56,0,1},{57,0,1},{58,1,0},{59,1,0},{60,1,0},{61,0,1},{62,1,0},{63,1,0},{64,1,0},{65,1,0},{66,1,0},{67,0,1},{68,1,0},{69,1,0},{70,1,0},{71,1,0},{72,1,0},{73,1,0},{74,1,0},{75,1,0},{76,1,0},{77,1,0},{78,1,0},{79,1,0},{80,1,0},{81,1,0},{82,1,0},{83,1,0},{84,0,1},{85,1,0},{86,1,0},{87,1,0},{88,1,0},{89,1,0},{90,0,1},{103,1,0},{104,1,0},{105,1,0},{106,0,1},{107,1,0},{108,0,1},{109,1,0},{110,1,0},{111,1,0},{112,1,0},{113,0,1},{120,0,1},{121,1,0},{122,1,0},{123,1,0},{124,1,0},{125,1,0},{126,1,0},{127,1,0},{128,0,1},{129,1,0},{142,1,0},{143,1,0},{144,1,0},{145,1,0},{146,1,0},{147,1,0},{148,0,1},{149,1,0}},
			{{91,1,0},{92,1,0},{93,1,0},{94,1,0},{95,1,0}},
			{{96,0,1},{97,0,1},{98,0,1},{99,1,0}},
			{{100,1,0},{101,1,0},{102,1,0}},
			{{1,0,1},{2,0,1},{3,0,1},{4,1,0},{5,1,0},{6,1,0},{7,0,1},{8,0,1},{9,1,0}},
			{{10,1,0},{11,1,0},{12,0,1},{13,1,0},{14,1,0},{15,1,0},{16,1,0},{17,1,0},{8,0,1},{18,1,0},{19,1,0},{20,1,0}},
			{{20,1,0},{21,1,0},{22,1,0},{23,0,1},{24,1,0},{25,1,0},{26,1,0}},
			{{27,1,0},{8,0,1},{28,1,0},{29,0,1},{30,1,0},{31,1,0},{32,1,0}},
			{{33,0,1},{34,1,0},{35,0,1},{36,1,0},{37,1,0},{38,0,1},{39,1,0},{40,0,1},{27,1,0}},
			{{41,1,0},{42,1,0},{43,1,0},{44,1,0},{45,1,0},{46,1,0},{47,0,1},{48,0,1},{49,0,1}},
			{{50,1,0},{51,1,0},{52,1,0},{53,1,0},{54,1,0},{55,0,1},{56,0,1},{57,0,1},{58,1,0}},
			{{59,1,0},{60,1,0},{61,0,1},{62,1,0},{63,1,0},{64,1,0},{65,1,0},{66,1,0},{67,0,1},{68,1,0},{69,1,0}},
			{{70,1,0},{71,1,0},{72,1,0},{73,1,0},{74,1,0},{75,1,0},{76,1,0},{77,1,0},{78,1,0},{79,1,0}},
			{{80,1,0},{81,1,0},{82,1,0},{83,1,0},{84,0,1},{85,1,0},{86,1,0},{87,1,0},{88,1,0},{89,1,0},{90,0,1}},
			{{103,1,0},{104,1,0},{105,1,0},{106,0,1},{107,1,0},{108,0,1},{109,1,0},{110,1,0},{111,1,0},{112,1,0},{113,0,1}},
			{{114,1,0},{115,1,0},{116,1,0},{117,1,0},{118,1,0},{119,1,0}}, 
			{{120,0,1},{121,1,0},{107,1,0},{122,1,0},{123,1,0},{124,1,0},{125,1,0},{126,1,0},{127,1,0},{128,0,1},{129,1,0}},
			{{130,1,0},{131,1,0},{132,1,0},{133,1,0},{134,1,0},{135,1,0},{136,1,0},{137,1,0},{138,1,0},{139,1,0},{140,1,0},{141,1,0}},
			{{142,1,0},{143,1,0},{144,1,0},{145,1,0},{146,1,0},{147,1,0},{148,0,1},{149,1,0}}
	};

	/**
	 * Standalone start: shows the Start window and waits for actionPerformed to load a file.
	 */
	public pdqrwv() {
		super("Bereken pdqr-wv diagnose");
		init();
	}

	/**
	 * Scores straight from the host's data buffer without building the window. When several lines
	 * match, the loop keeps the last one; when none does, item stays null and the exception thrown
	 * in do_pdqrwv is only printed.
	 */
	public pdqrwv(cdljava parent){
		try{
			this.parent = p = parent;
			if (p==null) {
				System.out.println("pers=null\n"+
						"Extra scoring voor PDQR kan alleen in CDLJavapro");
				return;
			}
			StringTokenizer t = new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));
			while (t.hasMoreTokens()){
				String n = t.nextToken();
				if (n.startsWith("item pdqr-wv 1:")){
					item = n.substring(n.indexOf(':')+1);                               
				}
			}
			do_pdqrwv();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void init() {
		setSize(480, 240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">PDQ-R</h1></html>"), BorderLayout.NORTH);
		getContentPane().add(BorderLayout.SOUTH,start);
		bepaalMidden();
		setVisible(true);
	}

	/**
	 * Asks for a file, reads it and scores the last line with the pdqr-wv prefix. If reading
	 * throws, d keeps its empty start value, so no line matches and the warning dialog appears
	 * instead of scoring.
	 */
	public void actionPerformed(ActionEvent e) {
		StringBuffer d = new StringBuffer();
		boolean ok;
		if (e.getSource().equals(start)) {
			try {
				fln = "file:" +utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
				d = utils.readFile(new URL(fln));
			}catch (Exception ee) {System.out.println(ee.getMessage());}

			StringTokenizer t = new StringTokenizer(d.toString(),System.getProperty("line.separator"));
			ok=false; 
			while (t.hasMoreTokens()){
				String n = t.nextToken();
				if (n.startsWith("item pdqr-wv 1:")){
					item = n.substring(n.indexOf(':')+1);                               
					ok=true;
				}
			}
			if (ok)
				do_pdqrwv();
			else JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Scoring runs in three steps: raw scale sums, then corrections that only compare answers or
	 * read scales 15 and 17, then output. Scales 15 and 17 are never adjusted themselves, so their
	 * raw sums feed the bonuses for scales 14 and 16.
	 */
	void do_pdqrwv() {
		int[] sumscore=new int[20];

		// Sum per scale: the answer digit selects the score column of each key entry
		for(int sc=0;sc<key.length;sc++){
			sumscore[sc]=0;
			for (int nu=0;nu<key[sc].length;nu++){
				// An answer of '1' or '2' gives s of 1 or 2, which picks the matching points
				// column; for entry {4,1,0}, answer '1' at position 4 adds 1 and answer '2' adds
				// 0.
				int s = item.charAt(key[sc][nu][0])-48;
				sumscore[sc]+=key[sc][nu][s];
			}
		}

		// When both items of a pair are answered '1', the scale loses a point; items 10 and 11
		// each score 1 in scale 5 on answer '1', so the pair counts once: 2 points become 1.
		if (item.charAt(10)=='1' && item.charAt(11)=='1')
			sumscore[5]--;
		if (item.charAt(13)=='1' && item.charAt(14)=='1')
			sumscore[5]--;
		if (item.charAt(15)=='1' && item.charAt(16)=='1')
			sumscore[5]--;

		if (item.charAt(59)=='1' && item.charAt(60)=='1')
			sumscore[11]--;
		if (item.charAt(62)=='1' && item.charAt(63)=='1')
			sumscore[11]--;
		if (item.charAt(65)=='1' && item.charAt(66)=='1')
			sumscore[11]--;
		if (item.charAt(73)=='1' && item.charAt(74)=='1')
			sumscore[12]--;
		if (item.charAt(77)=='1' && item.charAt(78)=='1')
			sumscore[12]--;  
		if (item.charAt(80)=='1' && item.charAt(81)=='1')
			sumscore[13]--;
		if (item.charAt(82)=='1' && item.charAt(83)=='1')
			sumscore[13]--;
		if (item.charAt(103)=='1' && item.charAt(104)=='1')
			sumscore[14]--;
		// These pairs test '2' on the first item, because items 106 and 108 score on answer '2' in
		// scale 14 while 107 and 109 score on '1'.
		if (item.charAt(106)=='2' && item.charAt(107)=='1')
			sumscore[14]--;
		if (item.charAt(108)=='2' && item.charAt(109)=='1')
			sumscore[14]--;
		if (item.charAt(110)=='1' && item.charAt(111)=='1')
			sumscore[14]--;
		// Scale 14 gains a point when scale 15 totals 2 or more.
		if (sumscore[15]>1) sumscore[14]++;

		// Items 107 and 122 both score on answer '1' in scale 16, so the pair counts there once.
		if (item.charAt(107)=='1' && item.charAt(122)=='1')
			sumscore[16]--;
		// Scale 16 gains a point when scale 17 totals 3 or more.
		if (sumscore[17]>2) sumscore[16]++;

		out.append("score pdqr_diagnose : ");
		// Only the 19 scales of the key are printed; sumscore has one more slot, which stays 0.
		// The output looks like "score pdqr_diagnose : 12 3 0 ..." followed by a newline.
		for(int i=0;i<19;i++){
			out.append(sumscore[i]+" ");
		}
		out.append("\n");
		// Bewaar opgetelde score en vervang originele item pdqr-wv
		if (p!=null){
			// The buffer is cleared first, so the host keeps only this result line and the answer
			// line is dropped.
			p.pers.databuffer.setLength(0);
			p.pers.databuffer.append(out);
			p.pers.saveData();
		}
		else
			utils.save(out.toString(),null,fln,"");

		running=false;    
		// Embedded runs dispose only this frame so the host keeps running; standalone runs end the
		// whole JVM.
		if (p!=null){ 
			// Als p==null, dan kon geen pers gevonden worden
			// En dan maar standalone afmaken.
			dispose(); // Gooi alles maar weg hier.
		}else{
			System.exit(0);
		}
	}

	public static void main(String[] args) {
		new pdqrwv();
	}

}
