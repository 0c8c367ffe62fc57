/*
 * Shows a line chart of the integers in dataY in an AWT canvas, with a title, axis labels and
 * ten-step tick scales, plus buttons to close, save the chart as a JPEG, or print it. The canvas
 * paint method draws the text and axes and then calls scaleY and scaleX. Both scale methods read
 * the canvas size, and scaleX also uses the fm field that paint sets just before. Saving and
 * printing reuse that same paint code by resizing the canvas and handing it a different Graphics.
 * Without a parent frame, init fills the chart with random demo data and shows the window itself.
 */
package com.velrevo.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public
class Tgraph
extends TesterFrame implements Printable
{
  
	//Log4J logger
	public static final Logger logger = Logger.getLogger(Tgraph.class.getName());
	
	/**
	 * Order matters here: scaleX measures its labels with fm, which holds the 12-point metrics
	 * only because paint assigns it first. The title is centred, so with a 640 wide canvas and a
	 * title 100 pixels wide it starts at x = 270.
	 */
	Canvas canvas = new Canvas()
  {
    @Override
	public void paint(Graphics g)
    {
      font = new Font("Times Roman", Font.PLAIN, 20);
      fm = g.getFontMetrics(font);
      g.setFont(font);
      g.setColor(Color.black);
      int x = (getWidth() - fm.stringWidth(koptext)) / 2;
      g.drawString(koptext, x, fm.getHeight());
      font = new Font("Times Roman", Font.PLAIN, 12);
      fm = g.getFontMetrics(font);
      g.setFont(font);
      // The x-axis label is right-aligned to end offset pixels before the right edge. The y-axis
      // label sits at the top left, level with the top of the vertical axis.
      x = getWidth() - fm.stringWidth(yas) - offset;
      g.drawString(yas, offset, fm.getHeight());
      g.drawString(xas, x, getHeight() - offset / 8);
      // Both axes meet at (offset, height - offset), which leaves a 40 pixel margin on every side
      // for ticks and labels.
      g.drawLine(offset, getHeight() - offset,
                 offset, offset);
      g.drawLine(getWidth() - offset, getHeight() -offset,
                 offset, getHeight() - offset);
      scaleY(g);
      scaleX(g);
      // With offset 40 this baseline is 5 pixels above the bottom edge, the same one used by the
      // x-axis label.
      g.drawString(fln, offset, getHeight() - offset / 8);
    }
  };

  Button klaar = new Button("Klaar");
  Button save = new Button("Bewaar");
  Button printButton = new Button("Print");
  /**
   * fln is used as a URL string. foto derives the pics directory from it and appends a picture
   * line to it, and paint prints it at the bottom left.
   */
  public String fln = "file:cdldata/tgraph_test";
  public String koptext = "Kop tekst";
  public String xas = "X-as";
  public String yas = "Y-as";
  public int dataY[] =
              {0,
               1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
  int offset = 40;
  TesterFrame parent;
  /**
   * When max is 0, scaleY takes the largest data value on the first paint and keeps it for later
   * paints. min is the value at the bottom of the y axis.
   */
  public double max = 0.;
  public double min = 0.;
  FontMetrics fm;
  Font font;

  public Tgraph(TesterFrame aframe)
  {
    parent = aframe;
    // Having a parent sets the inherited noexit flag, so the Klaar button only closes this window
    // instead of ending the program.
    if (parent != null)
    {
      noexit = true;
    }
    init();
  }

  @Override
public void actionPerformed(ActionEvent event)
  {
    if (event.getSource().equals(klaar))
    {
      if (noexit)
      {
        dispose();
      }
      else
      {
        System.exit(0);
      }
    }
    else if (event.getSource().equals(printButton))
    {
      printPlaatje();
    }
    else if (event.getSource().equals(save))
    {
      foto();
      JOptionPane.showMessageDialog(this, fln + " bewaard", "", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Saves the graph as a jpg in the pics directory next to the data file.
   * @return String url of the picture, or "" on failure
   */
  public String foto()
  {
    // The chart is rendered off-screen by painting the canvas into a 640x480 grayscale image. The
    // canvas is set to the same size so that paint lays out for the image's dimensions.
    BufferedImage bi
              = new BufferedImage(640, 480,
                                  BufferedImage.TYPE_BYTE_GRAY);
    Graphics2D g2d = bi.createGraphics();
    g2d.setBackground(Color.WHITE);
    g2d.clearRect(0, 0, 640, 480);
    canvas.setSize(640, 480);
    canvas.paint(g2d);
    g2d.dispose();

    try
    {
        // Strips the file name and then one more directory level before adding /pics/. For
        // "file:a/b/c" this gives "file:a/pics/". The default "file:cdldata/tgraph_test" has only
        // one slash, so it becomes "file:cdldata/pics/".
        String dir = "";
        if (fln.lastIndexOf('/') > 0)
        {
          dir = fln.substring(0, fln.lastIndexOf('/'));
        }
        if (dir.lastIndexOf('/') > 0)
        {
          dir = dir.substring(0, dir.lastIndexOf('/'));
        }
        dir += "/pics/";
        URL url = new URL(dir);
        utils.mkdirs(url);
        // The current time in milliseconds names the picture, so each save writes a new file
        // instead of replacing the last one.
        URL picUrl = new URL(url.toString() +
                   System.currentTimeMillis() + ".jpg");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(bi, "jpg", jpg);
        utils.writeFile(jpg.toByteArray(), picUrl, false);
        // The picture URL is recorded in the data file only when that file already exists.
        if (utils.fileExists(new URL(fln)))
        {
          utils.save("\npicture " + picUrl.toString() + "\n", null, fln, null);
        }
        return picUrl.toString();
    }
    catch (Exception e1)
    {
    	logger.error(e1.getMessage());
        e1.printStackTrace();
        return "";
    }
  }

  public void init()
  {
    // Standalone demo: a fixed y maximum of 1000 and 600 random values from 0 to 599.
    if (parent == null)
    {
      max = 1000;
      Random random = new Random();
      dataY = new int[600];
      for (int ct = 0; ct < dataY.length; ct++)
      {
        dataY[ct] = random.nextInt(600);
      }
    }
    canvas.setSize(640, 480);
    klaar.addActionListener(this);
    printButton.addActionListener(this);
    save.addActionListener(this);
    Panel p = new Panel();
    p.add(klaar);
    p.add(save);
    p.add(printButton);
    getContentPane().add(p, BorderLayout.SOUTH);
    getContentPane().add(canvas, BorderLayout.CENTER);
    pack();
    bepaalMidden();
    if (parent == null)
    {
      setVisible(true);
    }
  }

  /**
   *
   * @param graphics Graphics
   * @param pageFormat PageFormat
   * @param pnr int
   * @return int
   * @throws PrinterException
   */
  public int print(Graphics graphics, PageFormat pageFormat,
                   int pnr)
          throws PrinterException
  {
    // The chart is a single page, so every page index from 1 up reports that no such page exists.
    if (pnr >= 1)
    {
      return Printable.NO_SUCH_PAGE;
    }
    // Paints into the upper half of the imageable area, less 40 pixels, then restores the
    // on-screen size of 640x480 and repaints.
    canvas.setSize(new Dimension( (int) pageFormat.getImageableWidth(),
                                 (int) (pageFormat.getImageableHeight() / 2 - 40)));
    canvas.paint(graphics);
    canvas.setSize(640, 480);
    canvas.repaint();
    return Printable.PAGE_EXISTS;
  }

  /**
   * Shows the page dialog and prints the graph unless the dialog was cancelled.
   */
  void printPlaatje()
  {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    Paper paper = new Paper();
    // Sets the imageable area to the whole sheet, so the chart is printed without margins.
    paper.setImageableArea(0.0D, 0.0D, paper.getWidth(),
                           paper.getHeight());
    PageFormat pf = printJob.defaultPage();
    pf.setOrientation(PageFormat.PORTRAIT);
    pf.setPaper(paper);
    PageFormat pf1 = printJob.pageDialog(pf);
    printJob.setPrintable(this, pf1);
    // If the dialog is cancelled, pageDialog returns the same PageFormat object, so printing runs
    // only when the user confirmed.
    if (pf != pf1)
    {
      try
      {
        printJob.print();
      }
      catch (Exception printerexception)
      {
    	logger.error(printerexception.getMessage());
        printerexception.printStackTrace();
      }
    }
  }

  /**
   * Draws the ticks and labels of the x axis.
   * @param g Graphics
   */
  void scaleX(Graphics g)
  {
    int min = 0;
    int max = dataY.length;
    // The x labels count data points, not values. With 600 points the rightmost tick (ct = 0)
    // reads 600 and the leftmost reads 0, and on a 640 wide canvas the ticks are 56 pixels apart.
    double stepx = (canvas.getWidth() - (offset * 2.0)) / 10.0;
    for (int ct = 0; ct < 11; ct++)
    {
      String str = "" + (int) (max - (ct * (max - min) / 10.0));
      int valx = (int) (canvas.getWidth() - offset - (ct * stepx));
      // Each tick runs from 30 to 40 pixels above the bottom edge, just below the x axis.
      g.drawLine(valx, canvas.getHeight() - offset * 3 / 4, valx,
                 canvas.getHeight() - offset);
      g.drawString(str,
                   valx - fm.stringWidth(str) / 2,
                   canvas.getHeight() - offset / 2 + 2);
    }
  }

  /**
   * Draws the data line and the ticks and labels of the y axis.
   * @param g Graphics
   */
  void scaleY(Graphics g)
  {
    int y[] = new int[dataY.length];
    if (max == 0d)
    {
      max = dataY[0];
      for (int ct = 0; ct < dataY.length; ct++)
      {
        if (dataY[ct] > max)
        {
          max = dataY[ct];
        }
      }
    }
    double minimum = min;
    double maximum = max;
    double absMaximum = maximum - minimum;
    // Maps data values to pixels. With a 480 high canvas the plot is 400 pixels high, and with max
    // 1000 and min 0 the scale is 0.4. A value of 500 then lands at y = 400 - 200 + 40 = 240.
    double scale = (canvas.getHeight() - offset * 2.0) / absMaximum;
    double stepy = (canvas.getHeight() - offset * 2.0) / 10.0;
    double stepx = (canvas.getWidth() - offset * 2.0) / dataY.length;
    double pixels = canvas.getHeight() - (offset * 2.0) - minimum;
    for (int ct = 0; ct < dataY.length; ct++)
    {
      y[ct] = (int) (pixels - dataY[ct] * scale) + offset;
      if (ct > 0)
      {
        // Consecutive points are joined by line segments and spaced evenly across the plot width.
        // With 600 points on a 640 wide canvas they are about 0.93 pixels apart.
        g.drawLine(offset + (int) ( (ct - 1) * stepx), y[ct - 1],
                   offset + (int) ( (ct) * stepx), y[ct]);
      }
    }
    for (int ct = 0; ct < 11; ct++)
    {
      // Eleven y ticks go from the axis upward, each labelled min + ct tenths of the range.
      int valy = (int) (canvas.getHeight() - offset - (ct * stepy));
      int value = (int) (minimum + (ct * (absMaximum) / 10.0));
      g.drawLine(offset / 2, valy, offset, valy);
      g.drawString("" + value, offset / 2, valy - 2);
    }
  }

  /**
   *
   * @param args String[]
   */
  public static void main(String[] args)
  {
    // Passing a null parent selects the standalone demo mode with random data and a visible
    // window.
    new Tgraph(null);
  }
}
