/*
 * Scores a questionnaire answer string into pairs of subscale totals. The answer string comes from
 * the host program's person data (constructor with a cdljava) or from a file the user picks after
 * pressing Start. In both cases do_vkp turns characters 1 to 197 into item scores in the it array,
 * flips a fixed set of reversed items, and appends one "sum twos" pair per scale to out. The
 * helpers bothScore, eitherScore, border3 and border4 fold several items into one 0 to 2 score and
 * only read it, so they are meaningful only after that conversion. The result replaces and saves
 * the person data, or is written to the chosen file.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class vkp extends TesterFrame {
  public cdljava p = null;
  /**
   * Collects the score line; do_vkp only appends to it.
   */
  StringBuffer out = new StringBuffer();
  /**
   * Item scores indexed by item number; do_vkp fills indices 1 to 197, so index 0 stays unused.
   */
  int[] it = new int[200];
  /**
   * fln is the "file:" URL of the chosen list, reused as the save target; item holds the text
   * after the first colon of the last "item vkp 1:" line seen.
   */
  String fln, item;
  Button start;

  public vkp() {
    super("Bereken vkp consistentie");
    init();
  }

  /**
   * Scores the person data of p at once without calling init, so no Start button is built; any
   * exception from scoring is caught and printed.
   */
  public vkp(cdljava p) {
    try {
      this.p = p;
      if (p == null) {
        System.out.println("pers=null\nExtra scoring voor vkp kan alleen in CDLJavapro");
        return;
      }
      do_vkp();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String args[]) {
    new vkp();
  }

  public void actionPerformed(ActionEvent e) {
    StringBuffer datbuf = new StringBuffer();
    StringTokenizer tok;
    String s;
    boolean found = false;
    if (e.getSource().equals(start)) {
      try {
        // The chosen path is prefixed with "file:" so it can be opened as a URL; if choosing or
        // reading fails, datbuf stays empty, no line matches and the warning below is shown.
        fln = "file:" + utils.haalfln(this, "Kies een lijst: ", fln, "*", 0);
        datbuf = utils.readFile(new URL(fln));
      } catch (Exception e1) {
        System.out.println(e1.getMessage());
      }
      tok = new StringTokenizer(datbuf.toString(), System.getProperty("line.separator"));
      while (tok.hasMoreTokens()) {
        s = tok.nextToken();
        // When several lines match, the last one wins, since the loop never stops early.
        if (s.startsWith("item vkp 1:")) {
          item = s.substring(s.indexOf(':') + 1);
          found = true;
        }
      }
      if (found) do_vkp();
      else JOptionPane.showMessageDialog(this, "Geen vragenlijst gevonden!!", "", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Folds items 15 to 18, 60 and 123 into one score: 2 if at least two are 2, 1 if exactly one is
   * 2 or none is but their total exceeds 2, else 0. Example: values 1,1,1,0,0,0 sum to 3 with no
   * 2s, giving 1.
   */
  int border3() {
    int[] it3 = {15, 16, 17, 18, 60, 123};
    int twos = 0, sum = 0;
    for (int i = 0; i < 6; i++) {
      if (it[it3[i]] == 2) twos++;
      sum += it[it3[i]];
    }
    if (twos > 1) return (2);
    if (twos == 1) return (1);
    if (twos == 0 && sum > 2) return (1);
    return (0);
  }

  /**
   * Works like border3 for items 121, 145 to 147 and 149, but a 2 on item 149 alone gives 2, only
   * the first four items count toward twos, and all five count toward the sum.
   */
  int border4() {
    int[] it4 = {121, 145, 146, 147, 149};
    int i, sum = 0, twos = 0;
    for (i = 0; i < 5; i++) sum += it[it4[i]];
    for (i = 0; i < 4; i++) if (it[it4[i]] == 2) twos++;
    if (it[149] == 2) return (2);
    if (twos > 1) return (2);
    if (twos == 1) return (1);
    if (twos == 0 && sum > 2) return (1);
    return (0);
  }

  void do_vkp() {
    int i, i1;
    int twos, twos1, sum1, twos4, sum4, sum5, twos5, dsuma;
    int dtwos, dsum;
    if (p != null) {
      StringTokenizer tok = new StringTokenizer(p.pers.databuffer.toString(), System.getProperty("line.separator"));
      while (tok.hasMoreTokens()) {
        String s = tok.nextToken();
        if (s.startsWith("item vkp 1:")) item = s.substring(s.indexOf(':') + 1);
      }
    }
    // Requires item to have at least 198 characters; character 0 is never read. Digit 1 becomes 2,
    // 2 becomes 1, 3 and 4 become 0, and 0 or any other value passes through unchanged.
    for (i = 1; i < 198; i++) {
      it[i] = item.charAt(i) - 48;
      switch (it[i]) {
        case 1:
          it[i] = 2;
          break;
        case 2:
          it[i] = 1;
          break;
        case 3:
        case 4:
          it[i] = 0;
      }
    }
    // For these items the scale is reversed: 0 and 2 swap, while 1 stays.
    int[] reversed = {48, 82, 96, 3, 108, 106, 173, 144, 68, 23, 26, 39, 42, 14, 67, 101, 114};
    for (i = 0; i < reversed.length; i++) {
      switch (it[reversed[i]]) {
        case 0:
          it[reversed[i]] = 2;
          break;
        case 2:
          it[reversed[i]] = 0;
      }
    }
    dsum = 0;
    dtwos = 0;
    // Each scale below appends " sum twos", where twos counts contributions equal to 2; the
    // diagnose scale starts the line.
    out.append("\nscore vkp_diagnose :");
    dsuma = 0;
    if (it[183] == 2) dsum++;
    if (it[184] == 2) dsum++;
    if (it[185] == 2) dsum++;
    if (it[186] == 2) dsum++;
    // Items 183 to 186 act as one unit scored like border3; two or more 2s give 2 and one counted
    // two.
    if (dsum > 1) {
      dtwos = 1;
      dsuma = 2;
    } else if (dsum == 1) dsuma = 1;
    else if (it[183] + it[184] + it[185] + it[186] > 2) dsuma = 1;
    if (bothScore(it[187], it[188]) == 2) dtwos++;
    dsuma += bothScore(it[187], it[188]);
    if (eitherScore(it[189], it[190]) == 2) dtwos++;
    dsuma += eitherScore(it[189], it[190]);
    if (bothScore(it[191], it[192]) == 2) dtwos++;
    dsuma += bothScore(it[191], it[192]);
    // Scored the other way round: a 0 on item 193 or 194 adds 2 and counts as a two, both at 2 add
    // nothing, and any other mix adds 1.
    if (it[193] == 0 || it[194] == 0) {
      dtwos++;
      dsuma += 2;
    } else if (!(it[193] == 2 && it[194] == 2)) dsuma += 1;
    // All three of items 195 to 197 at 0 adds 2; 1 is added only when none of them is 2.
    if (it[195] == 0 && it[196] == 0 && it[197] == 0) {
      dtwos++;
      dsuma += 2;
    } else if (!(it[195] == 2 || it[196] == 2 || it[197] == 2)) dsuma += 1;
    out.append(" " + dsuma + " " + dtwos);
    sum1 = twos1 = 0;
    int[] anh = {81, 79, 51, 80, 89, 122};
    for (i1 = 0; i1 < 6; i1++) {
      sum1 += it[anh[i1]];
      if (it[anh[i1]] == 2) twos1++;
    }
    // Items 77 and 78 add 2 if either is 2, otherwise 1 if either is nonzero, matching
    // eitherScore.
    if (eitherScore(it[77], it[78]) == 2) {
      twos1++;
      sum1 += 2;
    } else if (it[77] + it[78] > 0) sum1++;
    out.append(" " + sum1 + " " + twos1);
    sum1 = twos1 = 0;
    int[] angst = {44, 50, 119, 103, 45, 87, 177};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[angst[i1]];
      if (it[angst[i1]] == 2) twos1++;
    }
    out.append(" " + sum1 + " " + twos1);
/* Begrenzing  */
    sum1 = twos1 = 0;
    int[] border = {83, 172, 179, 178, 176, 45, 53};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[border[i1]];
      if (it[border[i1]] == 2) twos1++;
    }
    if (eitherScore(it[129], it[130]) == 2) twos1++;
    sum1 += eitherScore(it[129], it[130]);
    if (eitherScore(it[131], it[132]) == 2) twos1++;
    sum1 += eitherScore(it[131], it[132]);
    out.append(" " + sum1 + " " + twos1);
/* Geen grenzen */
    sum1 = twos1 = 0;
    int[] nobord = {148, 143, 136, 141, 152};
    for (i1 = 0; i1 < 5; i1++) {
      sum1 += it[nobord[i1]];
      if (it[nobord[i1]] == 2) twos1++;
    }
    // Nested eitherScore gives 2 if any of the items is 2, 0 if all are 0, else 1.
    if (eitherScore(it[145], eitherScore(it[146], it[147])) == 2) twos1++;
    sum1 += eitherScore(it[145], eitherScore(it[146], it[147]));
    if (eitherScore(it[11], eitherScore(it[12], eitherScore(it[13], eitherScore(it[138], it[140])))) == 2) twos1++;
    sum1 += eitherScore(it[11], eitherScore(it[12], eitherScore(it[13], eitherScore(it[138], it[140]))));
    twos4 = twos1;
    sum4 = sum1;
    sum1 = twos1 = 0;
    int[] pass = {168, 158, 159, 162, 161, 167, 160, 164, 163, 169, 165, 166, 170, 155};
    for (i1 = 0; i1 < 14; i1++) {
      sum1 += it[pass[i1]];
      if (it[pass[i1]] == 2) twos1++;
    }
    if (eitherScore(it[156], it[157]) == 2) twos1++;
    sum1 += eitherScore(it[156], it[157]);
    sum5 = sum1;
    twos5 = twos1;
    twos = 0;
    // The combined twos is 0 unless both scales have at least two 2s, and 2 only when both exceed
    // 2. Example: twos4 = 3 and twos5 = 2 give 1.
    if (twos4 != 0 && twos5 != 0) {
      if (twos4 >= 2 && twos5 >= 2) {
        if (twos4 > 2 && twos5 > 2) twos = 2;
        else twos = 1;
      }
    }
    // Pairs go out as combined, then the no-borders scale (sum4), then the pass scale (sum5).
    out.append(" " + (sum5 + sum4) + " " + twos);
    out.append(" " + sum4 + " " + twos4);
    out.append(" " + sum5 + " " + twos5);
/* instabiliteit */
    sum1 = twos1 = 0;
    int[] instab = {118, 61, 150, 112, 109};
    for (i1 = 0; i1 < 5; i1++) {
      sum1 += it[instab[i1]];
      if (it[instab[i1]] == 2) twos1++;
    }
    // border3 and border4 are each called twice; they only read it, so both calls return the same
    // value.
    if (border3() == 2) twos1++;
    sum1 += border3();
    if (border4() == 2) twos1++;
    sum1 += border4();
    if (eitherScore(it[104], it[105]) == 2) twos1++;
    sum1 += eitherScore(it[104], it[105]);
    if (eitherScore(it[133], it[134]) == 2) twos1++;
    sum1 += eitherScore(it[133], it[134]);
    out.append(" " + sum1 + " " + twos1);
/* Emotional Unresponsiveness */
    sum1 = twos1 = 0;
    int[] emot = {34, 120, 111, 35, 174, 98, 84};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[emot[i1]];
      if (it[emot[i1]] == 2) twos1++;
    }
    if (eitherScore(it[25], it[27]) == 2) twos1++;
    sum1 += eitherScore(it[25], it[27]);
    out.append(" " + sum1 + " " + twos1);
/* Isolation and Schizoid */
    sum1 = twos1 = 0;
    int[] alone = {36, 37, 33, 65, 66, 70, 180};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[alone[i1]];
      if (it[alone[i1]] == 2) twos1++;
    }
    if (eitherScore(it[40], it[41]) == 2) twos1++;
    sum1 += eitherScore(it[40], it[41]);
    if (eitherScore(it[90], it[91]) == 2) twos1++;
    sum1 += eitherScore(it[90], it[91]);
    out.append(" " + sum1 + " " + twos1);
/* Indifferentie */
    sum1 = twos1 = 0;
    int[] indif = {10, 55, 85, 58, 54, 28, 115};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[indif[i1]];
      if (it[indif[i1]] == 2) twos1++;
    }
    out.append(" " + sum1 + " " + twos1);
/* Depressie */
    sum1 = twos1 = 0;
    int[] depress = {19, 21, 73, 22, 76, 110, 59, 117};
    for (i1 = 0; i1 < 8; i1++) {
      sum1 += it[depress[i1]];
      if (it[depress[i1]] == 2) twos1++;
    }
    out.append(" " + sum1 + " " + twos1);
/* Paranoia */
    sum1 = twos1 = 0;
    int[] paranoia = {4, 30, 29, 32, 64};
    for (i1 = 0; i1 < 5; i1++) {
      sum1 += it[paranoia[i1]];
      if (it[paranoia[i1]] == 2) twos1++;
    }
    if (eitherScore(it[5], it[6]) == 2) twos1++;
    sum1 += eitherScore(it[5], it[6]);
    if (eitherScore(it[62], it[63]) == 2) twos1++;
    sum1 += eitherScore(it[62], it[63]);
    if (bothScore(it[1], it[2]) == 2) twos1++;
    sum1 += bothScore(it[1], it[2]);
    out.append(" " + sum1 + " " + twos1);
/* Verburgenheid */
    sum1 = twos1 = 0;
    int[] verb = {9, 181, 182, 7, 92, 94, 95};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[verb[i1]];
      if (it[verb[i1]] == 2) twos1++;
    }
    out.append(" " + sum1 + " " + twos1);
/* Somatisering */
    sum1 = twos1 = 0;
    int[] somatisering = {124, 125, 126, 127, 43, 100, 102};
    for (i1 = 0; i1 < 7; i1++) {
      sum1 += it[somatisering[i1]];
      if (it[somatisering[i1]] == 2) twos1++;
    }
    out.append(" " + sum1 + " " + twos1 + "\n");
    // With a host person the data buffer is replaced by the score line and saved; otherwise the
    // scores go to the chosen file fln.
    if (p != null) {
      p.pers.databuffer.setLength(0);
      p.pers.databuffer.append(out);
      p.pers.saveData();
    } else utils.save(out.toString(), null, fln, "");
    running = false;
    // Closes only this frame when embedded, but ends the whole process when run standalone.
    if (p != null) dispose();
    else System.exit(0);
  }

  /**
   * Returns 2 only when the pair sums to 4, which for 0 to 2 scores means both are 2; 0 when the
   * sum is below 2, else 1. Example: (2,1) gives 1 and (1,0) gives 0.
   */
  int bothScore(int a, int b) {
    if (a + b == 4) return (2);
    else if (a + b < 2) return (0);
    return (1);
  }

  /**
   * Builds the standalone window, with a Start button whose clicks reach actionPerformed, and
   * shows it.
   */
  public void init() {
    setSize(480, 240);
    getContentPane().add(new JLabel("<html><h1><img src=\"file:pics/tester.gif\">VKP</h1></html>"), BorderLayout.NORTH);
    start = new Button("Start");
    start.addActionListener(this);
    getContentPane().add(BorderLayout.SOUTH, start);
    bepaalMidden();
    setVisible(true);
  }

  /**
   * Returns 2 if either value is 2, 0 if they sum to 0, else 1. Example: (1,0) gives 1.
   */
  int eitherScore(int a, int b) {
    if (a == 2 || b == 2) return (2);
    else if (a + b == 0) return (0);
    return (1);
  }
}
