/*
 * Scores the pdq-r answer string into 19 scale values and writes them as one line. Inside cdljava,
 * the constructor takes the last 'item pdqr 1:' line from the person's databuffer, scores it,
 * writes the result back and closes the window. Standalone, main opens a window whose Start button
 * reads a chosen file and passes the result to utils.save. Scoring is table driven: key lists, for
 * each scale, the item positions and the points per answer. After that, do_pdqr applies fixed pair
 * corrections.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class pdqr extends TesterFrame {

	public cdljava p=null;
	public cdljava parent=null;
	boolean standalone=false;
	String item=null;
	StringBuffer out=new StringBuffer();
public pdqr(cdljava pers) {
	try{
		parent=pers;
		p=pers;
		if(p==null){
			System.out.println("pers=null\nExtra scoring voor PDQR kan alleen in CDLJavapro");
			return;
		}
		StringTokenizer stjes=new StringTokenizer(p.pers.databuffer.toString(),System.getProperty("line.separator"));
		while(stjes.hasMoreTokens()){
			String t=stjes.nextToken();
			if(t.startsWith("item pdqr 1:")){
				// Taking the text right after the prefix makes character index k equal to item
				// position k; index 0 is never read, since no key entry or correction uses
				// position 0.
				item=t.substring("item pdqr 1:".length());
			}
		}
		System.out.println("bereking start");
		do_pdqr();
		if(p!=null){dispose();}else{System.exit(0);}
	}catch(Exception e){e.printStackTrace();}
}
	// per schaal: {itempositie, punten bij antwoord 1, punten bij antwoord 2}
	int key[][][]={{{1,0,1},{2,0,1},{3,0,1},
		{4,1,0},{5,1,0},{6,1,0},{7,1,0},{8,0,1},
		{9,1,0},{10,1,0},{11,1,0},{12,0,1},{13,1,0},
		{14,1,0},{15,1,0},{16,1,0},{17,1,0},{18,1,0},
		{19,1,0},{20,1,0},{21,1,0},{22,1,0},{23,0,1},
		{24,1,0},{25,1,0},{26,1,0},{27,1,0},{28,1,0},
		{29,0,1},{30,1,0},{31,1,0},{32,1,0},{33,0,1},
		{34,1,0},{35,0,1},{36,1,0},{37,1,0},{38,0,1},
		{39,1,0},{40,0,1},{41,1,0},{42,1,0},{43,1,0},
		{44,1,0},{45,1,0},{46,1,0},{47,0,1},{48,0,1},
		{49,0,1},{50,1,0},{51,1,0},{52,1,0},{53,1,0},
		{54,1,0},{55,0,1},{56,0,1},{57,0,1},{58,1,0},
		{59,1,0},{60,1,0},{61,0,1},{62,1,0},{63,1,0},
		{64,1,0},{65,1,0},{66,1,0},{67,0,1},{68,1,0},
		{69,1,0},{70,1,0},{71,1,0},{72,1,0},{73,1,0},
		{74,1,0},{75,1,0},{76,1,0},{77,1,0},{78,1,0},
		{79,1,0},{80,1,0},{81,1,0},{82,1,0},{83,1,0},
		{84,0,1},{85,1,0},{86,1,0},{87,1,0},{88,1,0},
		{89,1,0},{90,0,1},{103,1,0},{104,1,0},{105,1,0},
		{106,0,1},{107,1,0},{108,0,1},{109,1,0},{110,1,0},{111,1,0},
		{112,1,0},{113,0,1},{121,0,1},{122,1,0},{123,1,0},{124,1,0},{125,1,0},
		{126,1,0},{127,1,0},{128,1,0},{129,0,1},{130,1,0},{143,1,0},{144,1,0},
		{145,1,0},{146,1,0},{147,1,0},{148,1,0},{149,0,1},{150,1,0}},
		{{91,1,0},{92,1,0},{93,1,0},{94,1,0},{95,1,0}},{{96,0,1},	{97,0,1},{98,0,1},{99,1,0}},
		{{100,1,0},{101,1,0},{102,1,0}},{{1,0,1},{2,0,1},{3,0,1},
		{4,1,0},{5,1,0},{6,1,0},{7,1,0},{8,0,1},
		{9,1,0}},{{10,1,0},{11,1,0},{12,0,1},{13,1,0},
		{14,1,0},{15,1,0},{16,1,0},{17,1,0},{8,0,1},
		{18,1,0},{19,1,0},{20,1,0}},{{20,1,0},
		{21,1,0},{22,1,0},{23,0,1},{24,1,0},
		{25,1,0},{26,1,0}},{{27,1,0},{8,0,1},
		{28,1,0},{29,0,1},{30,1,0},{31,1,0},{32,1,0}},
		{{33,0,1},{34,1,0},{35,0,1},{36,1,0},
		{37,1,0},{38,0,1},{39,1,0},{40,0,1},{27,1,0}},
		{{41,1,0},{42,1,0},{43,1,0},{44,1,0},{45,1,0},
		{46,1,0},{47,0,1},{48,0,1},{49,0,1}},
		{{50,1,0},{51,1,0},{52,1,0},{53,1,0},
		{54,1,0},{55,0,1},{56,0,1},{57,0,1},{58,1,0}},
		{{59,1,0},{60,1,0},{61,0,1},{62,1,0},{63,1,0},
		{64,1,0},{65,1,0},{66,1,0},{67,0,1},{68,1,0},
		{69,1,0}},{{70,1,0},{71,1,0},{72,1,0},{73,1,0},
		{74,1,0},{75,1,0},{76,1,0},{77,1,0},{78,1,0},{79,1,0}},
		{{80,1,0},{81,1,0},{82,1,0},{83,1,0},{84,0,1},
		{85,1,0},{86,1,0},{87,1,0},{88,1,0},{89,1,0},{90,0,1}},
		{{103,1,0},{104,1,0},{105,1,0},{106,0,1},{107,1,0},
		{108,0,1},{109,1,0},{110,1,0},{111,1,0},{112,1,0},{113,0,1}},
		{{115,1,0},{116,1,0},{117,1,0},{118,1,0},{119,1,0},{120,1,0}},
		{{121,0,1},{122,1,0},{107,1,0},{123,1,0},{124,1,0},{125,1,0},
		{126,1,0},{127,1,0},{128,1,0},{129,0,1},{130,1,0}},{{131,1,0},
			{132,1,0},{133,1,0},{134,1,0},{135,1,0},{136,1,0},{137,1,0},
			{138,1,0},{139,1,0},{140,1,0},{141,1,0},{142,1,0}},{{143,1,0},
				{144,1,0},{145,1,0},{146,1,0},{147,1,0},{148,1,0},{149,0,1},{150,1,0}}};
	/**
	 * fln holds the chosen file name; it is reused as the chooser's default and passed to
	 * utils.save.
	 */
	String fln;
	Button start;
	public pdqr() {
		super("Bereken pdqr diagnose");
		init();
	}
	public static void main(String[] args) {
		new pdqr();
	}

	public void actionPerformed(ActionEvent taction){
		StringBuffer ben=new StringBuffer();
		boolean gevonden=false;
		if(taction.getSource().equals(start)){
			try{
				// A read failure is only printed; ben then stays empty, no line matches and the
				// warning dialog is shown.
				fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
				ben=utils.readFile(new URL(fln));
			}catch(Exception e){System.out.println(e.getMessage());}
			StringTokenizer stjes=new StringTokenizer(ben.toString(),System.getProperty("line.separator"));
			while(stjes.hasMoreTokens()){
				String t=stjes.nextToken();
				// As in the constructor, the last matching line wins.
				if(t.startsWith("item pdqr 1:")){
					item=t.substring("item pdqr 1:".length());
					gevonden=true;
				}
			}
			if(gevonden)
				do_pdqr();
			else
				JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
		}
	}
void do_pdqr(){
	// score has 20 slots, but only indices 0 to 18 are filled and printed, one per key scale;
	// index 19 stays 0.
	int score[]=new int[20];
	for(int i=0;i<19;i++){
		score[i]=0;
		// Some positions appear in more than one scale (8 in scales 0, 4, 5 and 7; 107 in scales
		// 14 and 16), so one answer can count several times.
		for(int j=0;j<key[i].length;j++){
			// The answer digit is used directly as the column index, so '1' takes the first points
			// value and '2' the second; a digit above 2 or a non-digit throws. Positions go up to
			// 150, so the string needs at least 151 characters. Example for scale 2, entries
			// {96,0,1},{97,0,1},{98,0,1},{99,1,0}: answers 2,2,1,1 give 1+1+0+1 = 3.
			int antwoord=item.charAt(key[i][j][0])-'0';
			score[i]+=key[i][j][antwoord];
		}
	}
	// Each correction subtracts one point when both items of a pair have the listed answers, e.g.
	// '2' at positions 1 and 2 lowers scale 4. They run after the loop, so they adjust finished
	// totals.
	if(item.charAt(1)=='2'&&item.charAt(2)=='2')score[4]--;
	if(item.charAt(6)=='1'&&item.charAt(7)=='1')score[4]--;
	if(item.charAt(10)=='1'&&item.charAt(11)=='1')score[5]--;
	if(item.charAt(13)=='1'&&item.charAt(14)=='1')score[5]--;
	if(item.charAt(15)=='1'&&item.charAt(16)=='1')score[5]--;
	if(item.charAt(59)=='1'&&item.charAt(60)=='1')score[11]--;
	if(item.charAt(62)=='1'&&item.charAt(63)=='1')score[11]--;
	if(item.charAt(65)=='1'&&item.charAt(66)=='1')score[11]--;
	if(item.charAt(73)=='1'&&item.charAt(74)=='1')score[12]--;
	if(item.charAt(77)=='1'&&item.charAt(78)=='1')score[12]--;
	if(item.charAt(80)=='1'&&item.charAt(81)=='1')score[13]--;
	if(item.charAt(82)=='1'&&item.charAt(83)=='1')score[13]--;
	if(item.charAt(103)=='1'&&item.charAt(104)=='1')score[14]--;
	if(item.charAt(106)=='2'&&item.charAt(107)=='1')score[14]--;
	if(item.charAt(108)=='2'&&item.charAt(109)=='1')score[14]--;
	if(item.charAt(110)=='1'&&item.charAt(111)=='1')score[14]--;
	// No correction touches scales 15 or 17, so their loop totals decide these bonuses: scale 14
	// gains one when scale 15 exceeds 1, and scale 16 gains one when scale 17 exceeds 2.
	if(score[15]>1)score[14]++;
	if(item.charAt(107)=='1'&&item.charAt(123)=='1')score[16]--;
	if(score[17]>2)score[16]++;
	// out is replaced, not appended to, so each run yields exactly one line: the label, then the
	// 19 scores, each followed by a space.
	out=new StringBuffer("score pdqr_diagnose : ");
	for(int i=0;i<19;i++)
		out.append(score[i]+" ");
	out.append("\n");
	// Inside cdljava the databuffer is cleared and refilled with this line before saveData;
	// standalone, the line goes to utils.save with the chosen file name and the window stays open.
	if(p!=null){
		p.pers.databuffer.setLength(0);
		p.pers.databuffer.append(out);
		p.pers.saveData();
	}else
		utils.save(out.toString(), null,fln,"");
	running=false;
}
/**
 * Builds the standalone window: a heading label on top and, at the bottom, the Start button, whose
 * clicks reach actionPerformed. The constructor that takes cdljava never calls this.
 */
public void init(){
	setSize(480,240);
	start=new Button("Start");
	start.addActionListener(this);
	getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">PDQ-R</h1></html>"),"North");
	getContentPane().add("South",start);
	bepaalMidden();
	setVisible(true);
}	
}
