/*
 * Loads classes from one jar URL, reads that jar's Main-Class manifest entry and creates instances
 * of loaded classes.
 */
package com.velrevo.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;

import org.apache.log4j.Logger;

public class JarClassLoader extends URLClassLoader {
	public static final Logger logger = Logger.getLogger(JarClassLoader.class.getName());
	private URL url;

	
	/**
	 * Creates a new JarClassLoader for the specified url.
	 * 
	 * @param url
	 *            the url of the jar file
	 */
	public JarClassLoader(URL url) {
		super(new URL[] { url });
		this.url = url;
	}
	
	/**
	 * Wraps the jar URL as "jar:<url>!/" to reach its manifest, so "file:/a/b.jar" becomes
	 * "jar:file:/a/b.jar!/". Returns null when the jar has no manifest or no Main-Class entry.
	 */
	public String getMainClassName() throws IOException {
		URL u = new URL("jar", "", url + "!/");
		JarURLConnection uc = (JarURLConnection)u.openConnection();
		Attributes attr = uc.getMainAttributes();
		return attr != null ? attr.getValue(Attributes.Name.MAIN_CLASS) : null;
	}

	/**
	 * Only the no-argument constructor runs and no main method is called; access and instantiation
	 * failures are logged, not thrown.
	 */
	public void invokeClass(String name) throws ClassNotFoundException, NoSuchMethodException,  InvocationTargetException {
		Class clasz = loadClass(name);
		try {
			clasz.newInstance();
		} catch (IllegalAccessException e) {
	        logger.error(e.getMessage());
		} catch (InstantiationException e) {
	        logger.error(e.getMessage());
	        e.printStackTrace();
		}
	}
}
