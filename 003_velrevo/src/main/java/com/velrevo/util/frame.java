/*
 * Builds a fixed-size, light-grey Swing window with a status label along its bottom edge, and
 * closes the whole program when it is closed. Both constructors create the status label first and
 * then call do_init. do_init loads an icon, registers the frame as its own window listener and
 * reads the screen size. It also picks an index into res, applies the configured look and feel,
 * and starts a thread whose run method does nothing.
 */
package com.velrevo.util;

import com.velrevo.cdljava.cdljava;
import com.velrevo.cdljava.ndOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** standaard frame */
public class frame extends JFrame implements Runnable, WindowListener{

  
  public boolean noexit = false;
  public boolean running = true;
  public int size[] = {12, 12, 14, 16, 20, 24};
  /**
   * Screen widths in pixels, in ascending order; do_init sets index to the last entry that fits
   * the screen width.
   */
  public int res[] = {640, 800, 1024, 1152, 1280};
  public  int index = 0;
  /**
   * Static and read only inside do_init, so it must be set before a frame is constructed to make
   * that frame fill the screen.
   */
  public static boolean maxvenster = false;
  
  // screen dimensies
  public Dimension dimension;
  public  Thread thisThread;  
  
  ImageIcon buropic = null;
  public JLabel statusRegel;
  
  public frame()
  {  
    statusRegel = new JLabel("");
    do_init();
  }    
  public frame(String f)
  {
    super(f);
    statusRegel = new JLabel("");
    do_init();
  }      
  /**
   * Centres the frame using its current size, so the size must be set before this is called.
   */
  public void BepaalMidden()
  {
	 this.setBounds((dimension.width/2)- (getSize().width/2),
	                (dimension.height/2)-(getSize().height/2), 
					getSize().width, getSize().height);
	 } 
   
  public void do_init()
  {
      try{
      setIconImage(new ImageIcon(ClassLoader.getSystemResource("pics/r.jpg")).getImage());
      }catch(Exception e){}
      addWindowListener(this); 
      // The thread is named after the title; the no-argument constructor leaves the title empty.
      thisThread = new Thread(this, this.getTitle()); 
      
      dimension = Toolkit.getDefaultToolkit().getScreenSize();
      if(maxvenster)
      {
          this.setSize(dimension); 
      }
      
      for(int i = 0 ; i< 5; i++)
      {
          // Equivalent to res[i] <= width: a 1100-pixel-wide screen gives index 2 (1024), and one
          // narrower than 640 keeps index 0.
          if(res[i] < dimension.width+ 1)
          {
           index = i;   
          }
          setLenF();
      }
      getContentPane().setBackground(Color.lightGray);
		
     getContentPane().add(statusRegel, BorderLayout.SOUTH);
     setResizable(false);
	 thisThread.start(); 
  }
  void setLenF()
  {
        try
        { 
            ndOptions opt = cdljava.opt;
            // A null lenf falls back to the platform look and feel; any failure is swallowed, and
            // the current look and feel stays.
            if(opt.opt.lenf == null)
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            else
            {
                UIManager.setLookAndFeel(opt.opt.lenf);
            }
           // Reapplies the look and feel to components that already exist.
           SwingUtilities.updateComponentTreeUI(this);
         }
        catch(Exception e){} //laf niet gevonden
  }
    
  public static void main(String argv[])
  {

     frame w = new frame("test");
     
     w.setVisible( true );
     w.setMaxSize();
  }
   public void setMaxSize()
  {
    this.setExtendedState(MAXIMIZED_BOTH);
  }
    public void run()
  {
  }
    public void windowActivated(WindowEvent event){}
  public void windowClosed(WindowEvent event){}
  public void windowClosing(WindowEvent event)
  {
    running = false;
    this.dispose();
    // Setting noexit keeps the JVM running after this window is disposed.
    if(!noexit)System.exit(0);  
  }
  public void windowDeactivated(WindowEvent event){}
  public void windowDeiconified(WindowEvent event){}
  public void windowIconified(WindowEvent event){}
  public void windowOpened(WindowEvent event){}
  
}
