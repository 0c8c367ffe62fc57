package com.velrevo.util;

import java.net.URL;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX handler that builds a linked chain of elements in document order (next/previous) plus a
 * child tree (nextTree), then walks it through a cursor (index, huidigElement).
 */
public class formXML extends DefaultHandler {
	public static final Logger logger = Logger.getLogger(formXML.class.getName());
	public StringBuffer sb = new StringBuffer();
	private int index=0, indexMax=0;
	Stack stack = new Stack();
	private static String xmlFile;
	element startElement, huidigElement;
	
	/**
	 * Instantie
	 * @param url
	 */
	public formXML(String url){
		// Kept static with a "file:" prefix so write() can turn it back into a URL; a second
		// instance overwrites the path of the first.
		xmlFile="file:"+url;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			ParserAdapter pa=new ParserAdapter(saxParser.getParser());
			pa.setContentHandler(this);
			// Parser fills this handler from SAX events
			pa.parse(url);
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Module: "+url+"\n"+e.getMessage(), "XML Fout", JOptionPane.WARNING_MESSAGE);
		}
		// Parsing advanced index once per element; reset so iteration starts at the root, while
		// indexMax keeps the element count.
		setIndex(0);
	}
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text run in several calls, so chunks are collected until the element
		// closes or a child starts.
		sb.append(new String(ch, start, length));
	}
	public void endElement(String uri, String localName,
		    String qName) {
		  element e=(element)stack.pop();
		  // Text after the children also belongs to the element, without its trailing layout whitespace.
		  e.text+=e.nextTree.isEmpty()?sb.toString():sb.toString().replaceAll("\\s+$", "");
		  sb.setLength(0);
	}
	/**
	 * @return huidige index
	 */
	public int getIndex(){
		return index;
	}
	/**
	 * true als er nog een element is.
	 * @return
	 */
	public boolean hasMoreElements(){
		return index < indexMax;
	}
	/**
	 * Returns the current element and moves the cursor one step; null once index reaches indexMax.
	 */
	element nextElement(){
		if (index < indexMax){
			element resu = huidigElement;
			huidigElement  = huidigElement.next;
			index++;
			return resu;
		}
		return null;
	}
	/**
	 * geef direct het huidige element, zonder index te veranderen.
	 * @return
	 */
	element peek(){
		if (index < indexMax){
			return huidigElement;
		}
		return null;
	}
	/**
	 * Set invoeger index naar i.
	 * huidigElement loopt vanaf startElement door, maar niet verder dan indexMax.
	 * @param i
	 */
	public void setIndex(int i){
		huidigElement=startElement;
		// Walk stops early at the end of the chain, but index is still set to i, so index and
		// huidigElement can disagree when i is past the last element.
		for (int j=0; j<i && j < indexMax && huidigElement.next != null;j++){
			huidigElement  = huidigElement.next;
		}
		index=i;
	}
	public void startElement(String uri, String localName,
		    String qName, Attributes attributes) {
		String lp = localName.toLowerCase();
		// index is 0 only for the first element of the document, which becomes the root and the
		// start of the chain.
		if (index==0){
			  huidigElement = new element(lp, attributes,"");
			  startElement=huidigElement;	
		  } else {
			  element huidig = new element(lp, attributes, "");
			  // Text before the child belongs to the parent; the layout whitespace toString puts
			  // before each child is dropped.
			  ((element)stack.peek()).text+=sb.toString().replaceAll("\\s+$", "");
			  sb.setLength(0);
			  huidig.previous=huidigElement;
			  ((element)stack.peek()).nextTree.add(huidig);
			  huidigElement.next=huidig;
			  huidigElement=huidig;
		  }
		  stack.push(huidigElement);
		  // Both counters move together during parsing; indexMax is never lowered afterwards.
		  index++;indexMax++;
	  
	}
	/**
	 * Formatteer op een nette manier de inhoud.
	 */
	public String toString(){
		// Reuses sb as output buffer, so parsed text still pending is lost and the cursor is reset
		// to 0.
		sb=new StringBuffer();
		stack.clear();
		setIndex(0);
		toStringElement(startElement);
		return sb.toString();
	}
	/**
	 * Writes an element, then its children depth-first, then its closing tag.
	 */
	private void toStringElement(element e){
		if (e==null) return;
		sb.append('\n');
		sb.append(e.toString());
		for (int i=0; i< e.nextTree.size();i++){
			toStringElement((element) e.nextTree.get(i));
		}
		sb.append("</");
		sb.append(e.type);
		sb.append('>');
	}
	public void write(){
		StringBuffer resu = new  StringBuffer("<?xml version='1.0' encoding='ISO-8859-1'?>\n");
		resu.append(toString());
		try {
			utils.writeFile(resu.toString().getBytes("ISO-8859-1"), new URL(xmlFile),false);
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Fout bij data schrijven\n" + e.getMessage(), "Data niet te save", JOptionPane.WARNING_MESSAGE);
		}
	}
	/**
	 * Zoek in mijn boom naar <type> en geef <type> element-blad terug.
	 * @param e
	 * @param type
	 * @return null als niet aanwezig
	 */
	element zoekTerug(element e, String type){
		element ele=e;
		// An element without previous (the root) yields null, even when its type matches.
		if (ele.previous == null) return null;
		if (ele.type.equals(type)) return ele;
		return zoekTerug(e.previous,type);
	}
	/**
	 * Zoek in mijn boom naar <type> en geef <type> element-blad terug.
	 * @param e
	 * @param type
	 * @return null als niet aanwezig
	 */
	element zoekVooruit(element e, String type){
		element ele=e;
		if (ele==null) return null;
		if (ele.type.equals(type)) return ele;
		// Follows next in document order, so the search runs past the subtree of e.
		return zoekVooruit(e.next,type);
	}
	


}
