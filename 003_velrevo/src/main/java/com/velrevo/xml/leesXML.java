/*
 * Sends an HTTP request, or takes a ready stream, and flattens the XML it gets back into a list of
 * entries through SAX callbacks. The URL constructor builds the URL, sets the method and a Basic
 * Authorization header, and writes any body. It then records the Location header and status, and
 * parses the reply through lees. During parsing, startElement and endElement append entries in
 * document order, and characters adds text to the newest one. The getFirst methods reset the
 * shared cursor, and the getNext methods continue from it.
 */
package com.velrevo.xml;

import com.velrevo.util.inform;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;


public class leesXML extends DefaultHandler {
	/**
	 * Entries in document order: a start tag as its local name, an end tag as "/" plus the name;
	 * each call to lees starts a new list.
	 */
	public ArrayList list = new ArrayList();
	/**
	 * Holds the raw Location header, which is null when the reply has none; it stays "" if the
	 * request fails before the reply arrives.
	 */
	public String location="";
	public int responseCode = 0;
	/**
	 * Cursor shared by the get methods; lees and the getFirst methods set it, so a getNext call
	 * needs one of those first.
	 */
	Iterator it;
	static final Logger logger = Logger.getLogger(leesXML.class.getName());

	/**
	 * Sends the fixed form body with PUT to the URL in args[0], with credentials from args[1], and
	 * prints the rebuilt XML.
	 */
	public static void main(String[] args) {
        PropertyConfigurator.configure("properties/cdljava4log.properties");
    	try {
    		leesXML elementen = new leesXML(args[0],"responses[159]=3&responses[160]=3&responses[161]=3&responses[162]=3&responses[163]=3&responses[164]=3&responses[165]=3&responses[166]=3&responses[167]=3&responses[168]=3&responses[169]=3&responses[170]=3&responses[171]=3&responses[172]=3&responses[173]=3&responses[174]=3&responses[175]=3&responses[176]=3&responses[177]=3&responses[178]=3&responses[179]=3&responses[180]=3","PUT",args[1]);
			System.out.println("elementen\n"+elementen.toString());
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	public leesXML(java.io.InputStream inputStream) {
		lees(inputStream);
	}

	public leesXML(String urlStr, String method, String authentication) {
		// With param null, no body is written and no query string is added, whatever the method.
		this(urlStr, null, method, authentication);
	}
	public leesXML(String urlStr, String param, String method, String authentication) {
		inform info = new inform("Connecting to internet");
    	try {
    		URL url = null;
    		// A GET is made only when there are parameters and no method is given; the names and
    		// values are URL-encoded, their "=" and "&" signs stay.
    		if (param != null && method == null) {	// GET
    			// Example: "a b=1&c=é" encodes to "a+b%3D1%26c%3D%C3%A9", and the two replaces
    			// give "a+b=1&c=%C3%A9".
    			String encodedParams = URLEncoder.encode(param, "UTF-8").replace("%3D", "=").replace("%26", "&");
	        	url = new URL(urlStr+"?"+encodedParams);
    		} else {
    			url = new URL(urlStr);
    		}
    		logger.debug("leesXML: "+urlStr+" "+param+" "+method);
            logger.debug("leesXML: "+url.toString());
    		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    		// A non-null method is used as the HTTP method name, such as "PUT", and turns on
    		// output so a body can be sent.
    		if (method!=null) {
    			urlConnection.setDoOutput(true);
    			urlConnection.setRequestMethod(method);
    		}
    		// A 3xx reply is not followed, so its target can be read from location instead.
    		urlConnection.setInstanceFollowRedirects(false);
    		if (authentication != null) {
	    		/* Encode the authentication string */
	    		String authStringEnc = java.util.Base64.getEncoder().encodeToString(authentication.getBytes());
	
	    		/* Set the Authorization HTTP request header using the Basic scheme */
	    		String authHeaderName = "Authorization";
	    		String authHeaderValue = "Basic " + authStringEnc;
	    		urlConnection.setRequestProperty(authHeaderName, authHeaderValue);
    		}
    		if (method != null && param != null) {
    	          // The body is closed before the status is read, so the request is complete when
    	          // the reply is requested.
    	          OutputStream out = urlConnection.getOutputStream();
    	          out.write(param.getBytes());
    	          out.close();
    		}
    		location = urlConnection.getHeaderField("Location");
    		responseCode=urlConnection.getResponseCode();
    		logger.debug(urlConnection.getHeaderFields().toString());
    		String s = urlConnection.getHeaderField("Content-Length");
    		// Parsing is skipped only when the Content-Length text is exactly "[1]" or the status
    		// is 204; a missing header does not skip it.
    		if (!"[1]".equals(s))
    			if (responseCode != HttpURLConnection.HTTP_NO_CONTENT)
    				lees(new BufferedInputStream(urlConnection.getInputStream()));
		} catch (Exception e) {
			// Any failure, such as getInputStream throwing on an error status, is only printed;
			// fields keep what was set before it.
			e.printStackTrace();
		}
		info.dispose();
	}
	   public element getFirstElement() {
	        it = list.iterator();
	   	    if (it.hasNext()){
	   	      return (element)it.next();
	   	    }
	   	    return null;
	   	  }
	   public element getFirstElement(String type) {
	        it = list.iterator();
	   	    while (it.hasNext()){
	   	      element e = (element)it.next();
	   	      // Prefix match: "item" also matches "items" but never an end entry, because those
	   	      // begin with "/".
	   	      if (e.type.startsWith(type))
	   	    	  return e;
	   	    }
	   	    return null;
	   	  }
	   public element getNextElement(String type) {
	   	    // Entries passed over while searching are consumed, so the next call starts after the
	   	    // match.
	   	    while (it.hasNext()){
	   	      element e = (element)it.next();
	   	      if (e.type.startsWith(type))
	   	    	  return e;
	   	    }
	   	    return null;
	   	  }
	   public element getNextElement() {
	   	    if (it.hasNext()){
	   	      return (element)it.next();
	   	    }
	   	    return null;
	   	  }
		public String toString() {
			StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			for (element e : (ArrayList<element>) list) {
				// Only start entries begin a new line, so an end tag stays on the line of the
				// content before it.
				if (!e.type.startsWith("/"))
						sb.append("\n");
				sb.append(e.toString());
			}
			return sb.toString();
		}
		public void characters(char[] c, int start, int length) {
			((element)list.get(list.size()-1)).text.append(new String(c, start, length));
			}
		public void endElement(String uri, String name,
		      String qName)
			  {
			    list.add(new element('/'+name));
			  }
		public void startElement(String namespaceURI, String sName, // simple name
				   String qName,      // qualified name
				   Attributes attrs) {
				    // With namespace awareness on, sName is the local name without a prefix;
				    // attributes are not kept.
				    list.add(new element(sName));
				  }
		
		void lees(java.io.InputStream in) {
			list = new ArrayList();
		      SAXParserFactory spf = SAXParserFactory.newInstance();
		      spf.setNamespaceAware(true);
		      SAXParser saxParser;
			try {
				// do not resolve external entities from the received document
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxParser = spf.newSAXParser();
		        saxParser.parse( in, this);
				it = list.iterator();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
}
