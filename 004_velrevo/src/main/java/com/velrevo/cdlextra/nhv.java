/*
 * Computes one NHV sum score from a 26-character answer string and writes it either into a
 * supplied cdljava session or to a file. When the constructor gets a session, it scores at once
 * from that session's data buffer. Without a session, a small window lets the user pick a file,
 * and the last "item nhv 1:" line in it supplies the answers. Both routes end in do_nhv, which
 * reads item, scores it, writes the result, then clears running and either disposes the frame or
 * exits.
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

public class nhv extends TesterFrame 
      {
      
      /**
       * Session whose pers.databuffer supplies the answers and receives the score; null means
       * standalone file mode.
       */
      cdljava p = null;
      
      /**
       * Result text built by do_nhv and written to the session buffer or to the chosen file.
       */
      StringBuffer out=new StringBuffer();
      
      /**
       * fln holds the chosen file as a file: URL and is reused as the save target; item holds the
       * answer string after the colon.
       */
      String fln,item;
      
      
      Button start;

      public nhv() 
            {
            super("Bereken NHV Diagnose");
            init();
            }


      /**
       * Scores straight away when given a session; if scoring throws, noexit is set to whether p
       * is non-null and the file-selection window is shown instead.
       */
      public nhv(cdljava p) 
            {
                  try
                        {
                        this.p=p;
                        if (p==null)
                              {
                              System.out.println("pers=null\nExtra scoring voor nhv kan alleen in CDLJavapro");
                              return;
                              }
                        
                        do_nhv();
                        }  catch (Exception e) {noexit = p != null; init();}
            
            
            }


      
      /**
       * Handles the Start button by asking for a file, reading it and scanning it line by line. A
       * failed read only prints the message and leaves temp empty, so the warning dialog appears.
       * When several lines match, the last one sets item.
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
                        if (nt.startsWith("item nhv 1:"))
                              {
                              item=nt.substring(nt.indexOf(':')+1).trim();
                              zelfGedaan=1;
                              
                        
                              }
            
                        }
                  if (zelfGedaan!=0)
                        do_nhv();
                  else
                        JOptionPane.showMessageDialog(this , "Geen vragenlijst gevonden!!", "",JOptionPane.WARNING_MESSAGE);
            
                  
                  }
                  
            }
      
      void do_nhv()
            {
            // In session mode the answers come from the session buffer instead of the field set by
            // actionPerformed, and the last matching line wins here too.
            if (p!=null) 
                  {
                  StringTokenizer t=new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
                  while (t.hasMoreTokens())
                        {
                        String nt=t.nextToken();
                        if (nt.startsWith("item nhv 1:"))
                              {
                              item=nt.substring(nt.indexOf(':')+1).trim();
                              }      
                        }
                  }
                    
            // Each answer digit '1' to '7' becomes 0 to 6, the valid index range of the weight
            // tables, so item must hold at least 26 such characters.
            int d[]=new int[26];
            int score=0;
            // Weight tables: an answer value v scores 2v, 3v or 4v.
            int T2[]={0, 2, 4, 6, 8, 10, 12};
            int T3[]={0, 3, 6, 9, 12, 15, 18};
            int T4[]={0, 4, 8, 12, 16, 20, 24};
            
            for (int i=0;i<26;i++)
                  d[i]=item.charAt(i)-'1';
            
            for (int i=0;i<26;i++)
                  {
                  System.out.println("voor switch \t"+i+" "+d[i]);
                  // Some items form groups that score only their highest answer. The group's first
                  // index does the work, and the empty cases skip the other members. Indexes
                  // without a case (0, 1, 10, 15, 19, 20, 21, 25) score T2.
                  switch (i)
                        {
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 14: 
                        case 17:
                        case 18: 
                        case 23: 
                        case 24: break;
                        // Takes the largest of d[4], d[5] and d[6], weighted by T4; because the
                        // tests use strict >, ties go to the later item. Example: answers 3, 5, 2
                        // give T4[5] = 20.
                        case 4: if (d[i]>d[i+1] && d[i]>d[i+2])
                                    score+=T4[d[i]];
                                else if (d[i+1]>d[i+2])
                                    score+=T4[d[i+1]];
                                else
                                    score+=T4[d[i+2]];
                              break;
                        // Same highest-of-three rule with T4, for items 7 to 9.
                        case 7: if (d[i]>d[i+1] && d[i]>d[i+2])
                                    score+=T4[d[i]];
                                else if (d[i+1]>d[i+2])
                                    score+=T4[d[i+1]];
                                else
                                    score+=T4[d[i+2]];
                              break;
                        // Pairs items 2 and 3, which carry different weights, so it compares the
                        // weighted values and keeps the larger; on a tie T3[d[3]] is added.
                        case 2: if (T2[d[i]]>T3[d[i+1]])
                                    score+=T2[d[i]];
                                else
                                    score+=T3[d[i+1]];
                              break;
                        // Highest of three weighted by T2, for items 16 to 18 and 22 to 24.
                        case 16:
                        case 22: if (d[i]>d[i+1] && d[i]>d[i+2])
                                    score+=T2[d[i]];
                                 else if (d[i+1]>d[i+2])
                                    score+=T2[d[i+1]];
                                 else 
                                    score+=T2[d[i+2]];
                              break; 
                        case 11: score+=T3[d[i]];
                                 break;
                        case 12: score+=T4[d[i]];
                                 break;
      
                        // Higher of items 13 and 14, weighted by T3.
                        case 13: if (d[i]>d[i+1])
                                    score+=T3[d[i]];
                                 else
                                    score+=T3[d[i+1]];
                                 break;
                        default: score+=T2[d[i]];       
                        }
                  }  
                  
           
            out.append("\nscore nhv : ");
            out.append(score+"\n");
            System.out.println(out);
            
            
            // Session mode overwrites the whole data buffer with the result before saving; file
            // mode saves the result under fln.
            if (p!=null) 
                  {
                  p.pers.databuffer.setLength(0);
                  p.pers.databuffer.append(out);
                  p.pers.saveData();
                  }
            else
                  
                  utils.save(out.toString(), null,fln,"");
             
            // With a session only this frame closes; standalone use exits the JVM.
            running=false;
            if (p!=null)
                  this.dispose();
            else
                  System.exit(0);
            
            }


      /**
       * Builds the standalone window with a heading label and a Start button handled by
       * actionPerformed, then centres and shows it.
       */
      public void init()
            {
               getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">NHV</h1></html>"), "North");
               setSize(480,240);
               start=new Button("Start");
               start.addActionListener(this);
               getContentPane().add("South",start);
               
              
               bepaalMidden();
               setVisible(true);
            }

      /**
       * Starts in standalone file mode.
       */
      public static void main(String args[])
            {
               
            new nhv();
           
            }

      }
