/*
 * Runs the main class of a jar file, which is either picked through a Start/Stop frame or given to
 * the constructor. do_jar turns the path in fln into a file URL, asks a JarClassLoader for the
 * main class name from the manifest, and invokes that class. The constructor that takes a path
 * sets noexit, so errors there are only logged and do not end the program.
 */
package com.velrevo.util;

import com.velrevo.cdljava.Constants;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/** 
 * Creer  frame.
 */
public class jarplayer  extends TesterFrame {
	public static final Logger logger = Logger.getLogger(jarplayer.class.getName());
	static jarplayer thisparent;
    String fln,file;
	String  Versie="Startjarfile";
	Button start,exit;

    public jarplayer(){
     	init();
    	bepaalMidden();
     	setVisible(true);
    }

    /**
     * Shows no frame; the jar runs at once.
     */
    public jarplayer(String fln){
    	noexit=true;
    	this.fln=fln;
    	do_jar();
    }
    
	public void init(){
		this.setTitle(Versie);
		start=new Button ("Start");
		exit=new Button("Stop");	
		Panel p = new Panel();
		p.add(start);
		p.add(exit);
		getContentPane( ).setLayout(new BorderLayout());
		getContentPane().add("South", p);
		setSize(Constants.WIDTH,Constants.HEIGHT);
		start.addActionListener(this);
		exit.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt){
		if (evt.getSource().equals(start)){
		// The chosen path becomes fln before the jar is run.
		fln=utils.haalfln(this,null,null,null,0);
                do_jar();
		}else if (evt.getSource().equals(exit)) System.exit(0);
	}
        
        public void do_jar(){
        URL url=null;
        try {
                // For example, "/tmp/app.jar" gives "file:/tmp/app.jar".
                url = new URL("file:" + fln );
        } catch (MalformedURLException e1) {logger.error(e1.getMessage());}
        JarClassLoader cl = new JarClassLoader(url);

        String mainClass = null;
        try {
          mainClass = cl.getMainClassName();
          System.out.println("cl.getMainClassName(): " + mainClass);
        } catch (IOException e) {
            logger.error(e.getMessage());e.printStackTrace();
    		// If reading the manifest fails, the program exits with code 1 unless noexit is set.
    		if (!noexit) System.exit(1);
       }
        if (mainClass == null) {
    		logger.error("Specified jar file does not contain a 'Main-Class' manifest attribute");
        }
        try {
        	cl.invokeClass(mainClass);
        } catch (ClassNotFoundException cnf) {
           	logger.error(cnf.getMessage());
        } catch (NoSuchMethodException nsme) {
           	logger.error(nsme.getMessage());
        	} catch (InvocationTargetException ite) {
        		// An exception thrown inside the invoked class is logged with the stack trace of
        		// its cause and, unless noexit is set, ends the program with code 1; failures to
        		// find the class or method are only logged.
        		logger.error(ite.getMessage());
        		ite.getTargetException().printStackTrace();
        		if (!noexit) System.exit(1);
        }
        
      }
                
 
	public static void main(String args[]){
		jarplayer n = new jarplayer();
		n.bepaalMidden();
		n.setVisible(true);
    }
}
