/*
 * Lets a user browse one client's stored data as a tree, with a node per measurement moment and
 * children for variables, text blocks, item lines and score lines. run waits for the personalia
 * dialog to close, then builds the tree from pers and shows it in a split pane with a detail panel
 * on the right. Selecting the root reopens the dialog and starts run again on a new thread, so the
 * tree is rebuilt for the newly chosen dossier. Selecting any other node shows its content, and
 * item nodes show the list's questions with one numbered checkbox per response.
 */
package com.velrevo.cdljava;

import com.velrevo.util.GridLayout2;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndPersonalia;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

public class InvoerEditor
    extends TesterFrame
    implements TreeSelectionListener {
  public static final Logger logger = Logger.getLogger(com.velrevo.cdljava.
      InvoerEditor.class.getName());
  /**
   * Held in static fields, so every instance shares the same dialog and editor reference.
   */
  static ndPersonalia pers;
  /**
   * Set by the constructor to the most recently created editor.
   */
  static InvoerEditor THIS;
  String pad;
  String lijstpad;
  DefaultTreeModel treeModel;

  myNode lastNode;
  leesLijst lijst;
  myNode top;
  JTree treeNode;
  myTextArea scr = new myTextArea();  
  JLabel label = new JLabel();
  JPanel  rightPanel; 
  
  public static void main(String[] args) {
    pers = new ndPersonalia(THIS,true,"file:cdldata/",null,true);    
    pers.setVisible(true);
    InvoerEditor ied = new InvoerEditor(pers);
    // The paths set by the constructor from cdljava are replaced by the local data and list
    // folders.
    ied.pad = "file:cdldata/";
    ied.lijstpad = "file:lijsten/";
  }

  /**
   * Constructor
   * @param pers ndPersonalia
   */
  public InvoerEditor(ndPersonalia pers) {
    super("Invoereditor ");
    this.pers = pers;
    THIS = this;

    pad = cdljava.datapad;
    lijstpad = cdljava.lijstpad;
  }

  public void run() {

    try {
      // Polls every half second until the personalia dialog is closed, so the tree is built from
      // the dossier chosen there.
      while (pers.isShowing()) {
        thisThread.sleep(500);
      }
    }
    catch (InterruptedException e) {
      logger.error(e.getMessage());
    }
    // Old content is removed so each run starts with a fresh tree and panels.
    this.getContentPane().removeAll();
    addNodes();
    rightPanel = new JPanel(new BorderLayout());
    JScrollPane leftScrollPane = new JScrollPane(treeNode);
    JScrollPane rightScrollPane = new JScrollPane(rightPanel);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          leftScrollPane, rightScrollPane);
    splitPane.setOneTouchExpandable(true);
    // The divider starts 300 pixels from the left.
    splitPane.setDividerLocation(300);
    splitPane.setPreferredSize(dimension);
    this.getContentPane().add(splitPane, BorderLayout.CENTER);
    Panel panel = new Panel();
    panel.addKeyListener(this);
    panel.add(new JLabel("Wees voorzichtig en eerst lees de help met F1",SwingConstants.RIGHT));
    this.getContentPane().add(panel, BorderLayout.SOUTH);
    pack();
    bepaalMidden();
    this.setVisible(true);
  }

  public void valueChanged(TreeSelectionEvent e) {
    lastNode = (myNode) e.getPath().getLastPathComponent();

    // Selecting the root clears the personalia and shows the dialog again. It then runs run on a
    // new thread, which waits for the dialog to close and rebuilds the tree.
    if (lastNode.naam.equals("Kies dossier")) {
      pers.leeg();

      pers.setVisible(true);
      thisThread = new Thread(this);
      thisThread.start();
      return;
    } else {
      rightPanel.setLayout(new BorderLayout());
      rightPanel.add(label, BorderLayout.NORTH);      
      rightPanel.add(scr, BorderLayout.CENTER);
      label.setText(lastNode.inhoud);
      rightPanel.add(scr);
      
      scr.setText("");
      
      if (logger.isDebugEnabled()) logger.
          debug(new StringBuffer("Tree single clicked row: ").append(lastNode.toString()).toString());
      if ( lastNode.type.startsWith("item")) {
          // The node name is the list name, loaded from lijstpad. The panel becomes a grid with
          // one column for the question and one per response; 5 responses give 6 columns, with
          // checkboxes labelled 1 to 5.
          leesLijst lijst = new leesLijst(lastNode.naam, lijstpad)         ;
          JLabel[] label = new JLabel[lijst.aantalVragen];
          JCheckBox[][] radiobutton =
              new JCheckBox[lijst.aantalVragen][lijst.numberResponses];
          // Removes the heading and text area added above.
          rightPanel.removeAll();
          rightPanel.setLayout(new GridLayout2(0, lijst.numberResponses+1));
          for (int i = 0; i < lijst.aantalVragen; i++) {
            label[i] = new JLabel(lijst.vragen[i]);
            rightPanel.add(label[i]);
            for (int u = 0; u < lijst.numberResponses; u++) {
             radiobutton[i][u] = new JCheckBox(new StringBuffer("").append(u+1).toString());
             rightPanel.add(radiobutton[i][u]);
            }
          }
      }
      else  if (lastNode.type.startsWith("score")) {
            scr.setText(lastNode.inhoud);
          } else if (lastNode.type.startsWith("variabel")) {
            scr.setText(lastNode.inhoud);
          }
          else   if ( lastNode.type.startsWith("text")) {
            scr.setText(lastNode.inhoud);
          }
    }
      
    
    
  }

  void addNodes() {
    myNode child;
    myNode gespreid;
    
    // Element 0 of the sorted list is not shown as a moment, because the loop below starts at 1.
    ArrayList al = pers.sorteerMeetmoment();
    // zet alle meetmomenten in een lijst
    StringBuffer tekst;
    top = new myNode("", "Kies dossier",
                     "");
    treeNode = new JTree(top);
    treeModel = new DefaultTreeModel(top);
    treeNode.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    // The first child shows the whole raw data buffer as HTML, with each line break turned into
    // <br>.
    top.add(
        new myNode("", pers.getNVGK() + " Ruwe data",
                   new StringBuffer("<html>").append( pers.databuffer.toString().
        replaceAll("\n", "<br>")).append("</html>").toString()));
    for (int i = 1; i < al.size(); i++) {
      String lines[] = ( (StringBuffer) al.get(i)).toString().split("\n");
      // The first line of each moment names its node.
      gespreid = new myNode("datum", lines[0], "");
      top.add(gespreid);
      for (int k = 0; k < lines.length; k++) {
        if ( lines[k].startsWith("variabel:")) {
        // Double spaces are collapsed before splitting on spaces. "variabel: leeftijd = 42" gives
        // type "variabel:", name "variabel leeftijd" and content " 42", which is everything after
        // the first "=".
        String templines[] = lines[k].replaceAll("  ", " ").split(" ");
          child =new myNode(templines[0],
                   new StringBuffer("variabel ").append(templines[1]).toString(),                   
                   lines[k].substring(lines[k].indexOf('=') +1));
           
            gespreid.add(child);
        }
        else if ( lines[k].startsWith("<text>")) {
          k++;
          tekst = new  StringBuffer() ;
          // Lines up to "</text>" are joined with line breaks. k stops on the closing line, which
          // the for loop then steps past.
          while (k < lines.length  && !lines[k].startsWith("</text>")) {
            tekst.append(lines[k]);
            tekst.append("\n");
            k ++ ;
           
          }
          child =new myNode("text","tekst",tekst.toString());
          gespreid.add(child);
        }
        else if (lines[k].startsWith("item") || lines[k].startsWith("score")) {
            String templines[] = lines[k].split(" ");
            child =new myNode(templines[0],
                              templines[1],
                              lines[k].substring(lines[k].indexOf(':') + 2));
             
              gespreid.add(child);
              
              
          }
      }
    }
    treeModel.reload();
    // Row 0 is the root, so its direct children become visible.
    treeNode.expandPath(treeNode.getPathForRow(0));
    // The listener is attached only after the tree is complete.
    treeNode.addTreeSelectionListener(this);
  }

}
