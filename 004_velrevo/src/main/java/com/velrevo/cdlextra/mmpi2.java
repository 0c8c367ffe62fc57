/*
 * Scores a string of MMPI-2 answers and writes the results as module lines. The answers come
 * either from a person record in the cdljava object given to the constructor, which scores at
 * once, or, when run on its own, from a file picked after pressing Start. do_mmpi2 reads answers
 * by character position, sums weighted scales and two pair counts, and builds a text block in out.
 * That block then replaces and saves the person's data, or is saved to the picked file. The field
 * item carries the answer string from the reader to do_mmpi2, and fln carries the picked file path
 * to the final save.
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

public class mmpi2 extends TesterFrame {
	public cdljava p=null;
	/**
	 * Collects the whole output block in do_mmpi2 before it is saved in one step.
	 */
	StringBuffer out = new StringBuffer();
	String fln;
	/**
	 * Answer string: the text after the first colon of the last line starting with "item mmpi-2
	 * 1:". Each character is read by its position.
	 */
	String item;
	Button start;
	String lijstpad="file:../lijsten";
	public mmpi2() {
		super("Bereken mmpi-2 consistentie");
		init();
	}
		/**
		 * When pp is null it only prints a message and returns, so no frame is shown and nothing
		 * is scored. Otherwise it scores and saves at once without showing a window.
		 */
		public mmpi2(cdljava pp) {
		try {
			p= pp;
			lijstpad=cdljava.lijstpad;
			if (p==null) {
			System.out.println ("pers=null\nExtra scoring voor MMPI-2 kan alleen in CDLJavapro");
			return; }
			do_mmpi2();
			
		} catch (Exception e) {
			// If scoring throws, noexit is set from whether a person is present and the Start
			// frame is shown instead.
			noexit = p != null;
			init();
		}
	}
		
	/**
	 * Reacts only to the Start button: asks for a file, prefixes "file:" to the chosen name, reads
	 * the file, pulls out the answer line and scores it.
	 */
	public void actionPerformed(ActionEvent e) {
				StringBuffer buff = new StringBuffer();
				boolean isok=false;
                if (e.getSource().equals(start)) {
					try {
					fln = "file:"+utils.haalfln(this, "Kies een lijst: ",fln,"*",0);
					buff = utils.readFile(new URL(fln));
					} catch (Exception err) {System.out.println(err.getMessage());}
					// If reading failed, buff stays empty, no line matches, isok stays false and
					// the warning dialog is shown instead of scoring.
					StringTokenizer st = new StringTokenizer(buff.toString(), System.getProperty("line.separator"));			
					while (st.hasMoreTokens()) {
					String line=st.nextToken();
					// The loop does not stop at a match, so when several lines match, the last one
					// sets item.
					if (line.startsWith("item mmpi-2 1:")) {
					item=line.substring(line.indexOf(':')+1);
					isok=true;
					}
					}
					if (isok) {do_mmpi2();} else {
					JOptionPane.showMessageDialog(this,"Geen vragenlijst gevonden!!","",JOptionPane.WARNING_MESSAGE);
					}
			}	
	}

		/**
		 * Each scale loop walks a table in steps of three and adds the weight for the given
		 * answer. Some sums then have all or part of the K total added. Two pair checks give aant
		 * and trin. Finally the output block is written and the frame closes or the program exits.
		 */
		void do_mmpi2() {
		int[] list1={15,17,172,218,223,261,299,301,320,405,463};
		// Each scale table is a run of triplets: a character position in item, the points for
		// answer '1', then the points for answer '2'. For example, the triplet 2,0,1 gives 1 point
		// only when item.charAt(2) is '2'.
		int[] lijst11={2,0,1,3,0,1,8,0,1,10,0,1,18,1,0,20,0,1,28,1,0,39,1,0,45,0,1,47,0,1,53,1,0,57,0,1,59,1,0,91,0,1,97,1,0,101,1,0,111,1,0,117,0,1,141,0,1,143,0,1,149,1,0,152,0,1,164,0,1,173,0,1,175,1,0,176,0,1,179,0,1,208,0,1,224,0,1,247,1,0,249,0,1,255,0,1};
		int[] lijst12={2,0,1,5,1,0,9,0,1,10,0,1,15,1,0,18,1,0,20,0,1,29,0,1,31,1,0,33,0,1,37,0,1,38,1,0,39,1,0,43,0,1,45,0,1,46,1,0,49,0,1,55,0,1,56,1,0,68,0,1,73,1,0,75,0,1,76,0,1,92,1,0,95,0,1,109,0,1,117,1,0,118,0,1,127,1,0,130,1,0,134,0,1,140,0,1,141,0,1,142,0,1,143,0,1,146,1,0,147,1,0,148,0,1,165,0,1,170,1,0,175,1,0,178,0,1,181,1,0,188,0,1,189,0,1,212,0,1,215,1,0,221,0,1,223,0,1,226,0,1,233,1,0,238,0,1,245,0,1,248,0,1,260,0,1,267,0,1,330,0,1};
		int[] lijst13={2,0,1,3,0,1,7,0,1,8,0,1,9,0,1,10,0,1,11,1,0,14,0,1,18,1,0,26,0,1,29,0,1,31,1,0,39,1,0,40,1,0,44,1,0,45,0,1,47,0,1,58,0,1,65,1,0,76,0,1,81,0,1,91,0,1,95,0,1,98,0,1,101,1,0,110,0,1,115,0,1,116,0,1,124,0,1,125,0,1,129,0,1,135,0,1,141,0,1,148,0,1,151,0,1,152,0,1,157,0,1,159,0,1,161,0,1,164,0,1,166,1,0,167,0,1,172,1,0,173,0,1,175,1,0,176,0,1,179,0,1,185,0,1,193,0,1,208,0,1,213,0,1,218,1,0,224,0,1,230,1,0,241,0,1,243,0,1,249,0,1,253,0,1,263,0,1,265,0,1};
		int[] lijst14={9,0,1,12,0,1,17,1,0,21,1,0,22,1,0,31,1,0,32,1,0,34,0,1,35,1,0,42,1,0,52,1,0,54,1,0,56,1,0,70,0,1,71,1,0,79,0,1,82,1,0,83,0,1,89,1,0,94,1,0,95,0,1,99,1,0,105,1,0,113,1,0,122,0,1,125,0,1,129,0,1,143,0,1,157,0,1,158,0,1,160,0,1,167,0,1,171,0,1,185,0,1,195,1,0,202,1,0,209,0,1,214,0,1,217,0,1,219,1,0,225,1,0,226,0,1,243,0,1,259,1,0,261,0,1,263,0,1,264,1,0,266,0,1,267,0,1,288,1,0};		
		int[] lijst15={1,0,1,4,1,0,19,0,1,25,1,0,26,0,1,27,0,1,62,1,0,63,0,1,64,1,0,67,1,0,68,0,1,69,0,1,74,1,0,76,0,1,80,1,0,86,0,1,103,0,1,104,0,1,107,0,1,112,1,0,119,1,0,120,0,1,121,0,1,122,1,0,128,1,0,132,0,1,133,0,1,137,1,0,163,0,1,166,1,0,177,1,0,184,0,1,187,1,0,191,1,0,193,0,1,194,0,1,196,1,0,197,0,1,199,0,1,201,0,1,205,1,0,207,0,1,209,1,0,219,1,0,231,0,1,235,0,1,236,1,0,237,0,1,239,0,1,251,1,0,254,0,1,256,1,0,257,0,1,268,1,0,271,1,0,272,0,1};	
		int[] lijst16={1,0,1,4,1,0,19,0,1,25,1,0,26,0,1,27,0,1,62,1,0,63,0,1,64,1,0,67,1,0,68,0,1,69,0,1,74,1,0,76,0,1,80,1,0,86,0,1,103,0,1,104,0,1,107,0,1,112,1,0,119,1,0,120,0,1,121,1,0,122,1,0,128,1,0,132,0,1,133,0,1,137,1,0,163,0,1,166,0,1,177,1,0,184,0,1,187,1,0,191,1,0,193,0,1,194,0,1,196,1,0,197,0,1,199,0,1,201,0,1,205,1,0,207,0,1,209,0,1,219,1,0,231,0,1,235,0,1,236,1,0,237,0,1,239,0,1,251,1,0,254,0,1,256,1,0,257,0,1,268,0,1,271,1,0,272,0,1};
		int[] lijst17={16,1,0,17,1,0,22,1,0,23,1,0,24,1,0,42,1,0,81,0,1,95,0,1,98,0,1,99,1,0,100,0,1,104,0,1,110,0,1,113,1,0,138,1,0,144,1,0,145,1,0,146,1,0,162,1,0,234,1,0,244,0,1,255,0,1,259,1,0,266,0,1,271,1,0,277,1,0,283,0,1,284,0,1,285,1,0,286,0,1,297,0,1,305,1,0,307,1,0,314,0,1,315,0,1,333,1,0,334,1,0,336,1,0,355,1,0,361,1,0};
		int[] lijst18={3,0,1,9,0,1,11,1,0,16,1,0,23,1,0,31,1,0,33,0,1,38,1,0,56,1,0,65,1,0,73,1,0,82,1,0,89,1,0,94,1,0,109,0,1,130,1,0,140,0,1,147,1,0,165,0,1,170,1,0,174,0,1,175,1,0,196,1,0,218,1,0,242,1,0,273,1,0,275,1,0,277,1,0,285,1,0,289,1,0,293,0,1,301,1,0,302,1,0,304,1,0,308,1,0,309,1,0,310,1,0,313,1,0,316,1,0,317,1,0,320,1,0,321,0,1,325,1,0,326,1,0,327,1,0,328,1,0,329,1,0,331,1,0};
		int[] lijst19={6,0,1,9,0,1,12,0,1,16,1,0,17,1,0,21,1,0,22,1,0,23,1,0,31,1,0,32,1,0,34,0,1,35,1,0,38,1,0,42,1,0,44,1,0,46,1,0,48,1,0,65,1,0,85,1,0,90,0,1,91,0,1,92,1,0,106,0,1,138,1,0,145,1,0,147,1,0,165,0,1,166,1,0,168,1,0,170,1,0,177,0,1,179,0,1,180,1,0,182,1,0,190,1,0,192,0,1,210,0,1,218,1,0,221,1,0,229,1,0,233,1,0,234,1,0,242,1,0,247,1,0,252,1,0,255,0,1,256,1,0,268,1,0,273,1,0,274,1,0,276,0,1,277,1,0,278,0,1,279,1,0,280,0,1,281,1,0,287,1,0,290,0,1,291,1,0,292,1,0,295,0,1,296,1,0,298,1,0,299,1,0,303,1,0,307,1,0,311,1,0,316,1,0,319,1,0,320,1,0,322,1,0,323,1,0,325,1,0,329,1,0,332,1,0,333,1,0,343,0,1,355,1,0};
		int[] lijst20={13,1,0,15,1,0,21,1,0,23,1,0,50,1,0,55,1,0,61,1,0,85,1,0,87,1,0,88,0,1,93,0,1,98,1,0,100,0,1,106,0,1,107,0,1,113,1,0,122,1,0,131,1,0,136,0,1,145,1,0,154,0,1,155,1,0,158,0,1,167,0,1,168,1,0,169,1,0,182,1,0,190,1,0,200,1,0,205,1,0,206,1,0,211,1,0,212,1,0,218,1,0,220,1,0,227,1,0,229,1,0,238,1,0,242,1,0,243,0,1,244,1,0,248,1,0,250,1,0,253,1,0,263,0,1,269,1,0};
		int[] lijst21={25,0,1,31,1,0,32,0,1,49,0,1,56,1,0,70,1,0,79,0,1,86,0,1,100,1,0,104,1,0,106,0,1,110,1,0,112,0,1,127,1,0,131,0,1,135,1,0,158,1,0,161,1,0,167,1,0,181,0,1,185,1,0,189,0,1,207,0,1,209,0,1,215,1,0,231,0,1,237,0,1,243,1,0,251,1,0,255,0,1,262,0,1,265,1,0,267,0,1,275,1,0,280,0,1,284,1,0,289,1,0,296,1,0,302,1,0,308,1,0,321,0,1,326,1,0,328,0,1,335,0,1,337,1,0,338,1,0,340,0,1,342,0,1,344,0,1,345,0,1,347,1,0,348,1,0,350,0,1,351,1,0,352,1,0,353,0,1,354,0,1,357,1,0,358,0,1,359,0,1,360,0,1,362,0,1,363,0,1,364,1,0,366,0,1,367,1,0,368,1,0,369,1,0,370,0,1};
		int[] lijst22={29,0,1,37,0,1,58,0,1,76,0,1,83,1,0,110,0,1,116,0,1,122,0,1,127,0,1,130,0,1,136,0,1,148,0,1,157,0,1,158,0,1,167,0,1,171,0,1,196,0,1,213,0,1,243,0,1,267,0,1,284,0,1,290,0,1,330,0,1,338,0,1,339,0,1,341,0,1,346,0,1,348,0,1,356,0,1,366,0,1};
		// Each row is position A, expected answer index at A, position B, expected answer index at
		// B. An index of 0 means '1' and 1 means '2'.
		int[][] list2={{3,0,39,0},{6,0,90,1},{6,1,90,0},{9,1,56,1},{28,0,59,1},{31,0,299,1},{32,1,316,0},{40,0,176,0},{46,0,265,1},{48,0,184,0},{49,0,280,1},{73,0,377,1},{81,0,284,1},{81,1,284,0},{83,0,288,0},{84,0,105,1},{86,0,395,1},{95,1,388,0},{99,1,138,0},{103,0,344,1},{110,0,374,1},{110,1,374,0},{116,0,430,1},{125,0,195,0},{125,1,195,1},{135,1,482,0},{136,0,507,1},{136,1,507,0},{152,1,464,1},{161,0,185,1},{161,1,185,0},{165,1,565,1},{166,0,268,1},{166,1,268,0},{167,0,243,1},{167,1,243,0},{196,1,415,0},{199,0,467,1},{199,1,467,0},{266,0,276,1},{259,1,333,0},{262,1,275,1},{290,0,556,1},{290,1,556,0},{339,1,394,0},{349,0,515,1},{349,1,515,0},{350,1,521,0},{353,0,370,1},{353,1,370,0},{364,1,554,0},{369,1,421,0},{372,0,405,1},{372,1,405,0},{380,0,562,1},{395,0,435,1},{395,1,435,0},{396,0,403,1},{396,1,403,0},{411,0,485,1},{411,1,485,0},{472,0,533,1},{472,1,533,0},{491,0,509,1},{506,0,520,1},{506,1,520,0},{513,0,542,1}};
		// Rows are pairs of positions. The first 14 rows are tested for both answers being '1',
		// and rows 14 to 22 for both being '2'.
		int[][] list3={{3,39},{12,166},{40,176},{48,184},{63,127},{65,95},{73,239},{83,288},{99,314},{125,195},{209,351},{359,367},{377,534},{556,560},{9,56},{65,95},{125,195},{140,196},{152,464},{165,565},{262,275},{265,360},{359,367}};
	int res1a=0;int res2a=0;int res3a=0;int res4a=0;int res5a=0;int res6a=0;
	int res7a=0;int res8a=0;
	int res9a=0;int res10a=0;int res11a=0;int res12a=0;
	if (p!=null) {
			// In person mode the answer line is taken from the person's data buffer. If no line
			// matches, item keeps its earlier value.
			StringTokenizer st = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
			while (st.hasMoreTokens()) {
			String line=st.nextToken(); 
			if (line.startsWith("item mmpi-2 1:")) {
					item=line.substring(line.indexOf(':')+1);
					}
			}
	} 

		// K scale, used for the K-correction of the other scales
		for (int i=0;i<lijst22.length/3;i++) {
			// The answer character becomes an offset into the triplet: '1' gives 0 and '2' gives
			// 1. A '0' gives -1 and adds nothing.
			int it=item.charAt(lijst22[i*3])-'1';
			if (it!=-1) {
			res12a=res12a+lijst22[i*3+1+it];
		}
		}
		
		for (int i=0;i<lijst11.length/3;i++) {
			int it=item.charAt(lijst11[i*3])-'1';
			if (it!=-1) {
			res1a=res1a+lijst11[i*3+1+it];
		}
		}
		// Math.round rounds halves upward. Example: a K total of 13 gives 6.5, which becomes 7.
		int  res1= (int)(res1a+Math.round(res12a/2.0));
		
		for (int i=0;i<lijst12.length/3;i++) {
			int it=item.charAt(lijst12[i*3])-'1';
			if (it!=-1) {
			res2a=res2a+lijst12[i*3+1+it];
		}
		}
		int  res2=res2a;
	
		for (int i=0;i<lijst13.length/3;i++) {
			int it=item.charAt(lijst13[i*3])-'1';
			if (it!=-1) {
			res3a=res3a+lijst13[i*3+1+it];
		}
		}
		int  res3=res3a;
		
		for (int i=0;i<lijst14.length/3;i++) {
			int it=item.charAt(lijst14[i*3])-'1';
			if (it!=-1) {
			res4a=res4a+lijst14[i*3+1+it];
		}
		}
		// Adds 0.4 of the K total, rounded. For example, a K total of 13 gives 5.2, which rounds
		// to 5, so 5 is added.
		int  res4= (int) (res4a+Math.round((res12a*4/10.0)));
		
		for (int i=0;i<lijst15.length/3;i++) {
			int it=item.charAt(lijst15[i*3])-'1';
			if (it!=-1) {
			res5a=res5a+lijst15[i*3+1+it];
		}
		}
		int  res5=res5a;
	
		for (int i=0;i<lijst16.length/3;i++) {
			int it=item.charAt(lijst16[i*3])-'1';
			if (it!=-1) {
			res6a=res6a+lijst16[i*3+1+it];
		}
		}
		int  res6=res6a;
		
		for (int i=0;i<lijst17.length/3;i++) {
			int it=item.charAt(lijst17[i*3])-'1';
			if (it!=-1) {
			res7a=res7a+lijst17[i*3+1+it];
		}
		}
		int  res7=res7a;
		
		for (int i=0;i<lijst18.length/3;i++) {
			int it=item.charAt(lijst18[i*3])-'1';
			if (it!=-1) {
			res8a=res8a+lijst18[i*3+1+it];
		}
		}
		// Adds the full K total with no scaling. The same holds for res9 below.
		int  res8=res8a+res12a;
		
		for (int i=0;i<lijst19.length/3;i++) {
			int it=item.charAt(lijst19[i*3])-'1';
			if (it!=-1) {
			res9a=res9a+lijst19[i*3+1+it];
		}
		}
		int  res9=res9a+res12a;
		
		for (int i=0;i<lijst20.length/3;i++) {
			int it=item.charAt(lijst20[i*3])-'1';
			if (it!=-1) {
			res10a=res10a+lijst20[i*3+1+it];
		}
		}
		// Adds 0.2 of the K total, rounded with Math.rint. For example, a K total of 13 gives 2.6,
		// which becomes 3.
		int  res10=(int) ((res10a+Math.rint(res12a*2/10.0)));
		
		for (int i=0;i<lijst21.length/3;i++) {
			int it=item.charAt(lijst21[i*3])-'1';
			if (it!=-1) {
			res11a=res11a+lijst21[i*3+1+it];
		}
		}
		int  res11=res11a;
		
		int aant=0;
	// Counts the rows of list2 where both answers match. For example, the row {6,0,90,1} counts
	// when position 6 is '1' and position 90 is '2'.
	for (int i=0;i<list2.length;i++) {
		int it1=item.charAt(list2[i][0])-'1';int it2=item.charAt(list2[i][2])-'1';
	if (it1==list2[i][1] && it2==list2[i][3]) aant++;
	}

	int trin=0;
	
	// Adds 1 for each of the first 14 pairs where both answers are '1', then subtracts 1 for each
	// of the remaining 9 pairs where both are '2'.
	for (int i=0;i<14;i++) {
		if ((item.charAt(list3[i][0])-'1')==0 && (item.charAt(list3[i][1])-'1')==0) trin++;
	}
	for (int i=14;i<23;i++) {
		if ((item.charAt(list3[i][0])-'1')==1 && (item.charAt(list3[i][1])-'1')==1) trin--;
	}
	// Offsets the result by 9. For example, two '1' pairs and one '2' pair give 9+2-1=10.
	trin=9+trin;
	// Trimming happens only after all charAt lookups, so the positions used for scoring are not
	// moved by any leading whitespace.
	item=item.trim();
	out.append("\n<text><hr><h2>MMPI-2 Scoring</h2></text> ");
	out.append("\nitem modules/mmpi-2_validiteitsschalen : "+item);
	out.append("\nscore modules/mmpi-2_trin_en_vrin : "+ trin + " " + aant);
	out.append("\n<text>Scoring zonder K-correctie </text>");
	out.append("\nitem modules/mmpi-2_hoofdschalen : "+item);
	out.append("\n<text>Scoring met K-correctie </text>");
	// The eleven K-corrected and uncorrected sums are written space-separated in the order res1 to
	// res11. The plain item lines let the named modules score the raw answers themselves.
	out.append("\nscore modules/mmpi-2_hoofdschalen_Kcorr : "+res1+ " " +res2+" "+res3 +" "+res4+" "+res5+" "+res6+" "+res7+" " +res8+" " +res9+" "+res10+" "+res11);
	out.append("\n<text>Hoofd en subschalen zonder K-correctie </text>");
	out.append("\nitem modules/mmpi-2_hoofd_en_subschalen : "+item);
	out.append("\nitem modules/mmpi-2_inhoudsschalen : "+item);
	out.append("\nitem modules/mmpi-2_supplementaire_schalen : "+item);
	out.append("\n");
	// In person mode the buffer is cleared and replaced by out before saveData, so the earlier
	// data lines are not kept in it. In file mode out is saved to the file that was read.
	if (p!=null) {
	p.pers.databuffer.setLength(0);
	p.pers.databuffer.append(out);
	p.pers.saveData();
	 } else {
	utils.save(out.toString(),null,fln,"");}
	running = false;
		// A frame tied to a person is only disposed of; when run on its own the whole program
		// exits after saving.
		if (p!=null) {dispose();}
		else System.exit(0);
		
	}
	
	
	/**
	 * Builds the standalone window with a title label and the Start button, whose clicks go to
	 * actionPerformed.
	 */
	public void init() {
		getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">MMPI-2</h1></html>"),"North");
		setSize(480,240);
		start = new Button("Start");
		start.addActionListener(this);
		getContentPane().add("South",start);
		bepaalMidden();
		setVisible(true);
	}
	
	public static void main(String[] args) {
		 
	 // Runs without a person, so scoring starts only from the Start button and ends in a file
	 // save.
	 new mmpi2();
	}
}
