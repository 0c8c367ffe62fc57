/*
 * Stand-in for the outside class com.holub.ui.HTML.HTMLPane (an HTML pane with form fields), which
 * can't be had. Own small replacement: a JEditorPane showing an HTML page with its form, with only
 * the members HTMLformulier uses.
 */
package com.holub.ui.HTML;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

public class HTMLPane extends JEditorPane {

    public HTMLPane() {
        super();
        setContentType("text/html");
    }

    /** Fills every form field called name with value; a radio button or check box is ticked when its value equals value. */
    public void setElement(String name, String value) {
        for (Element e : velden()) {
            AttributeSet a = e.getAttributes();
            if (!name.equals(a.getAttribute(HTML.Attribute.NAME))) continue;
            Object model = a.getAttribute(StyleConstants.ModelAttribute);
            try {
                if (model instanceof Document) {
                    Document d = (Document) model;
                    d.remove(0, d.getLength());
                    d.insertString(0, value, null);
                } else if (model instanceof ComboBoxModel) {
                    ComboBoxModel c = (ComboBoxModel) model;
                    for (int i = 0; i < c.getSize(); i++) {
                        if (((Option) c.getElementAt(i)).getValue().equals(value)) c.setSelectedItem(c.getElementAt(i));
                    }
                } else if (model instanceof ListSelectionModel) {
                    ListSelectionModel s = (ListSelectionModel) model;
                    ListModel l = (ListModel) model;
                    s.clearSelection();
                    for (int i = 0; i < l.getSize(); i++) {
                        if (("|" + value + "|").contains("|" + ((Option) l.getElementAt(i)).getValue() + "|")) s.addSelectionInterval(i, i);
                    }
                } else if (isKeuze(a)) {
                    ((ButtonModel) model).setSelected(waarde(a).equals(value));
                }
            } catch (BadLocationException ex) {
                // the whole text of the field is replaced, so this does not happen
            }
        }
    }

    /** Appends "variabel:  name = value" and a newline for each form field. */
    public void saveElementen(StringBuffer sb) {
        for (Element e : velden()) {
            AttributeSet a = e.getAttributes();
            Object model = a.getAttribute(StyleConstants.ModelAttribute);
            String value = null;
            try {
                if (model instanceof Document) {
                    Document d = (Document) model;
                    value = d.getText(0, d.getLength()).replaceAll("\n", " ");
                } else if (model instanceof ComboBoxModel) {
                    Option o = (Option) ((ComboBoxModel) model).getSelectedItem();
                    value = o == null ? "" : o.getValue();
                } else if (model instanceof ListSelectionModel) {
                    ListModel l = (ListModel) model;
                    value = "";
                    for (int i = 0; i < l.getSize(); i++) {
                        if (((ListSelectionModel) model).isSelectedIndex(i))
                            value += (value.length() == 0 ? "" : "|") + ((Option) l.getElementAt(i)).getValue();
                    }
                } else if (isKeuze(a)) {
                    // a ticked box gives its value; an unticked check box gives "", an unticked radio button nothing
                    if (((ButtonModel) model).isSelected()) value = waarde(a);
                    else if ("checkbox".equals(a.getAttribute(HTML.Attribute.TYPE))) value = "";
                }
            } catch (BadLocationException ex) {
                // the whole text of the field is read, so this does not happen
            }
            if (value != null) sb.append("variabel:  " + a.getAttribute(HTML.Attribute.NAME) + " = " + value + "\n");
        }
    }

    /** The named form fields of the page, in page order. */
    List<Element> velden() {
        List<Element> lijst = new ArrayList<Element>();
        ElementIterator it = new ElementIterator(getDocument());
        for (Element e = it.first(); e != null; e = it.next()) {
            AttributeSet a = e.getAttributes();
            if (a.getAttribute(HTML.Attribute.NAME) != null && a.getAttribute(StyleConstants.ModelAttribute) != null) {
                // submit and reset buttons carry a model too, but no value
                Object type = a.getAttribute(HTML.Attribute.TYPE);
                if (!"submit".equals(type) && !"reset".equals(type) && !"image".equals(type) && !"button".equals(type))
                    lijst.add(e);
            }
        }
        return lijst;
    }

    boolean isKeuze(AttributeSet a) {
        Object type = a.getAttribute(HTML.Attribute.TYPE);
        return "checkbox".equals(type) || "radio".equals(type);
    }

    String waarde(AttributeSet a) {
        Object v = a.getAttribute(HTML.Attribute.VALUE);
        return v == null ? "on" : (String) v;
    }
}
