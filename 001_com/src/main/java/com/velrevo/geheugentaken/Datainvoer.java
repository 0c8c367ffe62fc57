/*
 * Turns the words an examiner types for each trial of a memory task into correct, repetition and
 * intrusion counts, then reports them per trial and in total with z-values from the norm table.
 * The first constructor builds the window and opens trial 0. The second constructor rebuilds the
 * same state by feeding a saved file's lines through nieuwePoging and invoer, then calls klaar.
 * goed and woorden are kept per trial, genoemd only for the current trial, and herhalingen, io, ix
 * and is for all trials together.
 */
package com.velrevo.geheugentaken;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Data entry of the memory task. Trial i has instruction g.instructie[i] and word list g.lijsten[i]
 * (lines in pairs: a word, then its category, which nothing scores). The examiner types
 * each word the participant recalls; a list word counts once per trial (again: a repetition), any
 * other word is an intrusion whose category getintrusies asks. The totals are normed with the
 * regression in the Vlgt.exe table (leestabel): row 0 the total of all trials, row i+1 trial i;
 * expected = b0 + b1*age + b2*age^2 + b3*sexe + b4*opleiding + b5*age*opleiding, z = (score -
 * expected) / b6.
 */
class Datainvoer extends TesterFrame implements ActionListener {
    geheugentaak g;
    /**
     * True while a saved file is replayed; klaar then builds no norm table, so every z is NaN, and
     * it saves nothing.
     */
    boolean scorefile = false;
    /**
     * Created on the first setVisible(true); until then toonPoging only sets the header.
     */
    Prompt prompt = null;
    String test;
    /**
     * Zero-based index of the current trial, shown to the user as poging + 1.
     */
    int poging = 0;
    /**
     * Correct words per trial; its length, taken from g.instructie, fixes the number of trials.
     */
    int goed[];
    /**
     * Lowercased list words already counted in the current trial, so "Appel" after "appel" is a
     * repetition.
     */
    Vector genoemd = new Vector();
    int herhalingen = 0, io = 0, ix = 0, is = 0;
    /**
     * Every typed word per trial, including repetitions and intrusions, each preceded by a space;
     * klaar saves these as the "poging n :" lines that the score-file constructor reads back.
     */
    StringBuffer woorden[];
    JLabel kop = new JLabel();
    TextArea invoerlijst = new TextArea(10, 40);
    JTextField woord = new JTextField(20);
    JButton Volgende = new JButton("Volgende poging");
    JButton Klaar = new JButton("Klaar");

    public Datainvoer(geheugentaak g) {
        super(geheugentaak.version);
        this.g = g;
        test = g.Test.getSelectedItem();
        goed = new int[g.instructie.size()];
        woorden = new StringBuffer[goed.length];
        for (int i = 0; i < goed.length; i++) woorden[i] = new StringBuffer();
        noexit = true;
        invoerlijst.setEditable(false);
        getContentPane().add(kop, BorderLayout.NORTH);
        getContentPane().add(invoerlijst, BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(woord);
        p.add(Volgende);
        p.add(Klaar);
        getContentPane().add(p, BorderLayout.SOUTH);
        woord.addActionListener(this);
        Volgende.addActionListener(this);
        Klaar.addActionListener(this);
        setSize(640, 400);
        bepaalMidden();
        // Runs before the window is shown, so prompt is still null and only the header and the
        // "Poging 1:" line are set.
        nieuwePoging(0);
    }

    /**
     * Scores a saved file: its lines "<test> poging <n> : words" (as the data entry saves them)
     * are entered as if typed; the result is shown, nothing is saved.
     */
    public Datainvoer(geheugentaak g, boolean scorefile) {
        // A call inside this(...) is the only way to run g.leesmemory() before the delegated
        // constructor reads g.instructie.
        this(leesmemory(g));
        this.scorefile = scorefile;
        String fln = utils.haalfln(this, "Score bestand", System.getProperty("user.dir"), null, FileDialog.LOAD);
        StringBuffer sb;
        try {
            sb = utils.readFile(new File(fln));
        } catch (Exception e) {
            e.printStackTrace();
            dispose();
            return;
        }
        // Showing the window first creates the Prompt, so each replayed trial is also shown in it.
        setVisible(true);
        StringTokenizer regels = new StringTokenizer(sb.toString(), "\n");
        while (regels.hasMoreTokens()) {
            String r = regels.nextToken();
            if (!r.startsWith(test + " poging ") || r.indexOf(':') < 0) continue;
            // test.length() + 8 skips "<test> poging "; for "wt15 poging 3 : a b" the text from
            // index 12 up to the colon is "3 ", which gives p = 2.
            int p = Integer.parseInt(r.substring(test.length() + 8, r.indexOf(':')).trim()) - 1;
            // Trial numbers outside the task are skipped, for example poging 9 in an 8-trial test.
            if (p < 0 || p >= goed.length) continue;
            nieuwePoging(p);
            StringTokenizer st = new StringTokenizer(r.substring(r.indexOf(':') + 1), " \t\r");
            while (st.hasMoreTokens()) invoer(st.nextToken());
        }
        // Runs even if no line matched, and then reports all zeros.
        klaar();
    }

    static geheugentaak leesmemory(geheugentaak g) {
        g.leesmemory();
        return g;
    }

    String lijst() {
        return (String) g.lijsten.elementAt(poging);
    }

    /**
     * Clears genoemd so a word counted in one trial counts again in the next; the repetition and
     * intrusion counters keep running.
     */
    void nieuwePoging(int p) {
        poging = p;
        genoemd.removeAllElements();
        invoerlijst.append("\nPoging " + (poging + 1) + ":");
        toonPoging();
    }

    /** Shows the trial in the header and its instruction and words in the examiner's Prompt. */
    void toonPoging() {
        kop.setText("<html><h2>" + test + ": poging " + (poging + 1) + " van " + goed.length + "</h2></html>");
        if (prompt == null) return;
        StringBuffer t = new StringBuffer(g.instructie.elementAt(poging) + "\n\n");
        // The list alternates word and category lines; taking every other line from the first
        // gives "appel" and "hamer" from "appel\nfruit\nhamer\ngereedschap".
        StringTokenizer st = new StringTokenizer(lijst(), "\n");
        while (st.hasMoreTokens()) {
            t.append(st.nextToken().trim() + "\n");
            if (st.hasMoreTokens()) st.nextToken();
        }
        prompt.setTitle(test + ": poging " + (poging + 1));
        prompt.ta.setText(t.toString());
        prompt.ta.setCaretPosition(0);
    }

    /**
     * Also refreshes the Prompt when the window is hidden.
     */
    public void setVisible(boolean b) {
        if (b && prompt == null) prompt = new Prompt();
        super.setVisible(b);
        toonPoging();
    }

    /** Scores one recalled word of the current trial. */
    void invoer(String w) {
        String cat = "";
        invoerlijst.append(" " + w);
        StringTokenizer st = new StringTokenizer(lijst(), "\n");
        boolean inlijst = false;
        while (st.hasMoreTokens()) {
            if (st.nextToken().trim().equalsIgnoreCase(w)) inlijst = true;
            if (st.hasMoreTokens()) st.nextToken();
        }
        // Only a repetition of a list word raises herhalingen; goed is not raised again.
        if (inlijst && genoemd.contains(w.toLowerCase())) {
            herhalingen++;
            cat = "(P)";
        } else if (inlijst) {
            genoemd.add(w.toLowerCase());
            goed[poging]++;
        } else {
            // The intrusion category is read right after the dialog's constructor returns.
            getintrusies c = new getintrusies(this, lijst(), woord.getLocationOnScreen());
            cat = c.intrusiecat[c.keuzes.getSelectedIndex()];
            if (cat.equals("Io")) io++;
            else if (cat.equals("Ix")) ix++;
            else {
                is++;
                cat += ":" + c.keuzes.getSelectedItem();
            }
            cat = "(" + cat + ")";
        }
        woorden[poging].append(" " + w);
        invoerlijst.append(cat);
    }

    /**
     * On the last trial Volgende falls through to the else branch and finishes the task, just as
     * Klaar does.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(woord)) {
            if (woord.getText().trim().length() > 0) invoer(woord.getText().trim());
            woord.setText("");
        } else if (e.getSource().equals(Volgende) && poging < goed.length - 1) {
            nieuwePoging(poging + 1);
        } else {
            klaar();
        }
        woord.requestFocus();
    }

    /** z of score on row regel of the norm table, NaN without norms. */
    double z(leestabel t, int regel, int score) {
        // Table rows above 33 have no norms; t is null when there is no person or a file is
        // scored.
        if (t == null || !t.aanwezig || regel > 33) return Double.NaN;
        double b[] = t.beta[regel];
        double l = g.pers.age, o = g.pers.opleiding;
        double verwacht = b[0] + b[1] * l + b[2] * l * l + b[3] * g.pers.sexe + b[4] * o + b[5] * l * o;
        // Rounds to two decimals: a raw -4.9683 becomes -496.83, is rounded to -497, and gives
        // -4.97.
        return Math.round((score - verwacht) / b[6] * 100) / 100d;
    }

    void klaar() {
        leestabel t = null;
        if (g.pers != null && !scorefile) t = new leestabel();
        int totaal = 0;
        for (int i = 0; i < goed.length; i++) totaal += goed[i];

        StringBuffer msg = new StringBuffer("Resultaten van de GeheugenTaak " + test + "\n\n");
        for (int i = 0; i < goed.length; i++) {
            msg.append("\nPoging " + (i + 1) + ": " + goed[i] + " goed    (z " + z(t, i + 1, goed[i]) + ")");
        }
        msg.append("\nTotaal goed: " + totaal + "    (z " + z(t, 0, totaal) + ")");
        msg.append("\nHerhalingen: " + herhalingen);
        msg.append("\nIntrusies geen: " + io + "    andere lijst: " + ix + "    lijstwoord: " + is);
        msg.append("\n\nTussen de () staat de z-waarde volgens de normtabel (NaN: geen norm).");

        if (prompt != null) prompt.dispose();
        dispose();
        new ndInfo(geheugentaak.fr, "Uitslag " + geheugentaak.version, msg, "Klaar").setVisible(true);

        // A scored file, or a run that is not standalone, only shows the result.
        if (scorefile || !g.isStandalone) return;

        msg.setLength(0);
        // The fields are trial count, total, total z, repetitions, io, ix and is, for example
        // "score wt15 : 8 3 -4.97 1 0 1 0".
        msg.append("\nscore " + test + " : " + goed.length + " " + totaal + " " + z(t, 0, totaal) + " "
                + herhalingen + " " + io + " " + ix + " " + is);
        msg.append("\n" + test + " goed :");
        for (int i = 0; i < goed.length; i++) msg.append(" " + goed[i]);
        for (int i = 0; i < goed.length; i++) msg.append("\n" + test + " poging " + (i + 1) + " :" + woorden[i]);
        msg.append("\n");
        utils.save(msg.toString(), null, g.pers.getPath(), null);
    }
}
