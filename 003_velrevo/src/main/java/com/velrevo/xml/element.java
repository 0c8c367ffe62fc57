package com.velrevo.xml;

/**
 * One start or end tag read by leesXML, with the text that follows it; an end tag has "/" before
 * its name.
 */
public class element {
    public String type;
    public StringBuffer text = new StringBuffer();

    public element(String type) {
        this.type = type;
    }

    /**
     * An end tag prints back as e.g. "</score>" followed by its text.
     */
    public String toString() {
        return "<" + type + ">" + text;
    }
}
