/*
 * Loads norm tables into beta (34 rows of 7) and z (34 rows of 16) from a file named Vlgt.exe in
 * the working directory, read as comma-separated text split on carriage returns. aanwezig becomes
 * false, with a message dialog, when the file is absent or cannot be parsed.
 */
package com.velrevo.geheugentaken;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class leestabel {
	public double beta[][] = new double[34][7];
	public double z   [][] = new double[34][16];
	public boolean aanwezig = true;   
    
	public leestabel() {
		File fl = new File("Vlgt.exe");
		
		if (fl.exists()) {
			try {
			    BufferedInputStream in = new BufferedInputStream(new FileInputStream(fl));
			    
			    StringBuffer sb = new StringBuffer();
			    byte buf[] =  new byte[(int)fl.length()];
			    // One byte is consumed before read(buf), so buf holds the bytes after the first
			    // one, taken in a single read call.
			    in.read();
			    in.read(buf);
			    in.close();
			    
			    for (int i = 0;i < buf.length;i++) sb.append((char)buf[i]);
			    StringTokenizer st = new StringTokenizer(sb.toString(),"\r");
			    String s = "";
			    
			    boolean stop = false;
			    
			    //ga naar eerste regel beta's
			    while (st.hasMoreTokens() && !stop) {
			    	s = st.nextToken();
			    	// The line that starts with "TotA is not skipped: it stays in s as the first
			    	// beta row, which is why the row loop below reads a new line only from regel 1
			    	// on.
			    	if (s.startsWith("\"TotA")) stop = true;    	    
			    } //while
			    
			    //lees 34 regels
			    for (int regel = 0;regel < 34;regel++) { 
			    	if (regel > 0) s = st.nextToken();
			    	StringTokenizer st2 = new StringTokenizer(s,",");
			    	// The first comma field of a row is a label, so the seven values that follow
			    	// fill beta[regel][0..6].
			    	st2.nextToken();    //eerste element negeren
			    	//7 elementen van double maken
			    	for (int i = 0;i < 7; i++) beta[regel][i] = Double.parseDouble(st2.nextToken());	    
			    } //for regel
			    
			    //verwerk de z-waardes
			    for (int regel = 0;regel < 34;regel++) { 
			    	//verwerk 7 waardes -> 1e regel
			    	s = st.nextToken();
			    	StringTokenizer st2 = new StringTokenizer(s,",");
			    	st2.nextToken();    //eerste element negeren
			    	//7 elementen van double maken
			    	for (int i = 0;i < 7; i++) z[regel][i] = Double.parseDouble(st2.nextToken());
			    	
			    	//verwerk 9 waardes -> 2e regel
			    	s = st.nextToken();
			    	// Each z row spans two lines: 7 values after a label, then 9 values with no
			    	// label, stored at columns 7 to 15.
			    	StringTokenizer st3 = new StringTokenizer(s,",");
			    	//9 elementen van double maken
			    	for (int i = 0;i < 9; i++) z[regel][i+7] = Double.parseDouble(st3.nextToken());
			    	
			    } //for regel
			    
			}  catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(new Frame(),"Fout bij lezen Vlgt.exe, geen normering beschikbaar");
				// Any missing token or bad number stops the parse here, and the rows read so far
				// stay in the arrays.
				aanwezig = false;
				return;
			} //catch			
		} else {
			aanwezig = false;
			JOptionPane.showMessageDialog(new Frame(),"Vlgt.exe niet aanwezig, geen normering beschikbaar");
		}
	} //c'tor
	
	public static void main(String args[]) {
		new leestabel();
	} //main

} //leestabel
