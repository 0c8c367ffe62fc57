/*
 * Runs a 30-question event checklist in a window. Each question is answered nee, or ja with a
 * severity from 1 to 5 and a from/to age. init reads the question list through leeslijst, builds
 * the panels, shows question 0 through nextvraag and then shows an ndPersonalia dialog. nextvraag
 * and terug move through the questions with teller, writing into and reading back from four arrays
 * indexed by question. On Klaar the last answer is stored, bereken appends a score line to sb,
 * bewaar appends the raw answers, and sb is handed to ndPersonalia to be saved.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * The frame runs standalone when parent is null, as main does: Klaar then exits the process, and
 * the list and data are read and written at fixed relative locations.
 */
public class vbe extends TesterFrame implements ItemListener {
    /**
     * Null means standalone; init reads it to choose the exit behaviour, the list path and the
     * data path.
     */
    cdljava parent = null;
    JTextArea vraagTX = new JTextArea();

    /**
     * nextvraag parses the trimmed text of these fields as ints; init labels the pair as the from
     * and to age.
     */
    TextField jaarStart = new TextField("    ");
    TextField jaarStop = new TextField("    ");

    /**
     * Holds only nee and ja; nextvraag treats any state other than nee as ja.
     */
    CheckboxGroup JaNee = new CheckboxGroup();
    /**
     * Holds e1 to e5; the first character of the selected label is the stored severity digit.
     */
    CheckboxGroup Ernst = new CheckboxGroup();
    Button next = new Button("Volgende"), back = new Button("Terug"), ready= new Button("Klaar");
    /**
     * Starts at 0, so the first nextvraag call in init stores nothing.
     */
    int teller=0;
    Panel left = new Panel(),mid = new Panel(),right = new Panel();
    /**
     * Filled by leeslijst; if vragen[29] is still null, the list was not fully read and init
     * closes the window.
     */
    String[] vragen = new String[30];
    /**
     * Per-question answers, indexed by question: 1 for ja and 0 for nee here, and severity 1 to 5
     * for ja and 0 for nee in antwoordErnst.
     */
    int[] antwoordJaNee = new int[30];
    int[] antwoordErnst = new int[30];
    /**
     * Start and stop ages per question; both are 0 after a nee answer.
     */
    int[] antwoordjaarstart = new int[30];
    int[] antwoordjaarstop = new int[30];

    Checkbox e1,e2,e3,e4,e5,ja,nee;
    ndPersonalia pers;
    /**
     * Intro text: the first '~' field of the list file, shown through ndInfo.
     */
    String scr;
    /**
     * Output text: bereken appends the score line, then bewaar appends the answer lines and copies
     * the whole buffer into pers.
     */
    StringBuffer sb = new StringBuffer();
    public vbe(cdljava parent) {
	// parent is set before init runs because init reads it.
	this.parent = parent;
	init();
    }
    public void actionPerformed(ActionEvent e) {
	// The source is matched against the three buttons registered in init; any other source does
	// nothing.
	if (e.getSource().equals(next))
	    nextvraag();
	else if (e.getSource().equals(back))
	    terug();
	else if (e.getSource().equals(ready)) {
	    // nextvraag runs first so the answer on screen for the last question is stored before
	    // scoring. If that answer is rejected, the window stays on it and nothing is scored.
	    if (!nextvraag()) return;
	    // bereken must run before bewaar, so the score line comes before the answer lines in the
	    // saved buffer.
	    bereken();
	    bewaar();
	    running = false;
	    // Standalone, the process ends; inside cdljava, only this window closes.
	    if (parent == null)
		System.exit(0);
	    else
		dispose();
	}
    }

    /**
     * Reads only the answer arrays and appends one line of 53 space-separated numbers to sb. Five
     * triples of questions (14-16, 17-19, 20-22, 24-26 and 27-29, numbered from 1 as in the n, z,
     * b and d names) and the single questions 9, 10 and 23 are scored per age band. The bands are
     * below 7, 7 to 12 and 13 to 18. An answer falls in a later band when it starts in that band
     * or starts before it and stops after its lower edge.
     */
    void bereken(){
	int total = 0;
	// This local teller shadows the field, so the position in the questionnaire is not changed.
	int teller;
	// Only the flags at indices 0 to 27 go into total.
	for ( teller = 0; teller < 28; teller++ )
	    total = total + antwoordJaNee[teller];

	int n1 = antwoordJaNee[0];
	int n2 = antwoordJaNee[1];
	int n3 = antwoordJaNee[2];
	int n4 = antwoordJaNee[3];
	int n5 = antwoordJaNee[4];
	int n6 = antwoordJaNee[5];
	int n7 = antwoordJaNee[6];
	int n8 = antwoordJaNee[7];
	int n9 = antwoordJaNee[8];
	int n10 = antwoordJaNee[9];
	int n11 = antwoordJaNee[10];
	int n12 = antwoordJaNee[11];
	int n13 = antwoordJaNee[12];
	int n14 = antwoordJaNee[13];
	int n15 = antwoordJaNee[14];
	int n16 = antwoordJaNee[15];
	int n17 = antwoordJaNee[16];
	int n18 = antwoordJaNee[17];
	int n19 = antwoordJaNee[18];
	int n20 = antwoordJaNee[19];
	int n21 = antwoordJaNee[20];
	int n22 = antwoordJaNee[21];
	int n23 = antwoordJaNee[22];
	int n24 = antwoordJaNee[23];
	int n25 = antwoordJaNee[24];
	int n26 = antwoordJaNee[25];
	int n27 = antwoordJaNee[26];
	int n28 = antwoordJaNee[27];
	int n29 = antwoordJaNee[28];
	int n30 = antwoordJaNee[29];


	// A nee answer gets start age 99, which fails every <7, <13 and <19 test below, so only ja
	// answers can set an age band.
	int b1 = n1 == 1 ? antwoordjaarstart[0] : 99;
	int b2 = n2 == 1 ? antwoordjaarstart[1] : 99;
	int b3 = n3 == 1 ? antwoordjaarstart[2] : 99;
	int b4 = n4 == 1 ? antwoordjaarstart[3] : 99;
	int b5 = n5 == 1 ? antwoordjaarstart[4] : 99;
	int b6 = n6 == 1 ? antwoordjaarstart[5] : 99;
	int b7 = n7 == 1 ? antwoordjaarstart[6] : 99;
	int b8 = n8 == 1 ? antwoordjaarstart[7] : 99;
	int b9 = n9 == 1 ? antwoordjaarstart[8] : 99;
	int b10 = n10 == 1 ? antwoordjaarstart[9] : 99;
	int b11 = n11 == 1 ? antwoordjaarstart[10] : 99;
	int b12 = n12 == 1 ? antwoordjaarstart[11] : 99;
	int b13 = n13 == 1 ? antwoordjaarstart[12] : 99;
	int b14 = n14 == 1 ? antwoordjaarstart[13] : 99;
	int b15 = n15 == 1 ? antwoordjaarstart[14] : 99;
	int b16 = n16 == 1 ? antwoordjaarstart[15] : 99;
	int b17 = n17 == 1 ? antwoordjaarstart[16] : 99;
	int b18 = n18 == 1 ? antwoordjaarstart[17] : 99;
	int b19 = n19 == 1 ? antwoordjaarstart[18] : 99;
	int b20 = n20 == 1 ? antwoordjaarstart[19] : 99;
	int b21 = n21 == 1 ? antwoordjaarstart[20] : 99;
	int b22 = n22 == 1 ? antwoordjaarstart[21] : 99;
	int b23 = n23 == 1 ? antwoordjaarstart[22] : 99;
	int b24 = n24 == 1 ? antwoordjaarstart[23] : 99;
	int b25 = n25 == 1 ? antwoordjaarstart[24] : 99;
	int b26 = n26 == 1 ? antwoordjaarstart[25] : 99;
	int b27 = n27 == 1 ? antwoordjaarstart[26] : 99;
	int b28 = n28 == 1 ? antwoordjaarstart[27] : 99;
	int b29 = n29 == 1 ? antwoordjaarstart[28] : 99;
	int b30 = n30 == 1 ? antwoordjaarstart[29] : 99;

	// Severity is 1 to 5 for ja and 0 for nee; the tests below count only values above 2, that is
	// 3 to 5.
	int z1 = antwoordErnst[0];
	int z2 = antwoordErnst[1];
	int z3 = antwoordErnst[2];
	int z4 = antwoordErnst[3];
	int z5 = antwoordErnst[4];
	int z6 = antwoordErnst[5];
	int z7 = antwoordErnst[6];
	int z8 = antwoordErnst[7];
	int z9 = antwoordErnst[8];
	int z10 = antwoordErnst[9];
	int z11 = antwoordErnst[10];
	int z12 = antwoordErnst[11];
	int z13 = antwoordErnst[12];
	int z14 = antwoordErnst[13];
	int z15 = antwoordErnst[14];
	int z16 = antwoordErnst[15];
	int z17 = antwoordErnst[16];
	int z18 = antwoordErnst[17];
	int z19 = antwoordErnst[18];
	int z20 = antwoordErnst[19];
	int z21 = antwoordErnst[20];
	int z22 = antwoordErnst[21];
	int z23 = antwoordErnst[22];
	int z24 = antwoordErnst[23];
	int z25 = antwoordErnst[24];
	int z26 = antwoordErnst[25];
	int z27 = antwoordErnst[26];
	int z28 = antwoordErnst[27];
	int z29 = antwoordErnst[28];
	int z30 = antwoordErnst[29];

	// Duration as stop age minus start age, 0 for nee; the tests below count durations above 1.
	int d1 = antwoordjaarstop[0] - antwoordjaarstart[0];
	int d2 = antwoordjaarstop[1] - antwoordjaarstart[1];
	int d3 = antwoordjaarstop[2] - antwoordjaarstart[2];
	int d4 = antwoordjaarstop[3] - antwoordjaarstart[3];
	int d5 = antwoordjaarstop[4] - antwoordjaarstart[4];
	int d6 = antwoordjaarstop[5] - antwoordjaarstart[5];
	int d7 = antwoordjaarstop[6] - antwoordjaarstart[6];
	int d8 = antwoordjaarstop[7] - antwoordjaarstart[7];
	int d9 = antwoordjaarstop[8] - antwoordjaarstart[8];
	int d10 = antwoordjaarstop[9] - antwoordjaarstart[9];
	int d11 = antwoordjaarstop[10] - antwoordjaarstart[10];
	int d12 = antwoordjaarstop[11] - antwoordjaarstart[11];
	int d13 = antwoordjaarstop[12] - antwoordjaarstart[12];
	int d14 = antwoordjaarstop[13] - antwoordjaarstart[13];
	int d15 = antwoordjaarstop[14] - antwoordjaarstart[14];
	int d16 = antwoordjaarstop[15] - antwoordjaarstart[15];
	int d17 = antwoordjaarstop[16] - antwoordjaarstart[16];
	int d18 = antwoordjaarstop[17] - antwoordjaarstart[17];
	int d19 = antwoordjaarstop[18] - antwoordjaarstart[18];
	int d20 = antwoordjaarstop[19] - antwoordjaarstart[19];
	int d21 = antwoordjaarstop[20] - antwoordjaarstart[20];
	int d22 = antwoordjaarstop[21] - antwoordjaarstart[21];
	int d23 = antwoordjaarstop[22] - antwoordjaarstart[22];
	int d24 = antwoordjaarstop[23] - antwoordjaarstart[23];
	int d25 = antwoordjaarstop[24] - antwoordjaarstart[24];
	int d26 = antwoordjaarstop[25] - antwoordjaarstart[25];
	int d27 = antwoordjaarstop[26] - antwoordjaarstart[26];
	int d28 = antwoordjaarstop[27] - antwoordjaarstart[27];
	int d29 = antwoordjaarstop[28] - antwoordjaarstart[28];
	int d30 = antwoordjaarstop[29] - antwoordjaarstart[29];


	// rs is set to 2, not 1, so the band below 7 weighs double: tt1 runs from 0 to 5, while tt2
	// and tt3 run from 0 to 4.
	int rs = 0;
	// leeftijd onder 7
	if ((b14 < 7) || (b15 < 7) || (b16 < 7)) rs = 2;
	// leeftijd van 7 tot 13
	int rs1 = 0;
	// Group 14-16 reads the stop age from antwoordjaarstop directly. The later groups use b+d,
	// which equals it for ja, and for nee the 99 start fails either way.
	if ((b14 < 7) &&  (antwoordjaarstop[13] > 6)) rs1 = 1;
	if ((b15 < 7) &&  (antwoordjaarstop[14] > 6)) rs1 = 1;
	if ((b16 < 7) &&  (antwoordjaarstop[15] > 6)) rs1 = 1;
	if ((b14 < 13) &&  (b14 > 6)) rs1 = 1;
	if ((b15 < 13) &&  (b15> 6)) rs1 =  1;
	if ((b16 < 13) &&  (b16> 6)) rs1 = 1;
	// leeftijd van 13 tot 19
	int rs2 = 0;
	if ((b14 < 13) &&  (antwoordjaarstop[13] > 12)) rs2 = 1;
	if ((b15 < 13) &&  (antwoordjaarstop[14] > 12)) rs2 = 1;
	if ((b16 < 13) &&  (antwoordjaarstop[15] > 12)) rs2 = 1;
	if ((b14 < 19) &&  (b14 > 12)) rs2 = 1;
	if ((b15 < 19) &&  (b15> 12)) rs2 =  1;
	if ((b16 < 19) &&  (b16 > 12)) rs2 = 1;
	// Jn
	int t1 = 0;
	// Only the first question of the triple gives the ja point, while the severity and duration
	// tests look at all three.
	if ((rs  ==2) && (n14 == 1)) t1 = 1;;	
	int t2 = 0;
	if ((rs1  ==1) && (n14 == 1)) t2 = 1;;	
	int t3 = 0;
	if ((rs2  ==1) && (n14 == 1)) t3 = 1;;	
	// ernst
	int t4 = 0;
	if ((rs  ==2) && ((z14 > 2) || (z15> 2) || (z16>2)) ) t4 = 1;;	
	int t5 = 0;
	if ((rs1  ==1) && ((z14> 2) || ( z15> 2) || (z16> 2)) ) t5 = 1;;	
	int t6 = 0;
	if ((rs2  ==1) && ((z14> 2) || (z15> 2) || (z16> 2)) ) t6 = 1;;
	// looptijd
	int t7 = 0;
	if ((rs  ==2) && ((d14  > 1) || (d15> 1) || (d16> 1)) ) t7 = 1;;	
	int t8 = 0;
	if ((rs1  ==1) && ((d14 > 1) || (d15> 1) || (d16> 1)) ) t8 = 1;;	
	int t9 = 0;
	if ((rs2  ==1) && ((d14 > 1) || (d15> 1) || (d16> 1)) ) t9 = 1;;
	//
	int tt1 = rs + t1 + t4 + t7;
	int tt2 = rs1 + t2 + t5 + t8;
	int tt3 = rs2 + t3 + t6 + t9;
	int z = tt1 + tt2 +tt3;

	// Same scoring for questions 17-19 into the ttt values and zz. rs, rs1, rs2 and t1 to t9 are
	// reused, so each is reset to 0 before its tests.
	rs = 0;
	// leeftijd onder 7
	if ((b17 < 7) || (b18 < 7) || (b19 < 7)) rs = 2;
	// leeftijd van 7 tot 13
	rs1 = 0;
	// The b values are the start ages (99 for a no), so b+d is the stop age. A start below 7
	// together with a stop above 6 also sets the 7-13 band.
	if (( b17< 7) &&  (b17+d17 > 6)) rs1 = 1;
	if ((b18 < 7) &&  (b18+d18> 6)) rs1 = 1;
	if ((b19 < 7) &&  (b19+d19> 6)) rs1 = 1;
	if ((b17 < 13) &&  (b17> 6)) rs1 = 1;
	if ((b18 < 13) &&  (b18> 6)) rs1 =  1;
	if ((b19 < 13) &&  (b19> 6)) rs1 = 1;
	// leeftijd van 13 tot 19
	rs2 = 0;
	if (( b17< 13) &&  (b17+d17 > 12)) rs2 = 1;
	if ((b18 < 13) &&  (b18+d18> 12)) rs2 = 1;
	if ((b19 < 13) &&  (b19+d19> 12)) rs2 = 1;
	if ((b17 < 19) &&  (b17> 12)) rs2 = 1;
	if ((b18 < 19) &&  (b18> 12)) rs2 =  1;
	if ((b19 < 19) &&  (b19> 12)) rs2 = 1;
	// Jn
	t1 = 0;
	if ((rs  ==2) && (n17 == 1)) t1 = 1;;	
	t2 = 0;
	if ((rs1  ==1) && (n17 == 1)) t2 = 1;;	
	t3 = 0;
	if ((rs2  ==1) && (n17 == 1)) t3 = 1;;	
	// ernst
	t4 = 0;
	if ((rs  ==2) && ((z17 > 2) || ( z18> 2) || (z19 > 2)) ) t4 = 1;;	
	t5 = 0;
	if ((rs1  ==1) && ((z17 > 2) || (z18 > 2) || (z19> 2)) ) t5 = 1;;	
	t6 = 0;
	if ((rs2  ==1) && ((z17> 2) || (z18> 2) || (z19> 2)) ) t6 = 1;;
	// looptijd
	t7 = 0;
	if ((rs  ==2) && ((d17 > 1) || ( d18> 1) || (d19 > 1)) ) t7 = 1;;	
	t8 = 0;
	if ((rs1  ==1) && ((d17  > 1) || (d18> 1) || (d19> 1)) ) t8 = 1;;	
	t9 = 0;
	if ((rs2  ==1) && ((d17  > 1) || (d18> 1) || (d19> 1)) ) t9 = 1;;
	//
	int ttt1 = rs + t1 + t4 + t7;
	int ttt2 = rs1 + t2 + t5 + t8;
	int ttt3 = rs2 + t3 + t6 + t9;
	int zz = ttt1 + ttt2 +ttt3;

	// Same scoring for questions 20-22 into the tttt values and zzz; tttt1 to tttt3 also feed zza
	// to zzc below.
	rs = 0;
	// leeftijd onder 7
	if ((b20 < 7) || (b21 < 7) || (b22 < 7)) rs = 2;
	// leeftijd van 7 tot 13
	rs1 = 0;
	if (( b20< 7) &&  (b20+d20 > 6)) rs1 = 1;
	if ((b21< 7) &&  (b21+d21> 6)) rs1 = 1;
	if ((b22 < 7) &&  (b22+d22> 6)) rs1 = 1;
	if ((b20 < 13) &&  (b20> 6)) rs1 = 1;
	if ((b21 < 13) &&  (b21> 6)) rs1 =  1;
	if ((b22< 13) &&  (b22> 6)) rs1 = 1;
	// leeftijd van 13 tot 19
	rs2 = 0;
	if (( b20< 13) &&  (b20+d20 > 12)) rs2 = 1;
	if ((b21< 13) &&  (b21+d21> 12)) rs2 = 1;
	if ((b22 < 13) &&  (b22+d22> 12)) rs2 = 1;
	if ((b20 < 19) &&  (b20> 12)) rs2 = 1;
	if ((b21 < 19) &&  (b21> 12)) rs2 =  1;
	if ((b22< 19) &&  (b22> 12)) rs2 = 1;
	// Jn
	t1 = 0;
	if ((rs  ==2) && (n20 == 1)) t1 = 1;;	
	t2 = 0;
	if ((rs1  ==1) && (n20 == 1)) t2 = 1;;	
	t3 = 0;
	if ((rs2  ==1) && (n20 == 1)) t3 = 1;;	
	// ernst
	t4 = 0;
	if ((rs  ==2) && ((z20 > 2) || ( z21> 2) || (z22 > 2)) ) t4 = 1;;	
	t5 = 0;
	if ((rs1  ==1) && ((z20 > 2) || (z21> 2) || (z22> 2)) ) t5 = 1;;	
	t6 = 0;
	if ((rs2  ==1) && ((z20 > 2) || (z21> 2) || (z22> 2)) ) t6 = 1;;
	// looptijd
	t7 = 0;
	if ((rs  ==2) && ((d20  > 1) || ( d21> 1) || (d22 > 1)) ) t7 = 1;;	
	t8 = 0;
	if ((rs1  ==1) && ((d20 > 1) || (d21> 1) || (d22> 1)) ) t8 = 1;;	
	t9 = 0;
	if ((rs2  ==1) && ((d20 > 1) || (d21> 1) || (d22> 1)) ) t9 = 1;;
	//
	int tttt1 = rs + t1 + t4 + t7;
	int tttt2 = rs1 + t2 + t5 + t8;
	int tttt3 = rs2 + t3 + t6 + t9;
	int zzz = tttt1 + tttt2 +tttt3;

	// Questions 9, 10 and 23 are scored one by one with the same band rules. ba, bb and bc weigh 2
	// for a start below 7, and the 1 and 2 suffixes mark bands 7-12 and 13-18. Suffixes 6 to 8
	// count duration above 1 per band, and 3 to 5 count severity above 2. There is no ja-point
	// term.
	int ba = 0;
	if ( b9 < 7) ba = 2;
	int ba1 = 0;
	if  (( b9 < 7) &&  ((b9 + d9) > 6)) ba1 = 1;
	if  ((b9< 13) &&  (b9 > 6)) ba1 = 1;
	int ba2 = 0;
	if  (( b9 < 13) &&  ((b9 + d9) > 12)) ba2 = 1;
	if  (( b9 < 19) &&  (b9 > 12)) ba2 = 1;
	int bb = 0;
	if ( b10 < 7) bb = 2;
	int bb1 = 0;
	if  (( b10 < 7) &&  ((b10 + d10) > 6)) bb1 = 1;
	if  ((b10< 13) &&  (b10 > 6)) bb1 = 1;
	int bb2 = 0;
	if  (( b10 < 13) &&  ((b10 + d10) > 12)) bb2 = 1;
	if  (( b10 < 19) &&  (b10 > 12)) bb2 = 1;
	int bc = 0;
	if ( b23 < 7) bc = 2;
	int bc1 = 0;
	if  (( b23 < 7) &&  ((b23 + d23) > 6)) bc1 = 1;
	if  ((b23< 13) &&  (b23 > 6)) bc1 = 1;
	int bc2 = 0;
	if  (( b23 < 13) &&  ((b23 + d23) > 12)) bc2 = 1;
	if  (( b23 < 19) &&  (b23 > 12)) bc2 = 1;
	int ba6 = 0;
	if ((ba  ==2) && (d9 > 1)) ba6 = 1;;	
	int ba7 = 0;
	if ((ba1  ==1) &&(d9 > 1)) ba7 = 1;;	
	int ba8 = 0;
	if ((ba2  ==1) &&(d9 > 1)) ba8 = 1;;	
	int bb6 = 0;
	if ((bb  ==2) && (d10 > 1)) bb6 = 1;;	
	int bb7 = 0;
	if ((bb1  ==1) &&(d10 > 1)) bb7 = 1;;	
	int bb8 = 0;
	if ((bb2  ==1) &&(d10 > 1)) bb8 = 1;;	
	int bc6 = 0;
	if ((bc  ==2) && (d23 > 1)) bc6 = 1;;	
	int bc7 = 0;
	if ((bc1  ==1) &&(d23 > 1)) bc7 = 1;;	
	int bc8 = 0;
	if ((bc2  ==1) &&(d23 > 1)) bc8 = 1;;	
	int ba3 = 0;
	if ((ba  ==2) && (z9 > 2)) ba3 = 1;;	
	int ba4 = 0;
	if ((ba1  ==1) &&(z9 > 2)) ba4 = 1;;	
	int ba5 = 0;
	if ((ba2  ==1) &&(z9 > 2)) ba5 = 1;;	
	int bb3 = 0;
	if ((bb  ==2) && (z10 > 2)) bb3 = 1;;	
	int bb4 = 0;
	if ((bb1  ==1) &&(z10 > 2)) bb4 = 1;;	
	int bb5 = 0;
	if ((bb2  ==1) &&(z10 > 2)) bb5 = 1;;	
	int bc3 = 0;
	if ((bc  ==2) && (z23 > 2)) bc3 = 1;;	
	int bc4 = 0;
	if ((bc1  ==1) &&(z23 > 2)) bc4 = 1;;	
	int bc5 = 0;
	if ((bc2  ==1) &&(z23 > 2)) bc5 = 1;;	
	// These add the single-question scores to group 20-22 per band, so zza can reach 5 + 6 + 3 + 3
	// = 17, and zt equals zzz plus all single-question scores.
	int zza = tttt1 + ba + bb + bc + ba6 + bb6 + bc6 + ba3 + bb3 + bc3;
	int zzb = tttt2 + ba1 + bb1 + bc1 + ba7 + bb7 + bc7 + ba4 + bb4 + bc4;
	int zzc = tttt3 + ba2 + bb2 + bc2 + ba8 + bb8 + bc8 + ba5 + bb5 + bc5;
	int zt = zza + zzb + zzc;

	rs = 0;
	// leeftijd onder 7
	if ((b24 < 7) || (b25 < 7) || (b26 < 7)) rs = 2;
	// leeftijd van 7 tot 13
	rs1 = 0;
	if (( b24< 7) &&  (b24+d24 > 6)) rs1 = 1;
	if ((b25< 7) &&  (b25+d25> 6)) rs1 = 1;
	if ((b26 < 7) &&  (b26+d26> 6)) rs1 = 1;
	if ((b24 < 13) &&  (b24> 6)) rs1 = 1;
	if ((b25 < 13) &&  (b25> 6)) rs1 =  1;
	if ((b26 < 13) &&  (b26> 6)) rs1 = 1;
	// leeftijd van 13 tot 19
	rs2 = 0;
	if (( b24< 13) &&  (b24+d24 > 12)) rs2 = 1;
	if ((b25< 13) &&  (b25+d25> 12)) rs2 = 1;
	if ((b26 < 13) &&  (b26+d26> 12)) rs2 = 1;
	if ((b24 < 19) &&  (b24> 12)) rs2 = 1;
	if ((b25 < 19) &&  (b25> 12)) rs2 =  1;
	if ((b26<19) &&  (b26> 12)) rs2 = 1;
	// Jn
	t1 = 0;
	if ((rs  ==2) && (n24 == 1)) t1 = 1;;	
	t2 = 0;
	if ((rs1  ==1) && (n24 == 1)) t2 = 1;;	
	t3 = 0;
	if ((rs2  ==1) && (n24 == 1)) t3 = 1;;	
	// ernst
	t4 = 0;
	if ((rs  ==2) && ((z24 > 2) || ( z25> 2) || (z26 > 2)) ) t4 = 1;;	
	t5 = 0;
	if ((rs1  ==1) && ((z24 > 2) || (z25> 2) || (z26> 2)) ) t5 = 1;;	
	t6 = 0;
	if ((rs2  ==1) && ((z24> 2) || (z25> 2) || (z26> 2)) ) t6 = 1;;
	// looptijd
	t7 = 0;
	if ((rs  ==2) && ((d24  > 1) || ( d25> 1) || (d26 > 1)) ) t7 = 1;;	
	t8 = 0;
	if ((rs1  ==1) && ((d24 > 1) || (d25> 1) || (d26> 1)) ) t8 = 1;;	
	t9 = 0;
	if ((rs2  ==1) && ((d24 > 1) || (d25> 1) || (d26> 1)) ) t9 = 1;;
	//
	int tzz1 = rs + t1 + t4 + t7;
	int tzz2 = rs1 + t2 + t5 + t8;
	int tzz3 = rs2 + t3 + t6 + t9;
	int zy = tzz1 + tzz2 +tzz3;


	rs = 0;
	// leeftijd onder 7
	if ((b27 < 7) || (b28 < 7) || (b29 < 7)) rs = 2;
	// leeftijd van 7 tot 13
	rs1 = 0;
	if (( b27< 7) &&  (b27+d27 > 6)) rs1 = 1;
	if ((b28 < 7) &&  (b28+d28> 6)) rs1 = 1;
	if ((b29 < 7) &&  (b29+d29> 6)) rs1 = 1;
	if ((b27 < 13) &&  (b27> 6)) rs1 = 1;
	if ((b28 < 13) &&  (b28> 6)) rs1 =  1;
	if ((b29 < 13) &&  (b29> 6)) rs1 = 1;
	// leeftijd van 13 tot 19
	rs2 = 0;
	if (( b27< 13) &&  (b27+d27 > 12)) rs2 = 1;
	if ((b28< 13) &&  (b28+d28> 12)) rs2 = 1;
	if ((b29 < 13) &&  (b29+d29> 12)) rs2 = 1;
	if ((b27 < 19) &&  (b27 > 12)) rs2 = 1;
	if ((b28 < 19) &&  (b28 > 12)) rs2 =  1;
	if ((b29 < 19) &&  (b29 > 12)) rs2 = 1;
	// Jn
	t1 = 0;
	if ((rs  ==2) && (n27 == 1)) t1 = 1;;	
	t2 = 0;
	if ((rs1  ==1) && (n27 == 1)) t2 = 1;;	
	t3 = 0;
	if ((rs2  ==1) && (n27 == 1)) t3 = 1;;	
	// ernst
	t4 = 0;
	if ((rs  ==2) && ((z27 > 2) || ( z28 > 2) || (z29> 2)) ) t4 = 1;;	
	t5 = 0;
	if ((rs1  ==1) && ((z27 > 2) || (z28 > 2) || (z29> 2)) ) t5 = 1;;	
	t6 = 0;
	if ((rs2  ==1) && ((z27 > 2) || (z28> 2) || (z29> 2)) ) t6 = 1;;
	// looptijd
	t7 = 0;
	if ((rs  ==2) && ((d27  > 1) || ( d28> 1) || (d29 > 1)) ) t7 = 1;;	
	t8 = 0;
	if ((rs1  ==1) && ((d27  > 1) || (d28> 1) || (d29> 1)) ) t8 = 1;;	
	t9 = 0;
	if ((rs2  ==1) && ((d27 > 1) || (d28> 1) || (d29> 1)) ) t9 = 1;;
	//
	int tzzz1 = rs + t1 + t4 + t7;
	int tzzz2 = rs1 + t2 + t5 + t8;
	int tzzz3 = rs2 + t3 + t6 + t9;
	int zx = tzzz1 + tzzz2 + tzzz3;

	// totalen over de vijf groepen
	int som1 = tt1 + ttt1 + tttt1 + tzz1 + tzzz1;
	int som2 = tt2 + ttt2 + tttt2 + tzz2 + tzzz2;
	int som3 = tt3 + ttt3 + tttt3 + tzz3 + tzzz3;
	int som = som1 + som2 + som3;

	// zs values combine groups 14-16 and 17-19; the zy values below combine groups 24-26 and
	// 27-29.
	int zs1 = ttt1 + tt1;
	int zs2 = ttt2 + tt2;
	int zs3 = ttt3 + tt3;
	int zs = zz + z;

	int zy1 = tzz1 + tzzz1;
	int zy2 = tzz2 + tzzz2;
	int zy3 = tzz3 + tzzz3;
	int zyx = zy + zx;

	// aantallen ja-antwoorden
	int jn1 = n14 + n15 + n16;
	int jn2 = n17 + n18 + n19;
	int jn12 = jn1 + jn2;
	int jn3 = n9 + n10 + n20 + n21 + n22 + n23;
	int jn4 = n24 + n25 + n26;
	int jn5 = n27 + n28 + n29;
	int jn45 = jn4 + jn5;
	int jntotaal = jn12 + jn3 + jn45;

	// gewogen aantallen ja-antwoorden
	int jw1 = n14 + n14 + n15 + n16;
	int jw2 = n17 + n17 + n18 + n19;
	int jw12 = jw1 + jw2;
	int jw3 = n9 + n10 + n20 + n20 + n21 + n22 + n23;
	int jw4 = n24 + n24 + n25 + n26;
	int jw5 = n27 + n27 + n28 + n29;
	int jw45 = jw4 + jw5;
	int jwtotaal = jw12 + jw3 + jw45;
 // The line opens with a newline, and the values carry no names, so each is known only by its
 // position among the 53; new values keep the others in place only if added at the end.
 sb.append("\nscore vbe : " +
	total + " " + 
	tt1 + " " +
	tt2 + " " +
	tt3 + " " +
	z + " " +
	ttt1 + " " +
	ttt2 + " " +
	ttt3 + " " +
	zz + " " +
	tttt1 + " " +
	tttt2 + " " +
	tttt3 + " " +
	zzz + " " +
	zza + " " +
	zzb + " " +
	zzc + " " +
	zt + " " +
	tzz1 + " " +
	tzz2 + " " +
	tzz3 + " " +
	zy + " " +
	tzzz1 + " " +
	tzzz2 + " " +
	tzzz3 + " " +
	zx + " " +
	som1 + " " +
	som2 + " " +
	som3 + " " +
	som + " " +
	zs1 + " " +
	zs2 + " " +
	zs3 + " " +
	zs + " " +
	zy1 + " " +
	zy2 + " " +
	zy3 + " " +
	zyx + " " +
	jn1 + " " +
	jn2 + " " +
	jn12 + " " +
	jn3 + " " +
	jn4 + " " +
	jn5 + " " +
	jn45 + " " +
	jntotaal + " " +
	jw1 + " " +
	jw2 + " " +
	jw12 + " " +
	jw3 + " " +
	jw4 + " " +
	jw5 + " " +
	jw45 + " " +
	jwtotaal + "\n");
    }

    /**
     * Appends the answer lines after bereken's score line, replaces the contents of
     * pers.databuffer with all of sb and asks pers to save. pers is set only at the end of init.
     */
    void bewaar() {
	sb.append("antwoorden vbe 1: ");
	// 30 pairs of ja flag and severity, question by question; a nee answer writes 0 0.
	for (int t=0;t<30;t++)
	    sb.append(antwoordJaNee[t]+" "+antwoordErnst[t]+" ");
	sb.append("\njaren vbe: ");
	// 30 pairs of start and stop age, in the same question order.
	for (int t=0;t<30;t++)
	    sb.append(antwoordjaarstart[t]+" "+antwoordjaarstop[t]+" ");

	sb.append("\n");
	// Emptied first so the buffer holds exactly this run's text.
	pers.databuffer.setLength(0);
	pers.databuffer.append(sb); 
	pers.saveData();
    }
    public void init() {
	// noexit follows whether the frame runs inside cdljava.
	if (parent == null) noexit = false;
	else noexit = true;
	leeslijst();
	// If the 30th question is missing, the window is disposed before any component is built or any
	// listener is added.
	if (vragen[29] == null) {
	    dispose();
	    return;
	}
	Panel middle = new Panel();
	vraagTX.setWrapStyleWord(true);
	vraagTX.setLineWrap(true);
	vraagTX.setSize(dimension.width/3-10, dimension.height/4);
	next.addActionListener(this);
	back.addActionListener(this);
	ready.addActionListener(this);

	left.add(vraagTX);
	mid.setLayout(new GridLayout(0,4) );
	// Both boxes are created selected, but a CheckboxGroup keeps at most one, and nee is selected
	// explicitly below.
	mid.add(nee = new Checkbox("Nee",JaNee,true));
	mid.add(ja = new Checkbox("Ja",JaNee,true));
	mid.add(jaarStart);
	mid.add(jaarStop);
	mid.add(next);
	mid.add(back);
	mid.add(ready);

	// Each label starts with its severity digit, which nextvraag reads as the stored value, so the
	// digit must stay the first character.
	right.add( e1 = new Checkbox("1 niet",Ernst,true));
	right.add(e2 = new Checkbox("2 enige mate",Ernst,true));
	right.add(e3 = new Checkbox("3 aanzienlijk",Ernst,true));
	right.add(e4 = new Checkbox("4 enstig",Ernst,true));
	right.add(e5 = new Checkbox("5 zeer ernstig",Ernst,true));
	JaNee.setSelectedCheckbox(nee);
	// Only ja gets the item listener; see itemStateChanged.
	ja.addItemListener(this);
	Ernst.setSelectedCheckbox(e1);
	setSize(dimension);
	middle.setLayout(new GridLayout(0,3));
	middle.add(new Label("Gebeurtenis",Label.CENTER));
	middle.add(new Label("Ja / nee    Leeftijd van    /    tot",Label.CENTER));
	middle.add(new Label("Mate van Ernst ",Label.CENTER));
	middle.add(left);
	middle.add(mid);
	middle.add(right);
	getContentPane().add(middle,"Center");
	// With teller 0, this stores nothing, shows question 0 and sets teller to 1.
	nextvraag();
	pack();
	bepaalMidden();
	// The intro text from leeslijst goes into ndInfo, which is handed to ndPersonalia below.
	ndInfo info = new ndInfo (this, "", "Informatie VBE", new StringBuffer(scr),"Start" );
	// Without a parent ndPersonalia uses cdldata, as iclroos does. Inside cdljava the parent's data path
	// is used.
	if (parent==null) pers = new ndPersonalia(this,true,"cdldata",info);
	else  pers = new ndPersonalia(this,true,parent.datapad,info);
	pers.setVisible(true);

    }
    /**
     * Saves the answer shown on screen into slot teller-1, then shows question teller and
     * advances. teller is therefore one past the index of the visible question; with teller 0
     * nothing is saved and question 0 is shown. Returns false when the answer is rejected.
     */
    boolean nextvraag() {
	// laatste antwoord opslaan in array
	if (teller!=0) {
	    // A "Nee" answer stores 0 in all four arrays. bereken leaves its ages out of the age tests.
	    if (nee.getState()) {
		antwoordJaNee[teller-1] = 0;
		antwoordErnst[teller-1] = 0;
		antwoordjaarstart[teller-1] = 0;
		antwoordjaarstop[teller-1] = 0;
	    }
	    else {
		// The flag and severity are written before the ages are parsed. When an age is rejected,
		// those two slots may already hold the new values while teller stays put.
		try {
		    antwoordJaNee[teller-1] = 1;
		    // Subtracting 48, the code of '0', turns the label's first character into its digit:
		    // '3' from "3 aanzienlijk" gives 51 - 48 = 3.
		    antwoordErnst[teller-1] = ((Ernst.getSelectedCheckbox().getLabel().trim()).charAt(0)) - 48;
		    // An empty or non-numeric field throws NumberFormatException; its message goes to the
		    // dialog and the question stays on screen.
		    antwoordjaarstart[teller-1] = Integer.parseInt(jaarStart.getText().trim());
		    antwoordjaarstop[teller-1] = Integer.parseInt(jaarStop.getText().trim());
		    // Equal ages pass, giving duration 0 in bereken.
		    if (antwoordjaarstart[teller-1] > antwoordjaarstop[teller-1])
			throw new Exception("Jaartallen fout");
		}
		catch (Exception e) {
		    JOptionPane.showMessageDialog(this,e.getMessage(),"",JOptionPane.WARNING_MESSAGE);

		    return false;
		}
	    }
	}

	// Once question 29 is stored, teller stays 30 and the screen is left as it is; only this step
	// enables Klaar, and every other step disables it.
	if (teller==30) {
	    ready.setEnabled(true);
	}
	else {
	    ready.setEnabled(false);
	    vraagTX.setText(vragen[teller]);
	    // For a stored nee these texts are cleared again below, so the fields show ages only for
	    // stored ja answers.
	    jaarStart.setText(""+antwoordjaarstart[teller]);
	    jaarStop.setText(""+antwoordjaarstop[teller]);
	    if (antwoordJaNee[teller]==1) {
		JaNee.setSelectedCheckbox(ja);
		// Maps the stored severity 1 to 5 back to the matching box.
		switch ( antwoordErnst[teller] )  {
		case 1 :
		    Ernst.setSelectedCheckbox(e1);
		    break;
		case 2 :
		    Ernst.setSelectedCheckbox(e2);
		    break;
		case 3 :
		    Ernst.setSelectedCheckbox(e3);
		    break;
		case 4 :
		    Ernst.setSelectedCheckbox(e4);
		    break;
		case 5:
		    Ernst.setSelectedCheckbox(e5);
		    break;
		}

	    }
	    else {
		JaNee.setSelectedCheckbox(nee);
		Ernst.setSelectedCheckbox(e1);
		jaarStart.setText("");
		jaarStop.setText("");
	    }
	    teller++;
	}
	return true;
    }
    void terug() {
	// teller-1 is the visible question, so subtracting 2 reaches the previous one. With teller 5
	// (question 4 on screen), teller becomes 3, question 3 is shown and teller ends at 4. The
	// answer on screen is not stored, and at question 0 the clamp keeps question 0.
	teller-=2;
	if (teller<0) teller=0;

	vraagTX.setText(vragen[teller]);
	jaarStart.setText(""+antwoordjaarstart[teller]);
	jaarStop.setText(""+antwoordjaarstop[teller]);
	if (antwoordJaNee[teller]==1) {
	    JaNee.setSelectedCheckbox(ja);
	    switch ( antwoordErnst[teller] ) {
	    case 1 :
		Ernst.setSelectedCheckbox(e1);
		break;
	    case 2 :
		Ernst.setSelectedCheckbox(e2);
		break;
	    case 3 :
		Ernst.setSelectedCheckbox(e3);
		break;
	    case 4 :
		Ernst.setSelectedCheckbox(e4);
		break;
	    case 5:
		Ernst.setSelectedCheckbox(e5);
		break;
	    }
	}
	else {
	    JaNee.setSelectedCheckbox(nee);
	    Ernst.setSelectedCheckbox(e1);
	    jaarStart.setText("");
	    jaarStop.setText("");
	}
	teller++;
    }
    public void itemStateChanged(ItemEvent e)  {
	// Shows the age fields and the severity panel when ja is chosen, revalidating mid so the
	// fields get room; choosing nee sends no event here.
	if (e.getSource().equals(ja)) {
	    jaarStart.setVisible(true);
	    jaarStop.setVisible(true);
	    mid.validate();
	    right.setVisible(true);
	}
    }

    void leeslijst() {
	try {
	    // Standalone, the list is read from the relative path lijsten/vbe.lijst; inside cdljava,
	    // it comes from the parent's list path.
	    String lijsturl = "file:lijsten/vbe.lijst";
	    if (parent != null) lijsturl =  parent.lijstpad + "/vbe.lijst";
	    // This local sb shadows the output field sb, which is not touched here.
	    StringBuffer sb = utils.readFile(new URL(lijsturl));
	    StringTokenizer st = new StringTokenizer(sb.toString(),"~");
	    // Fields are split on '~': the first holds the intro text, the next five are skipped and
	    // the seventh holds the questions, split on '#'.
	    scr = st.nextToken();
	    st.nextToken();
	    st.nextToken();
	    st.nextToken();
	    st.nextToken();
	    st.nextToken();
	    StringTokenizer st1 = new StringTokenizer(st.nextToken(),"#");
	    // Fewer than 30 '#' fields throw NoSuchElementException. It is shown in the dialog below,
	    // the questions not yet read stay null and init closes the window.
	    for (int t=0;t<30;t++) vragen[t]= st1.nextToken();
	}
	catch (Exception e) {
	    // Any failure, such as a bad URL or a missing token, stops reading here; init then decides
	    // from vragen[29] whether to go on.
	    JOptionPane.showMessageDialog(this,e.getMessage(),"",JOptionPane.WARNING_MESSAGE);
	    e.printStackTrace();
	}
    }
    public static void main(String[] args) {
	// Standalone start: with a null parent the frame uses the fixed list and data paths, and Klaar
	// exits the process.
	new vbe(null);
    }
}
