/*
 * Builds a Swing form for a count of measurement moments, a start and end date and three option
 * boxes, and passes the frame to maakSpssfile when Start is pressed with two dates that parse. The
 * constructor copies the data path from cdljava and then calls jbInit, which fills both dates with
 * a default range, wires the listeners and shows the frame. The item listener keeps the options
 * linked, so noEmpty can only become enabled by ticking sorteren. Pressing F1 in any component
 * with a key listener opens the help manual.
 */
package com.velrevo.spssdata;

import com.velrevo.cdljava.Constants;
import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class Spssfile extends TesterFrame implements ItemListener
{

   /**
    * Static, so it is shared by all instances and overwritten with cdljava.datapad each time a
    * frame is built.
    */
   public static String datapad = "";
   public static String lijstenpad = "";
   static final Logger logger = Logger.getLogger(Spssfile.class.getName());
   public JButton Start = new JButton("Start");
   public JButton Stop = new JButton("Stop");
   public JCheckBox overzicht = new JCheckBox("Maak een overzicht");
   public JCheckBox sorteren = new JCheckBox("Sorteer op datum");
   public JCheckBox noEmpty = new JCheckBox("Lege meetmomenten overslaan");
   /**
    * Starts at 1 and allows whole steps from 1 to 9.
    */
   public JSpinner spin = new JSpinner(new SpinnerNumberModel(1, 1, 9, 1));
   JTextField beginDatum = new JTextField();
   JTextField eindDatum = new JTextField();
   /**
    * jbInit sets these to a default range, and Start replaces them with the parsed field values.
    */
   public Calendar startDate, endDate;
   DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
   String Versie = "Maak Spssdatabestand 5.02";

   public static void main(String[] args)
   {
      new Spssfile();
   }

   //*******************************************************************************
   public Spssfile()
   //*******************************************************************************
   {
      // When a cdljava instance exists, the inherited noexit flag is set.
      if (cdljava.THIS != null)
      {
         noexit = true;
      }
      datapad = cdljava.datapad;
      jbInit();
   }

   //*******************************************************************************
   public void keyReleased(KeyEvent ke)
   //*******************************************************************************
   {

      // Only F1 is handled, and every other key is ignored.
      switch (ke.getKeyCode())
      {
         case KeyEvent.VK_F1:
            Constants.manual(this, "spssmodule");
            break;
      }
   }

   //*******************************************************************************
   public void actionPerformed(ActionEvent e)
   //*******************************************************************************
   {
      if (e.getSource().equals(Start))
      {
         logger.debug("Start maakSpssfile met sorteren:" + sorteren.isSelected() + " verwijderleeg:" + noEmpty.isSelected());
         // An empty field is rejected before any parsing is tried.
         if (beginDatum.getText().equals("") || eindDatum.getText().equals(""))
         {
            JOptionPane.showMessageDialog(this, "Vul eerst de data in\nen kies een vragenlijst");
            return;
         }
         startDate = utils.makeDate(beginDatum.getText());
         // A parsed time of 0 milliseconds counts as a bad date, so the field is cleared and the
         // end date is not parsed.
         if (startDate.getTimeInMillis() == 0L)
         {
            beginDatum.setText("");
            JOptionPane.showMessageDialog(this, "Datum fout: formaat dag-maand-jaar bv. 16-11-1950");
            return;
         }
         endDate = utils.makeDate(eindDatum.getText());
         if (endDate.getTimeInMillis() == 0L)
         {
            eindDatum.setText("");
            JOptionPane.showMessageDialog(this, "Datum fout: formaat dag-maand-jaar bv. 16-11-1950");
            return;
         }

         // The new object is not kept, and the frame stays open.
         new maakSpssfile(this);
      }
      else if (e.getSource().equals(Stop))
      {
         try
         {
            // Dispose only happens when cdljava reports it is running. If cdljava.THIS is null,
            // reading running throws and the catch below exits the JVM.
            if (cdljava.THIS.running)
            {
               dispose();
            }
         }
         catch (Exception ee)
         {
            // standalone run without a cdljava instance
            System.exit(0);
         }
      }
   }

   //*******************************************************************************
   public void itemStateChanged(ItemEvent e)
   //*******************************************************************************
   {
      // Ticking overzicht disables both other boxes. Unticking it re-enables sorteren but still
      // leaves noEmpty disabled.
      if (e.getSource().equals(overzicht))
      {
         if (overzicht.isSelected())
         {
            sorteren.setEnabled(false);
            noEmpty.setEnabled(false);
         }
         else
         {
            sorteren.setEnabled(true);
            // If sorteren was already ticked, noEmpty stays disabled until sorteren is toggled
            // again.
            noEmpty.setEnabled(false);
         }
      }
      else if (e.getSource().equals(sorteren))
      {
         if (sorteren.isSelected())
         {
            noEmpty.setEnabled(true);
         }
         else
         {
            noEmpty.setEnabled(false);
         }
      }
   }

   //*************************************************************************************
   void addlisteners()
   //*************************************************************************************
   {
      Start.addActionListener(this);
      Stop.addActionListener(this);
      // Key listeners are registered on every input so that F1 works whichever component has
      // focus.
      beginDatum.addKeyListener(this);
      eindDatum.addKeyListener(this);
      Start.addKeyListener(this);
      Stop.addKeyListener(this);
      spin.addKeyListener(this);
      overzicht.addKeyListener(this);
      sorteren.addKeyListener(this);
      noEmpty.addKeyListener(this);
      // Only these two boxes drive the enable rules. Changes to noEmpty trigger no event here.
      sorteren.addItemListener(this);
      overzicht.addItemListener(this);
   }

   //*******************************************************************************
   private void jbInit()
   //*******************************************************************************
   {
      statusRegel.setText("<html><Small>" + "De toets F1 geeft Help!" + "</html>");
      addlisteners();
      startDate = Calendar.getInstance();
      endDate = Calendar.getInstance();
      // The default range runs from the same day two years ago up to today.
      startDate.add(Calendar.YEAR, -2);
      eindDatum.setText(df.format(endDate.getTime()));
      beginDatum.setText(df.format(startDate.getTime()));
      setTitle(Versie);

      // The icon is looked up on the classpath through the system class loader.
      ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource("pics/tester.gif"));
      JLabel label = new JLabel();
      label.setText("<html><h1>" + Versie + "</html>");
      label.setIcon(icon);
      // The grid has two columns and as many rows as needed, so components pair up in the order
      // they are added.
      JPanel p2 = new JPanel(new GridLayout(0, 2));

      p2.setBackground(Color.lightGray);
      spin.setBackground(Color.lightGray);
      overzicht.setBackground(Color.lightGray);
      sorteren.setBackground(Color.lightGray);
      noEmpty.setBackground(Color.lightGray);


      p2.add(new JLabel("Aantal meetmomenten"));
      p2.add(spin);
      p2.add(new JLabel("Startdatum"));
      p2.add(beginDatum);
      p2.add(new JLabel("Einddatum"));
      p2.add(eindDatum);
      p2.add(overzicht);
      p2.add(sorteren);
      noEmpty.setEnabled(false);
      p2.add(noEmpty);
      // This blank cell fills the row beside noEmpty so that Start and Stop share the last row.
      p2.add(new JLabel(""));
      p2.add(Start);
      p2.add(Stop);
      getContentPane().setBackground(Color.lightGray);
      this.getContentPane().add("North", label);
      this.getContentPane().add("Center", p2);
      // pack then resizes the frame to its preferred size, replacing this explicit size.
      setSize(new Dimension(640, 240));
      pack();

      bepaalMidden();
      setVisible(true);
   }
}
