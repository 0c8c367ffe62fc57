/*
 * Runs a three-series colour-word reaction test as a Swing applet that can also run inside its own
 * frame. Start or Opnieuw clear the arrays and counters, read the series length from the text
 * field and call vultekst to show the first stimulus. Each press on a colour button stores the
 * elapsed time and the pressed colour code at the current series and item, then calls vultekst
 * again. vultekst moves to the next series when the item index passes MAXaantal and, after the
 * third series, calls do_result to average the times and count mismatches.
 */
package com.velrevo.kleurwoordtest;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <code>kwtApplet</code> voert de kleurenwoordtest af.
 */
public class kwtApplet extends JApplet implements ActionListener {
  /**
   * Also the title of the shared frame created below.
   */
  static String version = "Kleur Woord Test 3.0a";
  boolean isStandalone = false;
  static boolean noexit = false;

  /**
   * Shared by every instance; its noexit flag decides whether Stop ends the VM or only disposes
   * the frame.
   */
  static TesterFrame fr = new TesterFrame(version);
  ndPersonalia pers = null;

  JButton Rood = new JButton("                   ");
  JButton Blauw = new JButton("                   ");
  JButton Geel = new JButton("                   ");
  JButton Groen = new JButton("                   ");

  JButton Uitleg = new JButton("Uitleg");
  JButton Start = new JButton("Start");
  JButton Opnieuw = new JButton("Opnieuw");
  JButton Stop = new JButton("Stop");

  JButton tekst = new JButton("");
  JLabel label1 = new JLabel("Aantal per serie", SwingConstants.RIGHT);
  JTextField tf = new JTextField("10");

  /**
   * Index of the last item in a series, not the count: a series has MAXaantal+1 items, so the
   * default 10 gives 11.
   */
  int MAXaantal = 10;
  /**
   * The current series (0 to 2) and item index together address the cell in tijden, stim and resp
   * that the next press fills.
   */
  int serie = 0;
  int item = 0;
  long starttijd = 0;
  /**
   * While true, colour button presses are ignored; it is true before the first Start and again
   * once the third series ends.
   */
  boolean stoppen = true;
  /**
   * One row per series with 50 slots each: tijden holds milliseconds from stimulus to press, stim
   * the expected colour code and resp the pressed one.
   */
  long tijden[][] = new long[3][50];
  char stim[][] = new char[3][50];
  char resp[][] = new char[3][50];
  /**
   * kleuren, Kleuren and kl are parallel by index 0 to 3, so one drawn number picks the word, the
   * colour and the code r, b, y or g that stim and resp compare.
   */
  String kleuren[] = { "Rood", "Blauw", "Geel", "Groen" };
  Color Kleuren[] = { Color.red, Color.blue, Color.yellow, Color.green };
  random rnd = null;
  char kl[] = { 'r', 'b', 'y', 'g' };
  /**
   * Static, so the no-repeat rule in vultekst carries over between runs and instances; starting at
   * 3 means the first stimulus of the first run is never index 3.
   */
  static int vorige = 3;
  /**
   * Non-null only when built through the cdljava constructor; vultekst then closes the frame after
   * the results.
   */
  String pad = null;
  cdljava cdl = null;

  /**Construeer dit applet.*/
  public kwtApplet() {
  }

  /**Construeer als een applikatie.*/
  public kwtApplet(cdljava cdlIn) {
    cdl = cdlIn;
    pad = cdljava.datapad;

    try {
      System.getProperty("user.dir");

      // With noexit set, Stop disposes the frame instead of ending the VM; isStandalone must be
      // true before init so that the Stop button is added.
      fr.noexit = true;
      isStandalone = true;

      fr.setSize(640, 240);
      fr.getContentPane().add(this);
      init();
      start();
      fr.bepaalMidden();
      // The frame stays hidden here and is shown directly only without a cdljava; otherwise the
      // cleared personalia form is shown with this frame as its next frame.
      fr.setVisible(false);

      if (cdl != null) {
        pers = cdljava.pers;
        pers.leeg();
        pers.nextframe = fr;
        pers.setVisible(true);
      }
      else
        fr.setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**Hoofdmethode*/
  public static void main(String[] args) {
    kwtApplet applet = new kwtApplet();

    // Set before init, which adds the Stop button only in standalone use.
    applet.isStandalone = true;
    fr.setSize(640, 240);
    fr.getContentPane().add(applet);

    applet.init();
    applet.start();

    fr.bepaalMidden();
    fr.setVisible(true);
  }

  /**
   * Dispatches on the event source: Stop, Opnieuw, Start and Uitleg are always handled, colour
   * buttons only while stoppen is false.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource().equals(Stop)) {
      if (!fr.noexit)
        System.exit(0);
      else
        fr.dispose();
    }
    else if (evt.getSource().equals(Opnieuw)) {
      stoppen = false;
      item = serie = 0;
      rnd = new random();
      // Every run starts blank, so a shorter run keeps nothing of the one before.
      for (int i = 0; i < 3; i++) { Arrays.fill(tijden[i], 0); Arrays.fill(stim[i], ' '); Arrays.fill(resp[i], ' '); }

      try {
        // Example: the text "10" gives 9, which means ten items; "1" or "0" give a value below 2
        // and are raised to 2, so a series has at least three items.
        MAXaantal = Integer.parseInt(tf.getText()) - 1;

        if (MAXaantal < 2) MAXaantal = 2;
      }
      catch (NumberFormatException n) {
        MAXaantal = 10;
      }
      // The arrays hold 50 items per series, so an item index above 49 would overflow them.
      // Entering 51 gives 50, which falls back to 10 (11 items).
      if ((MAXaantal < 0) || (MAXaantal > 49)) MAXaantal = 10;

      vultekst();
      // The clock starts after the first stimulus is shown, because vultekst only resets starttijd
      // when it is already non-zero.
      starttijd = System.currentTimeMillis();
    }
    else if (evt.getSource().equals(Start)) {
      stoppen = false;
      item = serie = 0;
      rnd = new random();
      for (int i = 0; i < 3; i++) { Arrays.fill(tijden[i], 0); Arrays.fill(stim[i], ' '); Arrays.fill(resp[i], ' '); }

      try {
        // Same bounds as Opnieuw: the stored value is the last item index, kept between 2 and 49.
        MAXaantal = Integer.parseInt(tf.getText()) - 1;

        if (MAXaantal < 2) MAXaantal = 2;
      }
      catch (NumberFormatException n) {
        MAXaantal = 10;
      }
      if ((MAXaantal < 0) || (MAXaantal > 49)) MAXaantal = 10;

      vultekst();
      starttijd = System.currentTimeMillis();
    }
    else if (evt.getSource().equals(Uitleg))
      new ndInfo(this, "/help/nl/kleurwoordtest.help").setVisible(true);
    else if (!stoppen) {
      if (evt.getSource().equals(Rood)) {
        // With no start time recorded, the press only starts the clock and is not scored.
        if (starttijd == 0) {
          starttijd = System.currentTimeMillis();

          return;
        }

        // Time since the current stimulus appeared; item advances before vultekst decides whether
        // the series is complete.
        tijden[serie][item] = System.currentTimeMillis() - starttijd;
        resp[serie][item++] = 'r';
        vultekst();
      }
      else if (evt.getSource().equals(Blauw)) {
        if (starttijd == 0) {
          starttijd = System.currentTimeMillis();

          return;
        }

        tijden[serie][item] = System.currentTimeMillis() - starttijd;
        resp[serie][item++] = 'b';
        vultekst();
      }
      else if (evt.getSource().equals(Geel)) {
        if (starttijd == 0) {
          starttijd = System.currentTimeMillis();

          return;
        }

        tijden[serie][item] = System.currentTimeMillis() - starttijd;
        resp[serie][item++] = 'y';
        vultekst();
      }
      else if (evt.getSource().equals(Groen)) {
        if (starttijd == 0) {
          starttijd = System.currentTimeMillis();

          return;
        }

        tijden[serie][item] = System.currentTimeMillis() - starttijd;
        resp[serie][item++] = 'g';
        vultekst();
      }
    }
  }

  /**
   * Called by vultekst once all three series are done.
   */
  void do_result() {
    // Per series, the summed reaction time is divided by the item count MAXaantal+1.
    // Slots that were never used contribute a time of 0 and a response equal to the blank
    // stimulus, so they add no errors.
    long Tijden[] = new long[3];
    int Fouten[] = new int[3];

    tekst.setText("");

    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 50; j++) {
        Tijden[i] += tijden[i][j];

        if (resp[i][j] != stim[i][j]) Fouten[i]++;
      }
      // Example: ten items per series (MAXaantal 9) with times summing to 8000 ms give an average
      // of 800.
      Tijden[i] /= MAXaantal + 1;
    }

    StringBuffer msg = new StringBuffer();

    msg.append("Resultaten van de Kleur Woord Test\n\n\n" + (MAXaantal + 1)
        + " per serie." + "\nSerie 1: Kleurwoorden lezen             "
        + Tijden[0] + " met fouten " + Fouten[0]
        + "\nSerie 2: Kleurbenoemen                  " + Tijden[1]
        + " met fouten " + Fouten[1]
        + "\nSerie 3: Van Kleurwoorden kleurbenoemen " + Tijden[2]
        + " met fouten " + Fouten[2]
        + "\n\nAlle reactietijden in milliseconden, gemiddeld over een serie.");

    // The result dialog appears only when no cdljava is attached.
    if (cdl == null)
      new ndInfo(fr, "Uitslag Keur Woord test", msg, "Klaar").setVisible(true);

    // Only standalone runs go on to write the raw data.
    if (!isStandalone) return;

    msg.setLength(0);
    msg.append("\nscore kleurwoordtest : " + (MAXaantal + 1) + " " + Tijden[0]
        + " " + Fouten[0] + " " + Tijden[1] + " " + Fouten[1] + " " + Tijden[2]
        + " " + Fouten[2]);

    // All 50 slots are written, so unused ones appear as 0.
    for (int i = 0; i < 3; i++) {
      msg.append("\nkleurenwoordtest tijden " + (i + 1) + ":");

      for (int j = 0; j < 50; j++) {
        msg.append(" " + tijden[i][j]);
      }
    }

    // Each stimulus and response row becomes a 50-character string with blanks for unused slots;
    // positions line up, so mismatches show as differing letters.
    msg.append("\nkleurenwoordtest stimuli   1: " + new String(stim[0])
        + "\nkleurenwoordtest response  1: " + new String(resp[0])
        + "\nkleurenwoordtest stimuli   2: " + new String(stim[1])
        + "\nkleurenwoordtest response  2: " + new String(resp[1])
        + "\nkleurenwoordtest stimuli   3: " + new String(stim[2])
        + "\nkleurenwoordtest response  3: " + new String(resp[2]) + "\n");

    // With personalia present, the data is saved under the path it provides.
    if (pers != null)
      utils.save(msg.toString(), null, pers.getPath(), "");
    else
      utils.save(msg.toString(), null, "", "");
  }

  /**
   * In standalone use there is no applet environment, so a bare file URL is returned instead of
   * the applet's code base; a failure is printed and yields null.
   */
  public URL getCodeBase() {
    URL url = null;

    try {
      if (isStandalone)
        url = new URL("file:");
      else
        url = super.getCodeBase();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return url;
  }

  public void init() {
    for (int i = 0; i < 3; i++) { // lege waarden default
      for (int j = 0; j < 50; j++) {
        stim[i][j] = resp[i][j] = ' ';
      }
    }

    setSize(340, 340);
    setFont(fr.getFont());

    this.getContentPane().setBackground(Color.lightGray);

    Rood.setBackground(Color.red);
    Blauw.setBackground(Color.blue);
    Geel.setBackground(Color.yellow);
    Groen.setBackground(Color.green);
    tekst.setFont(new Font("TimesRoman", Font.PLAIN, 30));

    Start.addActionListener(this);
    Uitleg.addActionListener(this);
    Rood.addActionListener(this);
    Blauw.addActionListener(this);
    Geel.addActionListener(this);
    Groen.addActionListener(this);
    Stop.addActionListener(this);
    Opnieuw.addActionListener(this);

    this.getContentPane().setLayout(new BorderLayout());

    JPanel p2 = new JPanel();

    p2.setBackground(Color.LIGHT_GRAY);
    p2.add(Start);
    if (isStandalone) p2.add(Stop);
    p2.add(Opnieuw);
    p2.add(Uitleg);
    p2.add(label1);
    p2.add(tf);
    this.getContentPane().add("North", p2);

    // tekst is a button used as the stimulus display: its text, foreground and background carry
    // the word and the colour.
    JPanel p3 = new JPanel(new BorderLayout());
    p3.setBackground(Color.LIGHT_GRAY);
    p3.add("South", tekst);
    this.getContentPane().add("Center", p3);

    JPanel p1 = new JPanel();
    p1.add(Rood);
    p1.add(Blauw);
    p1.add(Geel);
    p1.add(Groen);
    this.getContentPane().add("South", p1);

    this.setVisible(true);
  }

  /**
   * Shows the next stimulus, first moving to the next series when the current one is full, or
   * finishing the test after the third series.
   */
  void vultekst() {
    int hulp;

    // Example: with MAXaantal 9 the tenth press leaves item at 10, so the series advances and item
    // restarts at 0.
    if (item > MAXaantal) {
      serie++;
      item = 0;
    }

    // serie reaches 3 only after the last item of the third series; stoppen is set before the
    // results so further colour presses are ignored.
    if (serie > 2) {
      stoppen = true;
      do_result();

      if (pad != null) fr.dispose();

      serie = item = 0;

      return;
    }

    // Redraws until the index differs from the previous stimulus, so the same colour never appears
    // twice in a row, even across series.
    do {
      hulp = rnd.nextGetal();
    }
    while (vorige == hulp);

    vorige = hulp;
    // The stored stimulus is always the colour index hulp, which the response must match.
    stim[serie][item] = kl[hulp];

    switch (serie) {
    // Series 1 shows the colour word in black on grey, and the answer is the word.
    case 0:
      tekst.setForeground(Color.black);
      tekst.setBackground(Color.lightGray);
      tekst.setText(kleuren[hulp]);
      break;

    // Series 2 shows a blank patch in the colour itself.
    case 1:
      tekst.setForeground(Color.black);
      tekst.setBackground(Kleuren[hulp]);
      tekst.setText("  ");
      tekst.validate();
      break;

    // In series 3 the ink colour is the target, while the word is a separate draw that may name
    // the same or another colour and uses up a number from the sequence.
    case 2:
      tekst.setForeground(Kleuren[hulp]);
      tekst.setBackground(Color.lightGray);
      tekst.setText(kleuren[rnd.nextGetal()]);
      break;
    }

    // Restarts the clock so that each stored time is measured from the moment this stimulus is
    // shown.
    if (starttijd != 0) starttijd = System.currentTimeMillis();
  }
}
