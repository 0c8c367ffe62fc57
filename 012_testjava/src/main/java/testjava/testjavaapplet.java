/*
 * Shows the host's operating system and Java version as stacked labels, in an applet viewer or
 * standalone. main sets the standalone flag before calling init, so the Stop button is added. It
 * then hosts the applet in a centered Frame, where pressing Stop ends the process through action.
 */
package testjava;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Toolkit;

public class testjavaapplet extends Applet {
     boolean isStandalone = false;
     Button stop = new Button("Stop");

    //Construct the applet
    public testjavaapplet() {
    }
    //Initialize the applet
    public void init(){
        resize(new Dimension(320, 200));
		// Zero rows and one column put each added component on its own row.
		setLayout(new GridLayout(0,1));
		add(new Label("Operating Systeem: " +
			System.getProperty("os.arch") + " " +
			System.getProperty("os.name") + " " +
			System.getProperty("os.version"),Label.LEFT));
		add(new Label("Java versie: " + System.getProperty("java.version"),
			      Label.LEFT));
		// Only main sets this flag, and it does so before init runs.
		if (isStandalone) add(stop);
		show();
    }
    
    public boolean action(Event evt, Object what){
        if (evt.target == stop) {
            System.exit(0);
            return true;
        }    
        return true;   
    }
    
    //Get Applet information
    public String getAppletInfo(){
        return "Applet Information";
    }
	//Main method
	public static void main(String[] args) {
	    testjavaapplet applet = new testjavaapplet();
	    applet.isStandalone = true;
	    Frame frame = new Frame();
	    frame.setTitle("Test Java Frame");
	    frame.add("Center",applet);
	    applet.init();
	    applet.start();
	    frame.resize(320, 200);
	    // For a 1920 by 1080 screen and the 320 by 200 frame, the frame's origin becomes (800,
	    // 440).
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    // Center the frame on the screen
	    frame.reshape(d.width/2-frame.size().width/2,
			  d.height/2-frame.size().height/2,
			  frame.size().width, frame.size().height);
	    frame.show();
	}
}
