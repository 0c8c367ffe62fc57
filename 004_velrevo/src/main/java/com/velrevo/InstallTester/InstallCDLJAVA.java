/*
 * A three-step Swing installer wizard: a welcome panel, a licence panel whose acceptance radio
 * button must be chosen, and a settings panel for the target folder and shortcut options.
 * actionPerformed swaps these panels in the frame's centre slot. On the last step
 * do_InstallCDLJAVA runs haalbestanden, which unpacks the entries of the running jar into the
 * folder, skipping any name that contains META-INF or InstallTester, and then createLinks makes
 * the shortcuts. The jar is located through the java.class.path property, which init, extract and
 * leesZip also read, so that property must name a single jar file. The fields dis and log are
 * opened by haalbestanden and closed by do_InstallCDLJAVA.
 */
package com.velrevo.InstallTester;

import com.valtelin.utils.win32.LinkWin32;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The frame is the listener for all four buttons, and there is no step field: the current step is
 * inferred from whichever panel isShowing.
 */
public class InstallCDLJAVA extends JFrame implements ActionListener
{
	JButton	verder=new JButton("Volgende"),annuleer=new JButton("Annuleer  "),terug=new JButton("Terug")
			,zoekDir=new JButton("...");
	/**
	 * haalbestanden may rewrite this text to end in cdljava, and createLinks reads it afterwards,
	 * so the shortcuts point to the rewritten folder.
	 */
	JTextField	textDir =new JTextField("c:/cdljava",40);
	Label	status=new Label(" ");
	ButtonGroup	group 	=new ButtonGroup();
	JCheckBox 	bladIcon=new JCheckBox("<html>Starticoon en Icoon voor handleiding op bureaublad</html>",true)
					,menuIcon=new JCheckBox("<html>Starticoon en Icoon voor handleiding in Startmenu</html>",true);
	/**
	 * The refusal button starts selected, so the licence must be accepted actively before verder
	 * moves past licPanel.
	 */
	JRadioButton yes=new JRadioButton("<html>Ik, accepteer de licentieovereenkomst</html>")
			,no=new JRadioButton("<html>Ik, accepteer de licentieovereenkomst <b>niet</b></html>",true);
	JPanel startPanel=new JPanel(new BorderLayout()),licPanel= new JPanel(new BorderLayout())
			,instPanel= new JPanel(new BorderLayout()),knopPanel=new JPanel(new BorderLayout());
	ZipInputStream dis;	
	/**
	 * Opened in append mode by haalbestanden and still null before that call.
	 */
	FileWriter	log;
	
	public InstallCDLJAVA() 
	{
		init();
		// This runs after init, so the version warning has the visible frame as its parent.
		checkversie();
	}
	public static void main(String[] args) 
	{
		new InstallCDLJAVA();
	}
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource().equals(verder))
		{
			// verder moves startPanel to licPanel to instPanel, and on instPanel it starts the
			// install instead of switching panels.
			if (startPanel.isShowing())
			{
				terug.setVisible(true);
				getContentPane().remove(startPanel);
				getContentPane().add(licPanel,BorderLayout.CENTER);
			}
			else if (licPanel.isShowing())
			{
				if (!yes.isSelected())
				{	
					warn("<html>Accepteer de Licentieovereenkomst<br>of Annuleer</html>",
									"Accepteer de Licentieovereenkomst");
					return;
				}
				getContentPane().remove(licPanel);
				getContentPane().add(instPanel,BorderLayout.CENTER);
			}
			else if (instPanel.isShowing())								 
			{
				// On its normal paths this ends the JVM through System.exit, so the relayout below
				// only matters for the panel swaps.
				do_InstallCDLJAVA();
			}
			// validate lays out the container again after the child swap, and repaint redraws it,
			// otherwise the old panel can stay on screen.
			getContentPane().validate();
			getContentPane().repaint();
		}
		else if (ae.getSource().equals(annuleer))
		{         
			Object[] keuze={"Ja","Nee"};
			int choice = JOptionPane.showOptionDialog(this,
							"Wilt u de installatie stoppen?",
							"Zeker weten?",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,     //no custom icon
							keuze,  //the titles of buttons
							keuze[0]); //default button title
			// showOptionDialog returns the index of the chosen button, and YES_OPTION is 0, which
			// matches keuze[0] ("Ja"). Closing the dialog returns CLOSED_OPTION, so the wizard
			// stays open.
			if (choice==JOptionPane.YES_OPTION) System.exit(0);
		}
		else if (ae.getSource().equals(terug))
		{
			// Mirrors the forward steps, and terug is hidden again once back on the first panel.
			if (licPanel.isShowing())
			{
				terug.setVisible(false);
				getContentPane().remove(licPanel);
				getContentPane().add(startPanel,BorderLayout.CENTER);
			}
			else if (instPanel.isShowing())
			{
				getContentPane().remove(instPanel);
				getContentPane().add(licPanel,BorderLayout.CENTER);
			}
			getContentPane().validate();
			getContentPane().repaint();
		}
		else if (ae.getSource().equals(zoekDir))
		{
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// On cancel the dialog returns something other than APPROVE_OPTION and textDir keeps
			// its old value.
			int returnVal = fc.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) 
			{
				File file = fc.getSelectedFile();
                textDir.setText(file.getAbsolutePath());
			}					
		}
	}
	/**
	 * Checks only the version prefix. For example, "1.6.0_45" passes silently, while "11.0.2"
	 * shows the warning, and the install goes on either way.
	 */
	void checkversie()
	{
		//Check versie
		if (!	(	System.getProperty("java.version").startsWith("1.5") ||
					System.getProperty("java.version").startsWith("1.6")
				)
		) 
		{
			String mes="Java versie is "+System.getProperty("java.version");
			mes+="\nUpdaten naar versie 1.6 is zinvol voor een betere prestatie van CDLJava"+
								"\nUpdate de JRE van internet bij \nhttp://java.sun.com/getjava/index.html";
			warn(mes,"JRE Check");
		}
	}
	/**
	 * The DLL is loaded from the install folder's jars subfolder, so this must run after
	 * haalbestanden has copied it. A second System.load of the same file is ignored, so calling
	 * this for both desktop and menu is harmless. Any exception is printed and swallowed, so
	 * shortcut failures never stop the install.
	 */
	void createLinks(String doelPad)
	{
		try
		{
			System.load(textDir.getText()+"/jars/Win32Util.dll");
			LinkWin32 lnk=new LinkWin32();
			// The javaw path is quoted to survive spaces. The -cp entries are relative, which is
			// why textDir is passed as the working directory.
			lnk.createLink(	"\""+ System.getProperty("java.home")+"/bin/javaw.exe\""
							,doelPad +"/Start CDLJava.lnk",
							"Start CDLJava",
							"-cp .;jars/cdljava.jar com.velrevo.cdljava.cdljava",
							textDir.getText(),
							textDir.getText()+"/r.ico",
							0);
			// create a shortcut to the manual (html)
			lnk.createLink(	textDir.getText()+"/html/nl/cdl/index.html",
							doelPad +"/Handleiding CDLJava.lnk",
							"Handleiding CDLjava",
							"",
							textDir.getText(),
							textDir.getText()+"/r.ico",
							0);
		} catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Order matters: files first, because createLinks needs the copied DLL; then shortcuts; then
	 * the log is closed and the JVM exits.
	 */
	public void do_InstallCDLJAVA()
	{
		try
		{ 
			//Installeer bestanden
			haalbestanden();
			
			// create desktopshortcuts
			if (bladIcon.isSelected())
			{
				// Bureaublad is tried first, and Desktop is used without checking that it exists.
				File	fl=new File(System.getProperty("user.home")+"/Bureaublad");							
				if (!fl.exists()) 
					fl=new File(System.getProperty("user.home")+"/Desktop");	
				createLinks(fl.getAbsolutePath());
			}
			if (menuIcon.isSelected())
			{
				// The Menu Start folder under user.home is used as is, without an existence check.
				createLinks(System.getProperty("user.home")+"/Menu Start");
			}
			log.close();
			warn("Installatie voltooid","Klaar");
			System.exit(0);
		}
	 	catch (Exception e)
		{
			// On failure the message is shown, printed and appended to the log before it is
			// closed.
			warn(e.getMessage(),"Fout!");
			System.out.println(e.getMessage());
			try
			{
				log.write("\n"+e.getMessage());
				log.close();
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		finally
		{
			try
			{
				// haalbestanden already closes dis on its normal path; this covers the exit paths.
				if (dis!=null) dis.close();
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
  		System.exit(0);
	}

	/**
	 * Copies one jar entry to a temp file removed at JVM exit and returns its absolute path. For
	 * example, "pics/tester.gif" gives the prefix "tester.gif" and, with a null suffix, a ".tmp"
	 * ending.
	 */
	private String extract(String filename_) throws IOException 
	{
	    	File me = new File(System.getProperty("java.class.path"));
	        File fln=new File(filename_);
			File	tmpFile=File.createTempFile(fln.getName(),null);
    	    tmpFile.deleteOnExit();
	        JarFile jar = new JarFile(me); 
    	    InputStream in = jar.getInputStream(jar.getEntry(filename_));
	        FileOutputStream out = new FileOutputStream(tmpFile);
    	    byte[] buf = new byte[1024];
			int r;
    	    while (true) 
			{ 
        	    // read returns -1 at end of entry, and only the r bytes actually read are written.
        	    r = in.read(buf, 0, buf.length); 
            	if (r == -1) break; 
	    	    out.write(buf, 0, r); 
			}
	        out.close(); 
    		in.close(); 
    		jar.close(); 
			return tmpFile.getAbsolutePath(); 
	    }

	 void haalbestanden() throws Exception
	 {
	    // The folder is forced to end in cdljava. For example, "d:/apps/" loses its slash and
	    // becomes "d:/apps/cdljava". The check is case-sensitive, so "C:/CDLJava" becomes
	    // "C:/CDLJava/cdljava".
	    File des =new File(textDir.getText());
		//Is er een cdljava folder?
		if (!des.getAbsolutePath().endsWith("cdljava"))
		{
			String fln=textDir.getText();
			if ( (fln.endsWith("\\")) || (fln.endsWith("/")) )
				fln=fln.substring(0,fln.length()-1);
			des=new File(fln + "/cdljava");
			textDir.setText(des.getAbsolutePath());
		}
		if (!des.exists())  	//bestaat map?
		{
			warn("Map "+des.toString()+" wordt gemaakt!","Map Maken");
		    // If mkdirs fails, the method returns without opening log or dis.
		    if (!des.mkdirs())  //map maken
		    {
		   		warn("Fout bij maken van map\n"+des.getAbsolutePath()+"\nControleer pad"
		 				,"Fout bij maken van map");
		   		return;
		   }
		}	
	    log=new FileWriter(des.getAbsolutePath() + "/installatieCDLJava.log",true);
		DateFormat df=DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT,Locale.getDefault());
    	log.write(des.getAbsolutePath()+"\n\n");
    	log.write("\n\nInstallatie: " + df.format(new Date()) +"\n\n");
		// The running jar is read sequentially, and each read on dis returns only the current
		// entry's bytes.
		dis = new ZipInputStream(new FileInputStream(new File(System.getProperty("java.class.path")))); 
		ZipEntry zipentry = dis.getNextEntry();
		log.write("\n---Bestanden geïnstalleerd---\n");
		while (zipentry != null) 
		{		
			if (	(zipentry.toString().indexOf("META-INF")==-1) &&
					(zipentry.toString().indexOf("InstallTester")==-1)
			)   //alleen bestanden voor CDLJava, geen META-INF
			{
				// A file whose parent folder was not created by an earlier directory entry makes
				// FileOutputStream throw. That is caught below, logged, and the loop continues
				// with the next entry.
				if (zipentry.isDirectory())
				{
					File dir=new File(des,zipentry.toString());
					dir.mkdirs();
				}
				else
				{
					try
					{
						File fl=new File(des,zipentry.toString());
						log.write("\n"+zipentry.toString());
						status.setText("Kopiëer bestand: "+zipentry.toString());
						status.validate();
						status.repaint();
					
						FileOutputStream	out=new FileOutputStream(fl);
						byte[] buf=new byte[2048];
						int c=0;
					  	// The loop ends when read returns -1 at the end of this entry.
					  	while ((	c=dis.read(buf)
							   	 ) > 0
						)
						{
					   		out.write(buf,0,c);
						}
					    out.close();
					}
					catch(Exception ex2)
					{
						log.write("\t"+ex2.getMessage());
						System.out.println("\t"+ex2.getMessage());
					}
				}
			}
			zipentry = dis.getNextEntry();
		}
		dis.close();
		//Onnodig bestand verwijderen
		File fl=new File(des,"com.velrevo.util");
		// delete returns false without throwing when the path is missing or is a non-empty folder.
		fl.delete();
	}
	/**
	 * All three panels are built up front, but only startPanel is added. knopPanel stays in the
	 * south slot for every step. Exceptions are only printed, so the frame may show partly built.
	 */
	void init()
	 {
		try 
		{
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setSize(640, 480);
			setTitle("Installeer CDLjava");
			verder.addActionListener(this);
			terug.addActionListener(this);
			annuleer.addActionListener(this);
			zoekDir.addActionListener(this);
			JPanel hulpPanel=new JPanel();
			hulpPanel.setBackground(Color.LIGHT_GRAY);
			hulpPanel.add(terug);
			hulpPanel.add(verder);
			hulpPanel.add(annuleer);
			knopPanel.add(hulpPanel,BorderLayout.EAST);
			knopPanel.setBackground(Color.LIGHT_GRAY);
			// JLabel HTML can only show an image through a URL, so the gif is copied out of the
			// jar to a temp file first.
			String imgFile=extract("pics/tester.gif");
			startPanel.setBackground(Color.LIGHT_GRAY);
			startPanel.add(	new JLabel("<html><img src=file:"+imgFile+"></html>"),
							BorderLayout.WEST);
			// The resource text is used directly as the label text, so it renders as HTML only if
			// it starts with <html>.
			startPanel.add(new JLabel(leesZip("InstallatieWelkom.html").toString()),BorderLayout.EAST);
			licPanel.add(	new JLabel("<html><b>Licentieovereenkomst<b><br>Voorwaarden en condities van het gebruik van CDLJava.<hr>"+
					"Lees de licentieovereenkomst aandachtig door voor u doorgaat met de installatie."+
					"</html>",JLabel.CENTER), BorderLayout.NORTH);

			JPanel radioknoppen=new JPanel(new BorderLayout());
			group.add(yes);
			group.add(no);
			radioknoppen.add(yes,BorderLayout.NORTH);
			radioknoppen.add(no,BorderLayout.SOUTH);
			licPanel.add(radioknoppen,BorderLayout.SOUTH);
			licPanel.setBackground(Color.LIGHT_GRAY);
			JTextArea tx=new JTextArea(leesZip("help/nl/agree").toString());
			licPanel.add(new JScrollPane(tx),BorderLayout.CENTER);
			instPanel.setBackground(Color.LIGHT_GRAY);
			instPanel.add(new JLabel("<html>Controleer de onderstaande Instellingen.</html>",JLabel.CENTER)
							,BorderLayout.NORTH);
			JPanel checkPanel=new JPanel(new BorderLayout());
			 
			checkPanel.add(menuIcon,BorderLayout.NORTH);
			checkPanel.add(bladIcon,BorderLayout.SOUTH);
			JPanel dirPanel=new JPanel();
			dirPanel.add(new JLabel("Installatiemap: "));
			dirPanel.add(textDir);
			dirPanel.add(zoekDir);
		
			JPanel centerPanel=new JPanel(new BorderLayout());
			centerPanel.setBackground(Color.LIGHT_GRAY);
			centerPanel.add(checkPanel,BorderLayout.NORTH);
			centerPanel.add(dirPanel,BorderLayout.CENTER);
			JPanel statusPanel=new JPanel(new BorderLayout());
			statusPanel.add(new 
			JLabel("<html>Indien akkoord: start de installatie met de de knop Volgende<br>"+
					"Na installatie Start u het programma, moet u registreren<br>"+
					"en de opties Instellen,<br><br>"+
					"Zie ook de handleiding onder menu Help|Help</html>"),BorderLayout.NORTH);
			statusPanel.add(status,BorderLayout.SOUTH);
			centerPanel.add(statusPanel,BorderLayout.SOUTH);
				
			instPanel.add(centerPanel,BorderLayout.CENTER);
			getContentPane().add(startPanel,BorderLayout.CENTER);
			getContentPane().add(knopPanel,BorderLayout.SOUTH);
			terug.setVisible(false);
			// Centres the frame. For example, on a 1920x1080 screen a 640x480 frame gets x=640 and
			// y=300.
			Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
			setBounds(	dimension.width/2-getSize().width/2,dimension.height/2-getSize().height/2,
						getSize().width,getSize().height);
			setVisible(true);
		}
		catch (Exception e)
		{e.printStackTrace();}
	}
/**
 * Reads a whole jar entry, decoding each 2048-byte chunk with the platform default charset. On any
 * error it returns what was read so far, which may be empty.
 */
StringBuffer leesZip(String fln)
	 {
	 	
		StringBuffer sb=new StringBuffer();
		try
		{
	    	JarFile jar = new JarFile(new File(System.getProperty("java.class.path")));
    	    InputStream in = jar.getInputStream(jar.getEntry(fln));
			int c=0;
			byte[] buf=new byte[2048];
		  	while ((c=in.read(buf)) > 0)
				sb.append(new String(buf,0,c));
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return sb;
	}
	void warn(String s,String t)
	{
		// The dialog is modal, so the caller waits until it is closed.
		JOptionPane.showMessageDialog(this,s,t,JOptionPane.PLAIN_MESSAGE);
	}	
}
