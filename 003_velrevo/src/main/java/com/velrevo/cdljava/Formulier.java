/*
 * Builds a data-entry window from a form definition and stores the answers as named variables. The
 * constructor parses the definition text into an ordered list of components (leesformulier), then
 * lays them out in a grid (init). On the first window activation, stored values are copied back
 * into the controls (vulElementen). Pressing Klaar reads every control into vars, writes a header
 * record and the variables, and starts the next list. All three passes walk the same component
 * list and rely on its order, above all on a checkbox group's marker label being directly followed
 * by the group's checkboxes.
 */
package com.velrevo.cdljava;

import com.velrevo.util.GridLayout2;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.Variabelen;
import com.velrevo.util.utils;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Formulier extends TesterFrame {
      JButton klaar = new JButton("Klaar");
    /**
     * Components are kept in definition order. A checkbox group appears as a JLabel whose text is
     * "checkboxlabel " plus the group name, followed immediately by its Checkbox members; init,
     * actionPerformed and vulElementen all depend on that adjacency.
     */
    Vector objecten = new Vector();
    /**
     * Positions must match the switch cases in leesformulier (label is 0, grid is 7); reordering
     * or inserting a keyword changes which case a keyword reaches.
     */
    String Keywords[] = { "label", "list", "choice", "checkbox",
            "checkboxgroup", "textfield", "textarea", "grid" };
    /**
     * Column count of the form grid. The default 2 puts a label and its control side by side, and
     * a "grid" entry changes it while parsing.
     */
    int gridSize = 2;

    /**
     * Set once vulElementen has run, so stored values are copied into the controls only on the
     * first window activation.
     */
    boolean gevuld = false;
    leesLijst huidigeLijst;
    ndLijst nextlijst ;

    String opdrachten;
    cdljava parent;
    Variabelen vars;

    /**
     * Constructor
     * 
     * @param n
     *            ndLijst
     */
    public Formulier(ndLijst n) {
        // The window title is the list name.
        super(n.huidigeLijst.lstnaam);
        nextlijst = n;
        this.parent = n.parent;
        vars = new Variabelen(cdljava.pers);
        noexit = true;
        huidigeLijst = n.huidigeLijst;
        // Parsing has to come first, because init lays out whatever leesformulier put in objecten.
        leesformulier();
        init();
    }

    /**
     * actionPerformed
     * 
     * @param e
     *            ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        StringBuffer str = null;
        // Each component's current value is stored in vars under the component name. A checkbox
        // group is stored under the group name, with the label of its selected checkbox as the
        // value.
        for (int i = 0; i < objecten.size(); i++) {
            Component c = (Component) objecten.elementAt(i);
            if (c instanceof java.awt.List) {
                List l = (List) objecten.elementAt(i);
                vars.zetvar(c.getName(), l.getSelectedItem());
            } else if (c instanceof java.awt.Choice) {
                Choice ch = (Choice) objecten.elementAt(i);
                vars.zetvar(c.getName(), ch.getSelectedItem());
            } else if (c instanceof javax.swing.JLabel) {
                JLabel lab = (JLabel) c;
                String waarde = null;
                if (lab.getText().startsWith("checkboxlabel")) {
                    // The marker text is "checkboxlabel " (14 characters including the space)
                    // followed by the group name, so "checkboxlabel geslacht" yields "geslacht".
                    String naam = lab.getText().substring(14, lab.getText().length());
                    i++;
                    // The member checkboxes directly follow the marker label.
                    Checkbox check = (Checkbox) objecten.elementAt(i);
                    CheckboxGroup g = check.getCheckboxGroup();
                    if (g != null) {
                        waarde = g.getSelectedCheckbox().getLabel();
                        i++;
                        // Skipping the remaining members of the same group keeps them out of the
                        // Checkbox branch below, which would store each one as a separate
                        // true/false value under its own component name.
                        while (i < objecten.size()
                                && (c = (Component) objecten.elementAt(i)) instanceof Checkbox) {
                            check = (Checkbox) c;
                            if (g == check.getCheckboxGroup()) {
                                i++;
                            } else
                                break;
                        }
                        // the loop increment moves on to the first element after the group
                        i--;
                    }
                    vars.zetvar(naam, waarde);
                }
            } else if (c instanceof Checkbox) {
                Checkbox check = (Checkbox) objecten.elementAt(i);
                // A standalone checkbox is stored as the text "true" or "false".
                vars.zetvar(check.getName(), check.getState() ? "true"
                        : "false");
            } else if (c instanceof JTextField) {
                JTextField text = (JTextField) objecten.elementAt(i);
                vars.zetvar(c.getName(), text.getText());
            } else if (c instanceof JTextArea) {
                JTextArea text = (JTextArea) objecten.elementAt(i);
                // Line breaks are replaced by spaces, so a two-line answer "ja\nnee" is stored as
                // "ja nee".
                vars.zetvar(text.getName(),
                        text.getText().replaceAll("\n", " "));
            }
        }
        // create answer string and put it
        str = new StringBuffer();
        str.append("formulier ").append(huidigeLijst.lstnaam);
        str.append(" :\n");
        // The data record receives only the header line "formulier <list name> :"; the field
        // values are written separately by vars.schrijfvars below.
        cdljava.pers.databuffer.setLength(0);
        cdljava.pers.databuffer.append(str);
        cdljava.pers.saveData();
        parent.logfile(new StringBuffer("Testafname:\t").append(huidigeLijst.lstnaam).
                append(" \tclient:\t").append(cdljava.pers.getNVGK()).toString());
        // This must follow the loop so the values just read are included.
        vars.schrijfvars();
        // The next list starts only after the data and variables are saved; with a null nextlijst
        // the form just closes.
        if (nextlijst != null) {
            nextlijst.doNext();
        }
        this.dispose();
    }

    public void init() {
        klaar.addActionListener(this);
        this.getContentPane().setBackground(cdljava.opt.getBGColor());
        this.getContentPane().setFont(parent.font);
        klaar.setFont(parent.font);
        this.getContentPane().setBackground(cdljava.opt.getBGColor());
        // Zero rows means rows are added as needed with gridSize columns, so with 2 columns the
        // components fill left, right, left, right in objecten order.
        this.getContentPane().setLayout(new GridLayout(0, gridSize));
        // Clears any earlier content so the layout is rebuilt from objecten alone.
        this.getContentPane().removeAll();
        for (int i = 0; i < objecten.size(); i++) {
            Component c = (Component) objecten.elementAt(i);
            c.setFont(parent.font);
            c.setBackground(cdljava.opt.getBGColor());
            if (c instanceof JLabel) {
                JLabel lab = (JLabel) c;
                // Only checkbox-group markers can match here, because labels from a "label" entry
                // start with "<html>".
                if ((lab.getText().length() > 13)
                        && (lab.getText().substring(0, 13)
                                .equals("checkboxlabel"))) {
                    // The marker label itself is not shown. Its group's checkboxes take its grid
                    // cell, all placed in one panel.
                    i++;
                    // maak panel
                    JPanel pnl = new JPanel(new GridLayout2(0, 10));
                    Checkbox check = (Checkbox) objecten.elementAt(i);
                    check.setBackground(cdljava.opt.getBGColor());
                    pnl.setBackground(cdljava.opt.getBGColor());
                    CheckboxGroup g = check.getCheckboxGroup();
                    if (g != null) {
                        // gooi alle checkboxen in dit panel
                        pnl.add(check);
                        i++;
                        // Collects consecutive checkboxes that share the first one's group; a
                        // checkbox from another group ends the panel.
                        while (i < objecten.size()
                                && (c = (Component) objecten.elementAt(i)) instanceof Checkbox) {
                            check = (Checkbox) c;
                            check.setBackground(cdljava.opt.getBGColor());
                            if (g == check.getCheckboxGroup()) {
                                pnl.add(c);
                                i++;
                            } else
                                break;
                        }
                        // decrement i
                        i--;
                        // voeg panel toe aan het formulier
                        this.getContentPane().add(pnl);
                    } else {
                        this.getContentPane().add(c);
                    }
                } else {
                    this.getContentPane().add(c);
                }
            } else if (c instanceof JTextField) {
                c.setBackground(Color.WHITE);
                this.getContentPane().add(c);
            } else if (c instanceof JTextArea) {
                c.setBackground(Color.WHITE);
                // The scroll pane, not the text area itself, becomes the grid cell.
                JScrollPane scroll = new JScrollPane(c);
                this.getContentPane().add(scroll);
            } else {
                this.getContentPane().add(c);
            }
        }
        // The blank label fills one cell so that, with two columns and an even number of cells
        // before it, the Klaar button lands in the right-hand column.
        this.getContentPane().add(new JLabel());
        this.getContentPane().add(klaar);
        pack();
        if (maxvenster)
            setMaxSize();
        else
            bepaalMidden();
        // The window is sized and positioned here but left hidden.
        setVisible(false);
    }

    /**
     * Exact, case-sensitive match against Keywords.
     */
    boolean keyword(String st) {
        for (int i = 0; i < Keywords.length; i++) {
            if (st.equals(Keywords[i]))
                return true;
        }
        return false;
    }

    /**
     * Leest het formulier uit
     */
    void leesformulier() {
        String tok = null;
        // Text up to the first "#" is skipped, the second "#"-separated part holds the elements,
        // and anything after it is ignored.
        opdrachten = huidigeLijst.element[5]; // [formulier opdrachten]
        StringTokenizer st = new StringTokenizer(opdrachten, "#");
        if (st.hasMoreTokens())
            tok = st.nextToken();
        // With no second part there is nothing to build, so the form stays empty.
        if (!st.hasMoreTokens()) {
            utils.warn(this, "Fout in formulier: geen elementen", "");
            return;
        }
        tok = st.nextToken().trim();
        // Fields are separated by "|" or line breaks. StringTokenizer drops empty fields, so a
        // field cannot be left blank.
        st = new StringTokenizer(tok, "|" + System.getProperty("line.separator"));
        // Each entry is a keyword, a name and the keyword's own arguments. For example,
        // "label|Leeftijd|textfield|leeftijd|3" gives a right-aligned label "Leeftijd" and a
        // three-column text field named leeftijd.
        while (st.hasMoreTokens()) {
            String soort = null;
            try {			
            soort = st.nextToken().trim();
            // A keyword without a name is a syntax error; the elements parsed so far are kept.
            if (!st.hasMoreTokens()) {
                utils.warn(this,
                        new StringBuffer(" Fout in formulier: sytaxfout in ").append(soort).toString(), "");
                return;
            }
            String naam = st.nextToken().trim();
            int i = 0;
            int numberOfElements = 0;
            // A keyword that is not in Keywords leaves i at Keywords.length and reaches the
            // default case.
            while (i < Keywords.length && !soort.equals(Keywords[i]))
                i++;
            switch (i) {
            case 0: // label
                // Alignment depends on gridSize at the moment the label is read, so a "grid" entry
                // affects only the labels after it.
                if ((gridSize % 2) == 1) {
                    // alleen links of alleen rechts
                    objecten.addElement(new JLabel(new StringBuffer("<html>").append(naam).
                            append("</html>").toString(), SwingConstants.LEFT));
                } else {
                    // With an even grid, labels are right-aligned next to their control unless the
                    // name ends in "@L": "Naam@L" becomes a left-aligned "Naam".
                    if (naam.endsWith("@L")) {
                        objecten.addElement(new JLabel(new StringBuffer("<html>").
                                append(naam.substring(0, naam.length() - 2)).append(
                                "</html>").toString(), SwingConstants.LEFT));
                    } else
                        objecten.addElement(new JLabel(new StringBuffer("<html>").
                                append(naam).append("</html>").toString(), SwingConstants.RIGHT));
                }
                break;
            case 1: // list
                java.awt.List list = new java.awt.List();
                list.setName(naam);
                // A list entry is followed by its item count and that many items, e.g.
                // "list|kleur|2|rood|blauw". A non-numeric count or too few items throws and ends
                // parsing through the catch below.
                tok = st.nextToken().trim();
                numberOfElements = Integer.parseInt(tok);
                for (int j = 0; j < numberOfElements; j++) {
                    tok = st.nextToken().trim();
                    list.add(tok);
                }
                objecten.addElement(list);
                break;
            case 2: // choice
                // A choice uses the same count-then-items format as list.
                java.awt.Choice ch = new java.awt.Choice();
                ch.setName(naam);
                tok = st.nextToken().trim();
                numberOfElements = Integer.parseInt(tok);
                for (int j = 0; j < numberOfElements; j++) {
                    tok = st.nextToken().trim();
                    ch.add(tok);
                }
                objecten.addElement(ch);
                break;
            case 3: // checkbox
                // The name comes first, then the text shown next to the checkbox.
                tok = st.nextToken().trim();
                Checkbox cb = new Checkbox(tok);
                cb.setName(naam);
                objecten.addElement(cb);
                break;
            case 4: // checkboxgroup
                // This marker label is what the other passes use to find the group. The items
                // follow the name as "checkboxgroup|geslacht|2|man|vrouw".
                JLabel label = new JLabel(new StringBuffer("checkboxlabel ").append(naam).toString());
                objecten.addElement(label);
                tok = st.nextToken().trim();
                numberOfElements = Integer.parseInt(tok);
                // the first checkbox of the group starts selected
                CheckboxGroup group;  
                group =new CheckboxGroup();;
                boolean first=true;
                for (int j = 0; j < numberOfElements; j++) {
                    tok = st.nextToken().trim();
                    // maak nieuwe checkbox
                    Checkbox newcb = new Checkbox(tok, group, first);
                    first= false;
                    objecten.addElement(newcb);
                }
                break;
            case 5: // textfield
                JTextField tf = new JTextField();
                tf.setName(naam);
                tok = st.nextToken().trim();
                numberOfElements = Integer.parseInt(tok);
                // The number after the name is the width in columns.
                tf.setColumns(numberOfElements);
                objecten.addElement(tf);
                break;
            case 6: // textarea
                JTextArea ta = new JTextArea();
                ta.setLineWrap(true);
                ta.setName(naam);
                // Two numbers follow the name: rows first, then columns.
                tok = st.nextToken().trim();
                numberOfElements = Integer.parseInt(tok);
                ta.setRows(numberOfElements);
                tok = st.nextToken().trim();
                numberOfElements = Integer.parseInt(tok);
                ta.setColumns(numberOfElements);
                objecten.addElement(ta);
                break;
            case 7: // grid
                // The name field carries the column count, as in "grid|3".
                gridSize = Integer.parseInt(naam);
                break;
            default:
                // An unknown keyword raises a warning and stops parsing, keeping what was already
                // built.
                utils.warn(this,
                        new StringBuffer(" Fout in formulier: sytaxfout in ").append(soort).toString(), "");
                return;
            }
            } catch (Exception e) {
                   // Number format errors and running out of tokens both end here: the error is
                   // logged, a warning is shown, and parsing stops with the elements built so far.
                   cdljava.logger.error(e.getMessage());
                   utils.warn(this,
                           new StringBuffer(" Fout in formulier: sytaxfout in ").append(soort).toString(), "");
                   return;
            }
        }
    }

    
   void  vulElementen()
   {
       // The flag is set before any other check, so even when no personalia are loaded the fill is
       // never retried.
       if (gevuld ) return ;
       gevuld = true ;
       if (cdljava.pers == null ) return ;
       for (int i = 0; i < objecten.size(); i++) {
           String waarde;           
           String naam;
           Component c = (Component) objecten.elementAt(i);
           // A checkbox-group marker is looked up by its group name; every other component is
           // looked up by its component name.
           if (c instanceof JLabel && ((JLabel) c).getText().length() > 13
                   && ((JLabel) c).getText().startsWith("checkboxlabel")) {
               naam = ((JLabel) c).getText().substring(14,
                                                       ((JLabel) c).getText().length());
           } else {
               naam = c.getName();
           }
           cdljava.logger.debug(new StringBuffer("\telement: ").append(c.toString()).toString());
           // "...." marks that no value was read. It, null and the text "null" all leave the
           // control unchanged.
           waarde= "....";
           if (cdljava.pers != null )
           if (vars != null )waarde =cdljava.pers.vars.leesvar(naam);          
           cdljava.logger.debug(new StringBuffer("\tfilled with: ").append(waarde).toString());
           if (waarde == null || waarde.equals("....") || waarde.equals("null")) continue;
           if (c instanceof Choice) {
               Choice ch = (Choice) c;
               ch.select(waarde);
           } else if (c instanceof Checkbox) {
               Checkbox cb = (Checkbox) c;
               // Only the exact text "true" checks the box; any other value clears it.
               if (waarde.equals("true"))
                   cb.setState(true);
               else
                   cb.setState(false);
           } else if (c instanceof javax.swing.JLabel) {
               // For a group marker, the following checkboxes are scanned and the one whose label
               // equals the stored value is selected, so "vrouw" selects the checkbox labelled
               // vrouw. With no match, the current selection stays.
               i++;
               Checkbox check = (Checkbox) objecten.elementAt(i);
               CheckboxGroup g = check.getCheckboxGroup();
               if (g != null) {
                   if (check.getLabel().equals(waarde))
                       g.setSelectedCheckbox(check);
                   i++;
                   while (i < objecten.size()
                           && objecten.elementAt(i) instanceof Checkbox
                           && ((Checkbox) objecten.elementAt(i)).getCheckboxGroup() == g) {
                       check = (Checkbox) objecten.elementAt(i++);
                       if (check.getLabel().equals(waarde))
                           g.setSelectedCheckbox(check);
                       cdljava.logger.debug(new StringBuffer("\telement: ").append(check.toString()).toString());
                   }
                   // the loop increment moves on to the first element after the group
                   i--;
               }
           } else if (c instanceof JTextField) {
               JTextField tf = (JTextField) objecten.elementAt(i);
               tf.setText(waarde);
           } else if (c instanceof JTextArea) {
               JTextArea ta = (JTextArea) objecten.elementAt(i);
               ta.setText(waarde);
           }
       }
   }
   
   /**
    * The first activation fills the controls; later activations return at once because of gevuld.
    */
   public void windowActivated(WindowEvent e) {
       vulElementen();
   }
   
  
}
