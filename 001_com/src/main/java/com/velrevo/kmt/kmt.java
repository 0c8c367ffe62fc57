/*
 * Runs a colour-mixing test, either as an applet or in a standalone frame. It reads target colours
 * from kmt.prm and shows one target at a time beside a copy in which the user sets one selected
 * component with a slider. After the last target it reports the mean and standard deviation of the
 * error for each component. lees_prm fills kleuren and mengindex before the interface is built.
 * setKleur and setmijnKleur derive the two painted colours from huidigVoorbeeld and the slider,
 * and Volgende_actionPerformed stores each answer in data and advances until verwerkdata scores
 * the run. The standalone paths set the static isStandalone before init, so getCodeBase and
 * getParameter take their local branch.
 */
package com.velrevo.kmt;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class kmt extends JApplet {

  static String Versie = "Kleuren Mengtest 0.90";
  static boolean isStandalone = false;
  static TesterFrame frame = new TesterFrame();


  cdljava parent = null;
  /**
   * Standalone runs read the value from a JVM system property, applets from the page parameters;
   * either way def is returned when the key is absent.
   */
  public String getParameter(String key, String def) {
    return isStandalone ? System.getProperty(key, def) :
    (getParameter(key) != null ? getParameter(key) : def);
  }

  public kmt() {
  	pers = new ndPersonalia(frame, isStandalone, "",frame);
  }

  GridLayout mainGrid = new GridLayout();
  JPanel MengPanel = new JPanel();
  /**
   * Paints the mixed colour as a rounded rectangle inset 10 pixels; setmijnKleur's repaint updates
   * it whenever mengKleur changes.
   */
  JPanel jPanel1 = new JPanel(){  // MengKleur
  public void paint(Graphics g) {
    g.setColor(mengKleur);
    g.fillRoundRect(10,10,getWidth()-20,getHeight()-20,30,30);
  }}
  ;
  /**
   * Paints the current target colour the same way, so the two panels sit side by side for
   * comparison.
   */
  JPanel jPanel2 = new JPanel() {  // actuele kleur
  public void paint(Graphics g) {
    g.setColor(actueleKleur);
    g.fillRoundRect(10,10,getWidth()-20,getHeight()-20,30,30);
  }
  }
  ;
  GridLayout gridLayout3 = new GridLayout();
  JSlider Slider = new JSlider();
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder titledBorder5;
  TitledBorder titledBorder6;
  JPanel kleurPanel = new JPanel();
  JPanel knoppenPanel = new JPanel();
  JButton Uitleg = new JButton();
  JButton Stop = new JButton();
  /**
   * Holds up to 100 targets as consecutive red, green, blue triples; target n uses entries 3n to
   * 3n+2.
   */
  int[] kleuren = new int[300];
  /**
   * Per target, which stored component the slider replaces (1, 2 or 3); a 0 marks the first unused
   * slot and ends the run in Volgende_actionPerformed.
   */
  int[] mengindex=new int[300];
  int huidigVoorbeeld=0;
  Color mengKleur;
  Color actueleKleur;
  JButton Volgende = new JButton();
  JLabel jLabel1 = new JLabel();
  GridLayout gridLayout1 = new GridLayout();

  public kmt(cdljava parent) {

    System.out.println("KMT via cdljava met pad: " + this.parent.datapad);
    pad = this.parent.datapad;
    isStandalone = true;
  	pers = new ndPersonalia(frame, isStandalone, pad,frame);
    // With noexit set, stop disposes the shared frame instead of ending the JVM; the frame is
    // sized and centred but left hidden while pers is shown.
    frame.noexit=true;
  	frame.setTitle(Versie);
    frame.add(this, BorderLayout.CENTER);

    init();
    frame.setSize(480, 400);
    frame.bepaalMidden();
    frame.setVisible(false);
    pers.setVisible(true);
  }

  //Initialize the applet
  public void init() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  StringBuffer infotext = new StringBuffer();
  /**
   * The file must hold at least two '#' separators: text before the first becomes the Uitleg text,
   * the second part is skipped, and the third holds one target per line as four comma-separated
   * integers. For example "200,100,50,1" stores 200, 100 and 50 in kleuren[0..2] and 1 in
   * mengindex[0]. A line with fewer numbers, or a missing third part, throws and ends jbInit.
   */
  public void lees_prm() {
    StringBuffer sb=null;
    try {
      sb = utils.readFile(new URL(getCodeBase(),  "kmt.prm"));
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
      // Without the file there are no colours: say so, and end jbInit here (init catches it).
      JOptionPane.showMessageDialog(frame,"kmt.prm not found");
      throw new RuntimeException(e);
    }
    StringTokenizer st=new StringTokenizer(sb.toString(),"#");
    if (st.hasMoreTokens()) infotext.append(st.nextToken());
    if (st.hasMoreTokens()) st.nextToken(); //verwijder deel zonder de schuifbalk kleuren
    int i=0;
    st=new StringTokenizer(st.nextToken().trim(),"\n");
    // i steps by 3, so at most 100 lines are read and kleuren[i+2] stays below 300.
    while (st.hasMoreTokens() && i<300) {
     StringTokenizer st2=new StringTokenizer(st.nextToken().trim(),",");
     kleuren[i]=Integer.parseInt(st2.nextToken().trim());
     kleuren[i+1]=Integer.parseInt(st2.nextToken().trim());
     kleuren[i+2]=Integer.parseInt(st2.nextToken().trim());
     mengindex[i/3]=Integer.parseInt(st2.nextToken().trim());
     i+=3;
    }
    System.out.println("gelezen kleuren: "+i/3);
  }

  private void jbInit() throws Exception {

    // Reading first means a missing or malformed file stops jbInit before any component is added.
    lees_prm();

    frame.setResizable(true);
    titledBorder3 = new TitledBorder("Mengen");
    titledBorder4 = new TitledBorder(" Kleur ");
    titledBorder5 = new TitledBorder("Voorbeeldkleur");
    titledBorder6 = new TitledBorder("Mengkleur");
    // One column with rows set to 0 stacks the colour, slider and button panels vertically in
    // order of adding.
    mainGrid.setColumns(1);
    mainGrid.setRows(0);
    this.setSize(new Dimension(480,400));
    this.getContentPane().setLayout(mainGrid);
    MengPanel.setLayout(gridLayout3);
    MengPanel.setBorder(titledBorder3);
    kleurPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    kleurPanel.setLayout(gridLayout1);
    Uitleg.setText("Uitleg");
    Uitleg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Uitleg_actionPerformed(e);
      }
    });
    Stop.setText("Stop");
    Stop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Stop_actionPerformed(e);
      }
    });
    Volgende.setText("Volgende kleur");
    Volgende.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Volgende_actionPerformed(e);
      }
    });
    // The slider's 0 to 255 range matches the range of a Color component, so its value can be used
    // directly in setmijnKleur.
    Slider.setMaximum(255);
    Slider.setValue(0);
    Slider.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        Slider_mousePressed(e);
      }
    });
    Slider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        Slider_mouseDragged(e);
      }
    });
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setText("Mijn Kleur: ");
    gridLayout1.setColumns(2);
    jPanel2.setBorder(titledBorder5);
    jPanel1.setBorder(titledBorder6);
    this.getContentPane().add(kleurPanel, null);
    kleurPanel.add(jPanel2, null);
    kleurPanel.add(jPanel1, null);
    this.getContentPane().add(MengPanel, null);
    MengPanel.add(Slider, null);
    this.getContentPane().add(knoppenPanel, null);
    knoppenPanel.add(Volgende, null);
    knoppenPanel.add(Uitleg, null);
    knoppenPanel.add(Stop, null);
    knoppenPanel.add(jLabel1, null);
    Slider.setValue(0);
    // Sets both colours before the first paint, since the panels paint mengKleur and actueleKleur
    // directly.
    setKleur();
  }
  //Start the applet
  public void start() {
  }
  //Stop the applet
  public void stop() {
    // Only a standalone run without noexit ends the JVM; otherwise only the frame is disposed.
    if (isStandalone == true && frame.noexit==false) System.exit(0);
    else frame.dispose();
  }
  //Destroy the applet
  public void destroy() {
  }
  //Get Applet information
  public String getAppletInfo() {
    return Versie;
  }
  //Get parameter info
  public String[][] getParameterInfo() {
    return null;
  }
  //Main method
  public static void main(String[] args) {
    isStandalone = true;
    //Create frame
    kmt applet = new kmt();
    frame.setTitle(Versie);
    frame.getContentPane().add(applet, BorderLayout.CENTER);
    applet.init();
    applet.start();
    frame.setSize(480, 400);
    frame.bepaalMidden();
    frame.setVisible(false);
    applet.pers.setVisible(true);
  }

   void Uitleg_actionPerformed(ActionEvent e) {
     new ndInfo(frame,"Informatie over de KMT", infotext,"Klaar").setVisible(true);
   }

   void Stop_actionPerformed(ActionEvent e) {
     this.stop();
   }

   /**
    * Each error is the slider answer minus the stored target component that was varied; the first
    * pass averages the signed errors per component and over all answers, and the second pass sums
    * squared deviations from those means. Targets with a mengindex of 0 fall through the switch
    * and are not counted. If a component was never tested its count is 0, the 0.0/0 division gives
    * NaN, and the (long) casts in the report turn it into 0.
    */
   void verwerkdata() {
     double fouttotaal=0;
     double foutred=0;
     double foutblue=0;
     double foutgreen=0;
     int nred=0;
     int nblue=0;
     int ngreen=0;
     double kwafouttotaal=0;
     double kwafoutred=0;
     double kwafoutblue=0;
     double kwafoutgreen=0;
     for (int i=0;i<data.length-1;i++) {
      switch(mengindex[i]) {
       case 1:  // rood bijmengen
         foutred+=(data[i]-kleuren[i*3]);
         fouttotaal+=(data[i]-kleuren[i*3]);
         nred++;
         break;
       case 2: // blauw bijmengen
         foutblue+=(data[i]-kleuren[i*3+1]);
         fouttotaal+=(data[i]-kleuren[i*3+1]);
         nblue++;
         break;
       case 3: // groen bijmengen
         foutgreen+=(data[i]-kleuren[i*3+2]);
         fouttotaal+=(data[i]-kleuren[i*3+2]);
         ngreen++;
         break;
      }
     }
     foutred/=nred;
     foutblue/=nblue;
     foutgreen/=ngreen;
     fouttotaal/=nred+nblue+ngreen;
     for (int i=0;i<data.length-1;i++) {
      switch(mengindex[i]) {
       case 1:  // rood bijmengen
         kwafoutred+=(data[i]-kleuren[i*3]-foutred) * (data[i]-kleuren[i*3]-foutred) ;
         kwafouttotaal+= (data[i]-kleuren[i*3]-fouttotaal) * (data[i]-kleuren[i*3]-fouttotaal) ;

         break;
       case 2: // blauw bijmengen
         kwafoutblue+=(data[i]-kleuren[i*3+1]-foutblue) * (data[i]-kleuren[i*3+1]-foutblue) ;
           kwafouttotaal+= (data[i]-kleuren[i*3+1]-fouttotaal) * (data[i]-kleuren[i*3+1]-fouttotaal) ;
         break;
       case 3: // groen bijmengen
         kwafoutgreen+=(data[i]-kleuren[i*3+2]-foutgreen) * (data[i]-kleuren[i*3+2]-foutgreen) ;
          kwafouttotaal+= (data[i]-kleuren[i*3+2]-fouttotaal) * (data[i]-kleuren[i*3+2]-fouttotaal) ;
         break;
      }
     }
     // Standard deviation: the root of the mean squared deviation. For two errors of 10 and -10
     // the mean is 0 and the result is sqrt(200/2) = 10.
     kwafoutred=Math.sqrt(kwafoutred/nred);
     kwafoutblue=Math.sqrt(kwafoutblue/nblue);
     kwafoutgreen=Math.sqrt(kwafoutgreen/ngreen);
     kwafouttotaal=Math.sqrt(kwafouttotaal/(nred+nblue+ngreen));
     StringBuffer msg= new StringBuffer();
     msg.append("Resultaten van de Kleuren MengTest\n\n\naantal aangeboden stimuli:\t"+(nred+nblue+ngreen));
     msg.append("\naantal keer mengen met rood:\t"+nred);
     msg.append("\naantal keer mengen met blauw:\t"+nblue);
     msg.append("\naantal keer mengen met groen:\t"+ngreen);
     msg.append("\nFout in kleur mengen:  \t"+(long)fouttotaal+"\t("+(long)kwafouttotaal+")");
     msg.append("\nFout in rood mengen:  \t"+(long)foutred+"\t("+(long)kwafoutred+")");
     msg.append("\nFout in blauw mengen: \t"+(long)foutblue+"\t("+(long)kwafoutblue+")");
     msg.append("\nFout in groen mengen: \t"+(long)foutgreen+"\t("+(long)kwafoutgreen+")");
     msg.append("\n\nDe gemiddelde kleur fout staat in 1/256 deel van de kleur, gemiddeld over de kleuren.\n Tussen de () staat de standaardafwijking van de fout van de kleur");
    new ndInfo(frame,"Uitslag Kleuren MengTest",msg,"Klaar").setVisible(true);
    // Only standalone runs write a file: one score line with the counts and the truncated errors,
    // then every entry of data, saved under the path from pers.
    if (!isStandalone) return;
    msg.setLength(0);
    msg.append("\nscore KMT : "+(nred+nblue+ngreen)+" "+nred+" "+nblue+" "+ngreen+" "+(long)fouttotaal+" "+(long)kwafouttotaal+" "+(long)foutred+" "+(long)kwafoutred+" "+(long)foutblue+" "+(long)kwafoutblue+" "+(long)foutgreen+" "+(long)kwafoutgreen);

     msg.append("\nKMT kleuren :");
     for (int ii = 0; ii < mengindex.length; ii++) {
      msg.append(" "+data[ii]);
     }
     utils.save(msg.toString(), null, pers.getPath(), "");
   }
   ndPersonalia pers;
   String pad;
   /**
    * Sized from mengindex, so it gets 300 slots; field initializers run in textual order, which is
    * why mengindex must stay declared above this line.
    */
   int[] data=new int[mengindex.length];

   static{
     try {
       UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
     }
     catch (Exception e) {
       e.printStackTrace();
     }
   }

  /**
   * The answer is stored for the current target before advancing. The run ends when the next slot
   * is unused or the index has reached 100; the index then returns to 0, so the first target is
   * shown again after the results.
   */
  void Volgende_actionPerformed(ActionEvent e) {

   data[huidigVoorbeeld]=Slider.getValue();

   if (mengindex[huidigVoorbeeld+1]==0 || huidigVoorbeeld>=100) {
     huidigVoorbeeld=0;
     verwerkdata();
   } else {
     huidigVoorbeeld++;
   }
   Slider.setValue(0);
   setKleur();
  }

  void setKleur() {
  actueleKleur=new Color(kleuren[huidigVoorbeeld*3],kleuren[huidigVoorbeeld*3+1],kleuren[huidigVoorbeeld*3+2]);
  setmijnKleur();
  }

  void setmijnKleur() {
    // Copies the target and replaces only the component named by mengindex with the slider value;
    // e.g. target 200,100,50 with index 1 and slider 180 gives 180,100,50. For any other index
    // mengKleur keeps its previous value.
    switch (mengindex[huidigVoorbeeld]) {
     case 1: mengKleur=new Color(Slider.getValue(),kleuren[huidigVoorbeeld*3+1],kleuren[huidigVoorbeeld*3+2]);
             break;
     case 2: mengKleur=new Color(kleuren[huidigVoorbeeld*3],Slider.getValue(),kleuren[huidigVoorbeeld*3+2]);
             break;
     case 3: mengKleur=new Color(kleuren[huidigVoorbeeld*3],kleuren[huidigVoorbeeld*3+1],Slider.getValue());
             break;
    }
   jLabel1.setText("Mijn Kleur: "+mengKleur.getRed()+":"+mengKleur.getBlue()+":"+mengKleur.getGreen());
   repaint();
  }

  void Slider_mouseDragged(MouseEvent e) {
    setmijnKleur();
  }

  void Slider_keyPressed(KeyEvent e) {
    setmijnKleur();
  }

  void Slider_mousePressed(MouseEvent e) {
    setmijnKleur();
  }

	public URL getCodeBase() {
		// Standalone runs resolve kmt.prm against a bare file: URL instead of an applet code base;
		// if that URL cannot be built, null is returned and lees_prm reports the file as not
		// found.
		if (isStandalone) {
			try {
				return new URL("file:");
			}
       catch (Exception e) {
          return null;
       }
    }
    else return super.getCodeBase();
	}
}
