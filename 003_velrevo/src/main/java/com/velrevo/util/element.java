package com.velrevo.util;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

class element {
    Vector nextTree = new Vector();
    element previous = null;
    element next = null;
    Attributes atts;
    String text;
    String type;
    
    element( String type, Attributes atts, String text){
        this.type = type;
        // Attributes are copied because a SAX parser may reuse its Attributes object after the
        // callback returns.
        this.atts = new AttributesImpl(atts);
        this.text = text;
    }
    
    public String attstoString(){
        StringBuffer d = new StringBuffer();
        d.append(type);
        for ( int v = 0; v < atts.getLength(); v++) {
            d.append("\t"+atts.getLocalName(v)+" = \"" + xml(atts.getValue(v)) +"\"");
        }
        return d.toString();
    }
    
    public String toString(){
        StringBuffer d = new StringBuffer();
        // Produces an opening tag with tab-separated attributes but no closing tag; formXML adds
        // the children and the closing tag.
        d.append("<"+attstoString());
        d.append(">"+xml(text));
        return d.toString();
    }
    
    // &, < and " as entities, so the written XML reads back as the same text
    static String xml(String t){
        return t.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    
}
