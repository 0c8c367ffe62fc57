/*
 * Scores a 47-answer questionnaire into four subscale means and turns each into a z-value,
 * adjusted by age and by the background answers at positions 43 to 47. The eight numbers go to a
 * cdljava session or to a file. When the constructor gets a session, it scores at once from that
 * session's data buffer. Otherwise a window lets the user choose a file, and the last "item pccl
 * 1:" line in it supplies the answers. Both routes end in do_pccl, which reads item, scores,
 * formats and writes, then clears running and disposes or exits.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class pccl extends TesterFrame 
      {
      /**
       * Session supplying the answers and age and receiving the results; null means standalone
       * file mode.
       */
      public cdljava p = null;
      
      StringBuffer out=new StringBuffer();
      
      /**
       * fln is the chosen file as a file: URL and later the save target; item is the answer
       * string.
       */
      String fln,item;
      
      
      Button start;

      public pccl() 
            {
            super("Bereken pccl scores en z-waarden");
            init();
            }


      /**
       * Scores immediately for a session; if that throws, it falls back to the file-selection
       * window.
       */
      public pccl(cdljava p) 
            {
                  try
                        {
                        this.p=p;
                        if (p==null)
                              {
                              System.out.println("pers=null\nExtra scoring voor pccl kan alleen in CDLJavapro");
                              return;
                              }
                        
                        do_pccl();
                        }  catch (Exception e) {init();}
            
            }

      
      /**
       * Start button handler: picks and reads a file, then takes the last "item pccl 1:" line. A
       * failed read leaves temp empty, which leads to the warning dialog.
       */
      public void actionPerformed(ActionEvent ev)
            {
            StringBuffer temp=new StringBuffer();
            int zelfGedaan=0;
            if (ev.getSource().equals(start)) 
                  {
                  try
                        {
                        fln="file:"+utils.haalfln(this,"Kies een lijst: ",fln, "*", 0);
                        temp=utils.readFile(new URL(fln));
                        }  catch (Exception e)    
                        {System.out.println(e.getMessage());}
                  StringTokenizer t=new StringTokenizer(temp.toString(), System.getProperty("line.separator"));
                  while (t.hasMoreTokens())
                        {
                        String nt=t.nextToken();
                        if (nt.startsWith("item pccl 1:"))
                              {
                              // The prefix is 12 characters long, so substring(13) also drops the
                              // character right after the colon.
                              item=nt.substring(13);
                              zelfGedaan=1;
                              
                        
                              }
            
                        }
                  if (zelfGedaan!=0)
                        do_pccl();
                  else
                        JOptionPane.showMessageDialog(this , "Geen vragenlijst gevonden!!", "",JOptionPane.WARNING_MESSAGE);
            
                  
                  }
                  
            }
      
      void do_pccl()
            {
            
            // In session mode item is taken from the session buffer with the same last-match rule.
            if (p!=null) 
                 
                  {
                  StringTokenizer t=new StringTokenizer(p.pers.databuffer.toString(), 
                                                    System.getProperty("line.separator"));
                  while (t.hasMoreTokens())
                        {
                        String nt=t.nextToken();
                        if (nt.startsWith("item pccl 1:"))
                              item=nt.substring(13);
                              }
                  }
                  
                  
                  
            int i;
            int max=48;
            // d is 1-based: d[i] holds the digit at item position i-1, so item needs at least 47
            // characters and d[0] stays 0.
            int d[]=new int[48];
            
            for (i=1;i<max;i++)
                  {
                  d[i]=item.charAt(i-1)-'0';
                  // Items 8, 10, 13 and 39 are reverse-scored as 7 minus the answer, so 2 becomes
                  // 5.
                  if (i==8 || i==10 || i==13 || i==39)
                        d[i]=7-d[i];
                  }
                  
            // Item numbers for each subscale; each subscale score is the mean of its items' d
            // values.
            int communis[]={10,13,18,19,20,22,24,28,29,32,39,40};            
            int executieve[]={2,6,9,11,17,23,27,30,37,41,42};     
            int tothersnet[]={1,4,7,8,14,16,25,31,33,34,38};      
            int gedragsma[]={3,5,12,15,21,26,35,36};
            
            double   communisScore=0, 
                     executieveScore=0,
                     tothersnetScore=0,
                     gedragsmaScore=0;
                     
                     
            // Dividing by the array length turns each sum into a mean; executieve has 11 items, so
            // a sum of 38.5 gives 3.5.
            for (i=0;i<communis.length;i++)
                  communisScore+=d[communis[i]];
            communisScore/=communis.length;
            
            for (i=0;i<executieve.length;i++)
                  executieveScore+=d[executieve[i]];
            executieveScore/=executieve.length;
            
            for (i=0;i<tothersnet.length;i++)
                  tothersnetScore+=d[tothersnet[i]];
            tothersnetScore/=tothersnet.length;
            
            for (i=0;i<gedragsma.length;i++)
                  gedragsmaScore+=d[gedragsma[i]];
            gedragsmaScore/=gedragsma.length;
                              
                              
            //geslacht,opleiding,klachten,score43      
            
            int geslacht1=0, opleiding=0,score43,Age=0,klachten=0;
            
            // Both indicators come from answer 46: value 1 sets geslacht1, value 2 sets opleiding,
            // and any other value leaves both at 0.
            if (d[46]==1)
                  geslacht1=1;
            if (d[46]==2)
                  opleiding=1;
            
            // Age is centred on 49; in file mode or when the session's age is 0 it stays 0, which
            // the formulas treat like age 49.
            if (p!=null)
                  if (p.pers.age!=0)
                        Age=p.pers.age-49;
            // klachten is 1 only when answer 45 is below 3, and score43 centres answer 43 on 5.
            if (d[45]<3)
                  klachten=1;
            
            score43=d[43]-5;
            
            // Each z-value is the subscale mean minus a predicted mean, divided by a fixed spread.
            // The prediction is a quadratic in Age plus terms from the background answers. Example
            // for z2: mean 3.5 with Age 0 and score43 0 gives (3.5 - 3.159) / 1.006 ≈ 0.339.
            double z1=(communisScore-(2.825+(0.146*d[47])+(0.0024*Age) 
                                    +(0.00046*Age*Age) + (0.408*opleiding)-(0.311*geslacht1)
                                    +(0.346*d[44]) ) )    / 1.156;  //Communis
            
            
            double z2=(executieveScore-(3.159-(0.07*Age)-(0.00026*Age*Age) 
                                      +(0.016*score43)-(0.00077*score43*score43)))/1.006; //executieve
            
            double z3=(tothersnetScore-(2.39-(0.004*Age)-(0.00023*Age*Age)
                                     -(0.358*opleiding)+(0.358*geslacht1)+(0.13*d[44])+
                                     (0.167*klachten)))/0.919;    //tothersnet
            
            double z4=(gedragsmaScore-(3.204+(0.013*Age)+(0.0003*Age*Age)
                                   +(0.298*opleiding)-(0.607*geslacht1)+(0.158*d[44])
                                   -(0.0094*score43)))/1.086;   //gedragsma
            
            //decimal format
            
            DecimalFormat df=(DecimalFormat)NumberFormat.getInstance();
            // Up to three decimals, with '.' forced as the decimal separator, so the decimal point
            // does not depend on the default locale.
            df.setMaximumFractionDigits(3);
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
              
            out.append("\nscore modules/pccl_scoring :");
           
            // Eight values in fixed order: each subscale's mean followed by its z-value, for
            // communis, executieve, tothersnet and gedragsma.
            out.append(new StringBuffer()
                        .append(" ")
                        .append(df.format(communisScore))
                        .append(" ")
                        .append(df.format(z1))
                        .append(" ")
                        .append(df.format(executieveScore))
                        .append(" ")
                        .append(df.format(z2))
                        .append(" ")
                        .append(df.format(tothersnetScore))
                        .append(" ")
                        .append(df.format(z3))
                        .append(" ")
                        .append(df.format(gedragsmaScore))
                        .append(" ")
                        .append(df.format(z4))
                  );
           
                            
            out.append("\n");
            
            // Session mode replaces the whole data buffer with the result line and saves; file
            // mode saves to fln.
            if (p!=null)
                  { 
                  
                  p.pers.databuffer.setLength(0);
                  p.pers.databuffer.append(out);
                  p.pers.saveData();
                  }
            else
                  utils.save(out.toString(), null,fln,"");
            
            

           
            // Clears running, then closes only this frame for a session or exits the JVM when
            // standalone.
            running=false;
            if (p!=null)
                  this.dispose();
            else
                  System.exit(0);
            
            }


      /**
       * Standalone window with a heading and the Start button wired to actionPerformed.
       */
      public void init()
            {
               getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">pccl scoring</h1></html>"), "North");
               setSize(480,240);
               start=new Button("Start");
               start.addActionListener(this);
               getContentPane().add("South",start);
               
              
               bepaalMidden();
               setVisible(true);
            }

      /**
       * Runs in standalone file mode.
       */
      public static void main(String args[])
            {
               
            new pccl();
            
           
            }

      }
