/*
 * Computes extra ADS norm scores from seven raw subtest numbers on a "score ads :" line. The line
 * comes from the current participant's data buffer in cdljava, or in the standalone frame from a
 * list file picked after pressing Start, and both paths end in do_ads. do_ads turns subtests 1–6
 * into points and sums them for each of 14 subtest combinations that is complete. It looks each
 * sum up in a zipped norm table, in a column chosen from the first number, and builds one "score
 * modules/adskans" line. That line is saved to the chosen file, or replaces the participant's
 * buffer, which is then saved before the frame closes.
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

/**
* Extra scoring voor de ADS.<br>
* Vanuit CDLJavapro worden de scores van de actuele deelnemer gebruikt,
* zonder cdljava kan via de Start-knop een lijst gekozen worden.
*/

public class ads extends TesterFrame {
    
    /**
     * Caller passed in by the second constructor; null in standalone use, which decides in do_ads
     * whether output goes to a file or to the participant buffer.
     */
    public cdljava p=null;
    Button start;
    /**
     * fln is the URL of the chosen list, reused in do_ads as the save target; item holds the text
     * that do_ads parses for the "score ads :" scores.
     */
    String fln,item;
    
    public ads(){
        super("Bereken ADS");
        init();
    }
    
    public ads(cdljava p){
        try{
            this.p=p;
            // The buffer is read through the static pers field of cdljava, so this runs before the
            // null check on p.
            item=cdljava.pers.databuffer.toString();
            if (p==null){
                System.out.println("pers=null\nExtra scoring voor ads kan alleen in CDLJavapro");
                return;
            }
            do_ads();
        }
        catch(java.lang.Exception e){
            e.printStackTrace();
            // If do_ads throws, for instance because the buffer holds no "score ads :" text, the
            // Start frame is shown so a list can be picked by hand; noexit is set true only when a
            // cdljava was given.
            noexit = p != null;
            init();
        }
    }
    
    
    public static void main(String argv[]){
        new ads();
    }
    
    public void actionPerformed(ActionEvent e) {
        if (! e.getSource().equals(start)) {
            return;
        }
        StringBuffer out=new StringBuffer();
        int n=0;
        if (e.getSource().equals(start)) {
            String prefix="score ads :";
            try{
                // The "file:" prefix turns the chosen path into a URL for readFile; if reading
                // fails, out stays empty and the not-found warning below follows.
                fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln,"*",0);
                out=utils.readFile(new URL(fln));
            }
            catch(Exception ee){
                ee.printStackTrace();
            }
            StringTokenizer st = new StringTokenizer(out.toString(),System.getProperty("line.separator"));
            // Each line starting with the prefix overwrites item, so the last matching line wins;
            // n only flags that at least one was found.
            while (st.hasMoreTokens()) {
                String token=st.nextToken();
                if (token.startsWith(prefix)) {
                    this.item=token;
                    n=1;
                }
            }
            if (n==0) {
                warn("Geen vragenlijst gevonden!!","Geen lijst gevonden");
                return;
            }
            do_ads();
        }
    }
    
// bepaal de ruwe score per tabel en zoek de normwaarden op
    
    void do_ads(){
        // The '+' delimiter lets scores written as "12+3" split into separate numbers.
        String delims=" +\r\n";
        int    aant[]=new int[15];
        int    tsi,n;
        int    scores[][]=new int[15][3];
        // Raw subtest values, where -1 means not taken; this local array hides the field p, which
        // is why the field is written this.p below.
        int p[]={-1,-1,-1,-1,-1,-1,-1};
        StringBuffer out=new StringBuffer();
        int a[]={0,0,0,0,0,0,0};
        // Keeps only the text from the last "score ads :" onward; if the marker is absent,
        // substring throws and the caller's catch handles it.
        item=item.substring(item.lastIndexOf("score ads :"));
        StringTokenizer st = new StringTokenizer(item.substring(item.indexOf(':')+1),delims);
        for (int i=0;i<7;i++){
            try{
                // A missing or non-numeric token leaves p[i] at -1, so that subtest counts as
                // absent; index 0 has no case below and only feeds tsi.
                p[i]=Integer.parseInt(st.nextToken());
            }
            catch(Exception ee){ee.printStackTrace();}
            // ruwe subtestscore omzetten naar punten
            if (p[i]!=-1)
                switch(i) {
                    
                    // Subtest 1 scores lower raw values higher: 0 gives 1, 1 gives 0, 2 or 3 give
                    // -1, 4 and up give -2.
                    case 1:
                        if (p[i]==0) 
                            
                            a[i]=1;
                        else if (p[i]==1) 
                            
                            a[i]=0;
                        else if (p[i]<4) 
                            
                            a[i]=-1;
                        else if (p[i]>3) 
                            
                            a[i]=-2;
                        
                        break;
                        
                    case 2:
                        // Subtest 2 example: raw 5 gives 1, 3 gives 0, 2 gives -1, 0 or 1 give -2.
                        if (p[i]>3) 
                            
                            a[i]=1;
                        else if (p[i]==3) 
                            
                            a[i]=0;
                        else if (p[i]==2) 
                            
                            a[i]=-1;
                        else if (p[i]>-1) 
                            
                            a[i]=-2;
                        
                        break;
                        
                    case 3:
                        if (p[i]==4) 
                            
                            a[i]=2;
                        else if (p[i]==3) 
                            
                            a[i]=1;
                        else if (p[i]>0) 
                            
                            a[i]=0;
                        else if (p[i]>-1) 
                            
                            a[i]=-2;
                        
                        break;
                        
                    case 4:
                        // Subtest 4 example: raw 20 is not above 25 but above 17, so it gives 1;
                        // raw 10 gives -1.
                        if (p[i]>25) 
                            
                            a[i]=2;
                        else if (p[i]>17)
                            
                            a[i]=1;
                        else if (p[i]>12) 
                            
                            a[i]=0;
                        else if (p[i]>8) 
                            
                            a[i]=-1;
                        else if (p[i]>-1) 
                            
                            a[i]=-2;
                        
                        break;
                        
                    case 5:
                        // Subtest 5 uses exact values at the top: 13 gives 2, 12 gives 1, 11 gives
                        // 0, 9 or 10 give -1.
                        if (p[i]==13) 
                            
                            a[i]=2;
                        else if (p[i]==12) 
                            
                            a[i]=1;
                        else if (p[i]==11) 
                            
                            a[i]=0;
                        else if (p[i]>8) 
                            
                            a[i]=-1;
                        else if (p[i]>-1) 
                            
                            a[i]=-2;
                        
                        break;
                        
                    case 6:
                        if (p[i]>24) 
                            
                            a[i]=2;
                        else if (p[i]>21) 
                            
                            a[i]=1;
                        else if (p[i]>14) 
                            
                            a[i]=0;
                        else if (p[i]>11) 
                            
                            a[i]=-1;
                        else if (p[i]>-1) 
                            
                            a[i]=-2;
                        
                        break;
                }
        }
        
        // tsi bepaalt de kolom in de normtabel
        if (p[0]!=-1) tsi=p[0]/5;
        else tsi=10;
        // Worked cases: p[0]=37 gives tsi 7 and later prints as 35; p[0]=8 gives 1, raised to 2
        // here; a missing p[0] gives 10.
        if (tsi<2) tsi=2;
        boolean tabel[]=new boolean[15];
        // Every table starts unused with sum -1, and that -1 is what gets printed for tables that
        // do not apply.
        for (int i=0;i<15;i++){
            tabel[i]=false;
            aant[i]=-1;
        }
        
//tabelkeuze
        if (p[1]!=-1 && p[2]!=-1 && p[3]!=-1 && p[4]!=-1 && p[5]!=-1 && p[6]!=-1) {
            // Table 1 needs all six subtests. Each complete combination sets its own flag, and
            // tabel[0] records that at least one applies. Several can apply at once, for example
            // all six present fills all 14 sums.
            tabel[0]=true;
            tabel[1]=true;
            aant[1]=a[1]+a[2]+a[3]+a[4]+a[5]+a[6];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[3]!=-1 && p[4]!=-1 && p[5]!=-1) {
            tabel[0]=true;
            tabel[2]=true;
            aant[2]=a[1]+a[2]+a[3]+a[4]+a[5];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[3]!=-1 && p[4]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[3]=true;
            aant[3]=a[1]+a[2]+a[3]+a[4]+a[6];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[3]!=-1 && p[5]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[4]=true;
            aant[4]=a[1]+a[2]+a[3]+a[5]+a[6];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[4]!=-1 && p[5]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[5]=true;
            aant[5]=a[1]+a[2]+a[4]+a[5]+a[6];
        }
        
        if (p[2]!=-1 && p[3]!=-1 && p[4]!=-1 && p[5]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[6]=true;
            aant[6]=a[2]+a[3]+a[4]+a[5]+a[6];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[3]!=-1 && p[4]!=-1) {
            tabel[0]=true;
            tabel[7]=true;
            aant[7]=a[1]+a[2]+a[3]+a[4];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[4]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[8]=true;
            aant[8]=a[1]+a[2]+a[4]+a[6];
        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[5]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[9]=true;
            aant[9]=a[1]+a[2]+a[5]+a[6];
        }
        
        // Tables 10 to 14 use three-subtest combinations, so even a partial test can still get
        // norm values.
        if (p[1]!=-1 && p[3]!=-1 && p[5]!=-1) {
            tabel[0]=true;
            tabel[10]=true;
            aant[10]=a[1]+a[3]+a[5];        }
        
        if (p[2]!=-1 && p[4]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[11]=true;
            aant[11]=a[2]+a[4]+a[6];        }
        
        if (p[1]!=-1 && p[2]!=-1 && p[6]!=-1) {
            tabel[0]=true;
            tabel[12]=true;
            aant[12]=a[1]+a[2]+a[6];        }
        
        if (p[3]!=-1 && p[4]!=-1 && p[5]!=-1) {
            tabel[0]=true;
            tabel[13]=true;
            aant[13]=a[3]+a[4]+a[5];       }
        
        if (p[1]!=-1 && p[2]!=-1 && p[4]!=-1) {
            tabel[0]=true;
            tabel[14]=true;
            aant[14]=a[1]+a[2]+a[4];
        }
        
        
        
        // With no complete combination nothing can be looked up, so the run stops before the table
        // file is opened.
        if (!tabel[0]) {
            warn("Subtest combinatie fout","De opgegeven combinatie van subtests\nkent geen normtabel!");
            return;
        }
        StringBuffer out2=new StringBuffer();
        try{
            // The norm tables come from one zipped text file under the list path set in cdljava.
            out2=utils.readZip(new URL(cdljava.lijstpad+"/modules/ads.tbl.zip"));
        }
        catch(Exception e){
            warn("Normtabel niet gevonden\n"+e.getMessage(),"Fout in de tabellen");
            e.printStackTrace();
            return;
        }
        for (int i=1;i<15;i++) {
            if (tabel[i]) {
                try{
                    // The text is re-split for every table. The first line is skipped, table 1
                    // starts right after it, and table i starts after the (i-1)th line beginning
                    // with "schaal", counted with n starting at 1.
                    StringTokenizer regels=new StringTokenizer(out2.toString(),"\n");
                    n=1;String item=regels.nextToken();
                    boolean gevonden=false;
                    
                    if (i==1) gevonden=true;
                    else {
                        while (gevonden==false && regels.hasMoreTokens()) {
                            item=regels.nextToken().trim();
                            if (item.startsWith("schaal")) n++;
                            if (n==i) gevonden=true;
                        }
                    }
                    if (gevonden) {
                        int sc=-999;
                        // Reads rows until the number before the first space equals the sum, so
                        // the row "3 45 …" matches aant 3; if none matches, item is left at the
                        // last row read.
                        while (regels.hasMoreTokens() && sc!=aant[i]) {
                            item=regels.nextToken().trim();
                            sc=Integer.parseInt(item.substring(0,item.indexOf(' ')));
                        }
//normwaarden uit de tabelregel lezen
                        StringTokenizer st2=new StringTokenizer(item," ");
                        // Row layout: token 0 is the sum, token 1 goes to scores[i][0], and token
                        // tsi to scores[i][1]. Token 19 goes to scores[i][2], so with tsi=7 tokens
                        // 1, 7 and 19 are used. For tsi up to 18 a row needs at least 20 tokens,
                        // or the catch below aborts.
                        st2.nextToken();
                        scores[i][0]=Integer.parseInt(st2.nextToken());
                        for (int j=2;j<tsi;j++) st2.nextToken();
                        scores[i][1]=Integer.parseInt(st2.nextToken());
                        for (int j=tsi+1;j<19;j++) st2.nextToken();
                        scores[i][2]=Integer.parseInt(st2.nextToken());
                        
                    }
                    else {
                        warn("Tabel niet gevonden!\n"+
                        "tabel= "+tabel+"\n"+
                        "index= "+n,"Fout in de tabellen");
                        return;
                    }
                }
                catch(java.lang.Exception e){
                    warn("Mogelijk een fout in de tabellen.\n"+
                    "Tabel: "+i+"\n"+e.getMessage(),"Fout in de tabellen");
                    e.printStackTrace();
                    // Any parse or table error ends the whole computation, so nothing is saved.
                    running=false;return;}
            }
            else {scores[i][0]=-1;scores[i][1]=-1;
            scores[i][2]=-1;}
        }
        // Output is the tsi column times five, then 14 groups of four numbers: sum and three norm
        // values.
        out.append("score modules/adskans : "+(tsi*5)+" ");
        for (int i=1;i<15;i++){
            out.append(aant[i]+" "+scores[i][0]+" "+scores[i][1]+" "+scores[i][2]+" ");
        }
        out.append("\n\n");
        // Standalone use writes to the same file that was chosen. Otherwise the participant's
        // buffer is replaced, so its previous content is lost.
        if (this.p==null) utils.save(out.toString(),null,fln,"");
        else{
            cdljava.pers.databuffer.setLength(0);
            cdljava.pers.databuffer.append(out);
            cdljava.pers.saveData();
        }
        running=false;
        if (this.p!=null) dispose();
    }
    
    
    public void init(){
        getContentPane().add(
        new JLabel("<html><h1><img src=\"file:pics/tester.gif\">ads</h1></html>"),"North");
        this.setSize(480, 240);
        start = new Button("Start");
        // Start is the only control, and actionPerformed ignores events from any other source.
        start.addActionListener(this);
        getContentPane().add("South",start);
        bepaalMidden();
        this.setVisible(true);
    }
    
    /**
     * Shows a modal warning dialog on this frame with the given message and title.
     */
    void warn(String boodschap,String titel){
        JOptionPane.showMessageDialog(this,boodschap,titel,JOptionPane.WARNING_MESSAGE);
    }
    
    
}
