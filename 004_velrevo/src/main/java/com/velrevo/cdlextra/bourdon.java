/*
 * Times the Bourdon-Wiersma attention test line by line, then lets the scorer check and score the
 * times. After Start, each key release or Regeltijd press stores the milliseconds since the
 * previous mark in tijden; after 50 lines the times are written through the shared ndPersonalia
 * record (pers). Scoren opens BourdonReken, which reloads the last "data bourdon:" line from the
 * data file into an editable table. Bereken scores then computes the scores and saves the raw line
 * together with a "score bourdon" line. The personalia fields at the top are refreshed from pers
 * each time the window is activated.
 */
package com.velrevo.cdlextra;

import com.velrevo.cdljava.cdljava;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.Tgraph;
import com.velrevo.util.aboutTester;
import com.velrevo.util.ndInfo;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
* Bourdon Wiersma aandachtstest voor CDLJava
*/

public class bourdon extends TesterFrame {

	/**
	 * Null when started from main; Stop then ends the JVM instead of only disposing the frame.
	 */
	cdljava parent=null;
	bourdon me=null;

	Button
		stop=new Button("Stop"),
		scoor=new Button("Scoren"),
		start=new Button("Start"),
		space=new Button("Regeltijd"),
		help=new Button("Help"),
		about=new Button("About");

	/**
	 * Moment of the previous line mark; zero means no run has started, so Start is accepted and
	 * key presses are ignored only while it is zero.
	 */
	long starttijd=0l;
	/**
	 * Duration in milliseconds of each of the 50 lines; index is the line number minus one.
	 */
	long tijden[]=new long[50];
	int weglating[]=new int[50];
	/**
	 * Index of the next line to time; reaching 50 ends the run.
	 */
	int regel=0;

	TextArea tx = new TextArea();

	String tekst[]={"Bourdon Wiersma testafname en scoring\n",
		"Start eventueel na oefenen de taak met Start\n",
		"Afname gestart.........\nRegel\n",
		"Overgeslagen","\nEinde afname..........",
		"\nDe scores zijn bewaard en \nmet CDLJava direct oproepbaar via Analyse\n"};
	/**
	 * Set once the times are saved, so a later key or Stop does not write them again; Start and
	 * Scoren clear it.
	 */
	boolean geschreven=false;

	// ander gebruik
	ndPersonalia pers=null;
	TextField naam=new TextField(40);
	TextField lft=new TextField(40);
	TextField geboortedatum=new TextField(40);
	TextField oplList=new TextField(40);
	TextField sexList=new TextField(40);
	TextField groepList=new TextField(40);
	TextField bestand=new TextField(40);
	String Version="Bourdon Wiersma afname en scoring 0.9";

	/**
	 * The constructor reads cdljava.pers, so the shared personalia must exist before the frame is
	 * built.
	 */
	public static void main(String arg[]) {
		cdljava.pers = new ndPersonalia(null, true, "cdldata", null, true);
		new bourdon(null);
	}

	public bourdon(cdljava par) {
		super();

		me = this;
		parent=par;
		pers=cdljava.pers;
		pers.nextframe=this;
		// The personalia dialog is shown rather than this frame, with this frame registered as its
		// nextframe.
		init();
		pers.setVisible(true);
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource().equals(stop)) {
			// Stop saves unsaved times even when fewer than 50 lines were timed; untimed entries
			// stay 0.
			if (!geschreven) { schrijfdata();}
			running = false;
			if (parent == null) { System.exit(0); } else { dispose();}
		}
		else if (ev.getSource().equals(scoor)) {
			geschreven=false;
			new BourdonReken();
		} else if (ev.getSource().equals(help)) {
			new ndInfo(this,"/help/nl/bourdon.help").setVisible(true);
		} else if (ev.getSource().equals(space)) {
			volgendeRegel();
		} else if (ev.getSource().equals(start) && starttijd == 0l) {
			regel = 0;
			geschreven=false;
			this.starttijd = System.currentTimeMillis();
			tx.append(this.tekst[2]);
		} else if (ev.getSource().equals(about)) {
			(new aboutTester(this)).setVisible(true);
		}
	}
	
	public void init() {
		// The close button does nothing, so the frame is left through Stop, which saves unsaved
		// data first.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle(Version);

		// Luister naar aantikken van een toets
		addKeyListener(me);
		// Every focusable component gets the listener, so a key release marks a line whatever has
		// focus.
		tx.addKeyListener(me);
		start.addKeyListener(me);
		stop.addKeyListener(me);
		help.addKeyListener(me);
		about.addKeyListener(me);
		space.addKeyListener(me);

		// Luister naar hocus pocus
		stop.addActionListener(me);
		scoor.addActionListener(me);
		about.addActionListener(me);
		start.addActionListener(me);
		space.addActionListener(me);
		help.addActionListener(me);

		//toon de personalia
		Panel p=new Panel();
		p.setLayout(new GridLayout(0, 2));
		p.add(new Label("Naam",Label.RIGHT));
		p.add(naam);
		p.add(new Label("Geboortedatum",Label.RIGHT));
		p.add(geboortedatum);
		p.add(new Label("Leeftijd",Label.RIGHT));
		p.add(lft);
		p.add(new Label("Geslacht",Label.RIGHT));
		p.add(sexList);
		p.add(new Label("Opleiding",Label.RIGHT));
		p.add(oplList);
		p.add(new Label("Groep",Label.RIGHT));
		p.add(groepList);
		p.add(new Label("Databestand",Label.RIGHT));
		p.add(bestand);
		p.add(new Label("Kies nieuw antwoordbestand",Label.RIGHT));
		getContentPane().add(p,BorderLayout.NORTH);	

		Panel p2=new Panel();
		p2.add(start);
		p2.add(scoor);

		p2.add(about);

		p2.add(space);
		p2.add(help);

		p2.add(stop);

		getContentPane().add(BorderLayout.SOUTH,p2);

		if (parent!=null) {noexit=true;}
		tx.append(tekst[0]);
		tx.append(tekst[1]);
		getContentPane().add(BorderLayout.CENTER,tx);
		setSize(dimension);
		pack();

		bepaalMidden();

	}

	/**
	 * Any key counts; the release is used, so a held key gives one mark.
	 */
	public void keyReleased(KeyEvent e) {
			this.volgendeRegel();
	}

	// --------------------------------------------------------------
	// alle verdere methodes horen bij "gewone" activiteiten
	//
	void schrijfdata () {
		// Each line is written as its time plus three zeros, the same four-field layout that
		// leesdata reads and bewaar writes, e.g. "data bourdon: 2500 0 0 0 3100 0 0 0 ...".
		StringBuffer buf=new StringBuffer();
		buf.append("data bourdon:");
		for (int j=0;j<50;j++) {
			buf.append(" "+tijden[j]+" 0 0 0");
		}
		buf.append("\n");
		// The buffer is cleared so only this data line is handed to saveData.
		pers.databuffer.setLength(0);
		pers.databuffer.append(buf);
		pers.saveData();
	 }

	/**
	 * Example: Start at 1000 ms, key at 3500 ms gives tijden[0]=2500, regel becomes 1 and the
	 * clock restarts at 3500.
	 */
	void volgendeRegel() {
		if (regel == 50) {
			tx.append(tekst[4]);
			if (!geschreven) {schrijfdata();}
			geschreven=true;
		} else if (starttijd != 0l) {
			tijden[regel] = System.currentTimeMillis() - starttijd;
			tx.append((regel + 1) + "\ttijd:\t" + tijden[regel] + "\tmseconden \n");
			regel++;
			// Restarting the clock makes each entry the time of one line, not a running total.
			starttijd = System.currentTimeMillis();
		}
	}

	//update de personalia van de afnemer
	void vulpers() {
		naam.setText(pers.naam.getText());
		lft.setText(pers.lft.getText());
		geboortedatum.setText(pers.geboortedatum.getText());
		oplList.setText((String)pers.oplList.getSelectedItem());
		sexList.setText((String)pers.sexList.getSelectedItem());
		groepList.setText((String)pers.groepList.getSelectedItem());
		bestand.setText(pers.datafile);
	 }

	public void windowActivated(WindowEvent e) {
		vulpers();
	}

	/**
	 * Table of 50 rows with columns line number, time, errors, skipped flag and corrections, all
	 * Integer, editable for correcting the recorded data.
	 */
	class BourdonReken extends TesterFrame {
		String names[] = { "Regel","Tijden","Fout","Overgeslagen regel","Gecorrigeerd" };
		Object data[][] = new Object[50][5];
		TableModel dataModel = new AbstractTableModel() {
			public int getColumnCount() { return names.length; }
			public int getRowCount() { return data.length;}
			public Object getValueAt(int row, int col) {return data[row][col];}
			public String getColumnName(int column) {return names[column];}
			// The class comes from row 0, which works because the constructor fills every cell
			// with an Integer.
			public Class getColumnClass(int c) {
				return getValueAt(0, c).getClass();
			}
			public boolean isCellEditable(int row, int col) {
				return true;
			}
			public void setValueAt(Object aValue, int row, int col) {
				data[row][col] = aValue;
			}
		};

		JTable table=new JTable(dataModel);
		boolean leesfout=false;

		JButton klaar=new JButton("Bereken scores");
		JButton showdata=new JButton("Show data");

		JScrollPane scrollpane = new JScrollPane(table);

		public BourdonReken() {
			super();
			setTitle("Controleer data");
			klaar.addActionListener(this);
			showdata.addActionListener(this);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(scrollpane,BorderLayout.NORTH);
			Panel pnl=new Panel();
			pnl.add(klaar);
			pnl.add(showdata);
			getContentPane().add(pnl,BorderLayout.SOUTH);
			// Zeros are filled in first so every cell holds an Integer for the column class and
			// the casts in bereken.
			for (int i=0;i<50;i++) {
				table.setValueAt(new Integer(i+1),i,0);
				table.setValueAt(new Integer(0),i,1);
				table.setValueAt(new Integer(0),i,2);
				table.setValueAt(new Integer(0),i,3);
				table.setValueAt(new Integer(0),i,4);
			}
			leesdata();
			pack();
			// A read failure disposes the frame without showing it.
			if (!leesfout) { setVisible(true);} else {dispose();}
		}
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource().equals(klaar)) {
				// bereken must run before bewaar, because bewaar writes the totals it computes.
				tx.append(("\n"+pers.toString()+"\n"));
				bereken();
				bewaar();
				dispose();
			} else if (ev.getSource().equals(showdata)) {
				// open een graph en laadt de tijden erin
				TesterFrame me=new TesterFrame();
				me.noexit=true;
				Tgraph graph = new Tgraph(me);
				graph.fln=pers.getPath();
				graph.koptext="Bourdon Wiersma regeltijden";
				graph.xas="Regel";
				graph.yas="Milliseconden";
				graph.dataY=new int[50];
				graph.max=0.0;
				graph.min=0.0;
				for (int i=0;i<50;i++) {
					graph.dataY[i] = ((Integer)data[i][1]).intValue();
				}
				graph.setVisible(true);
			}
		}
	
		/**
		 * Example: 48 rows with nonzero times summing to 96000 ms give num=48, gemregeltijd=2000
		 * and a total of 96 seconds; variatie is the mean absolute deviation from that average
		 * over the first num rows.
		 */
		void bereken() {

			int num=0;
			totaletijd=0.0;
			gemregeltijd=0.0;
			variatie=0.0;
			fouten=0;
			overgeslagen=0;
			verbeterd=0;

			for (int row=0;row<50;row++) {
				totaletijd+=((Integer)data[row][1]).doubleValue();
				if (((Integer)data[row][1]).doubleValue()!=0) {num=num+1;}
				fouten+=((Integer)data[row][2]).doubleValue();
				if (((Integer)data[row][3]).doubleValue()>0) {overgeslagen+=1;}
				verbeterd+=((Integer)data[row][4]).doubleValue();
			}
			gemregeltijd=totaletijd/num;
			for (int row=0;row<num;row++) {
				variatie+=Math.abs(((Integer)data[row][1]).doubleValue()-gemregeltijd);
			}
			variatie=variatie/num;
			// Untimed rows (50-num) replace the flagged count when none were flagged or when more
			// rows are untimed, e.g. 2 flagged and 3 zero-time rows give 3.
			if (overgeslagen==0 || 50-num>overgeslagen) { overgeslagen=50-num;}
			tx.append("\nBerekende scores:\n");
			tx.append("Totale tijd:\t"+ (totaletijd/1000) + " seconden\n");
			tx.append("Gemiddelde regeltijd:\t"+ (gemregeltijd/1000) + " seconden\n");
			tx.append("Gemiddelde afwijking:\t"+ (variatie/1000) + " seconden\n");
			tx.append("Fouten:\t"+ (fouten) + "\n");
			tx.append("Overgeslagen regels:\t"+ (overgeslagen) + "\n");
			tx.append("Verbeterd:\t"+ (verbeterd) + "\n");
		}

		void bewaar() {
			StringBuffer buf = new StringBuffer();
			buf.append("data bourdon:");
			for (int i = 0; i < 50; i++) {
				 buf.append(" "+((Integer)data[i][1]).toString()+" "+
				   ((Integer)data[i][2]).toString()+" "+
				   ((Integer)data[i][3]).toString()+" "+
				   ((Integer)data[i][4]).toString());
			}
			buf.append("\n");
			buf.append("score bourdon : ");
			// Score fields: total, mean and deviation in seconds, errors, skipped lines,
			// corrections, and errors plus corrections.
			buf.append(totaletijd/1000+" "+gemregeltijd/1000+" "+(float)variatie/1000+" "+fouten+" "+overgeslagen+" "+verbeterd+" "+(fouten+verbeterd)+"\n");
			pers.databuffer.setLength(0);
			pers.databuffer.append(buf);
			pers.saveData();
			tx.append(tekst[5]);

		}
		/**
		 * The last line starting with "data bourdon:" wins; each row takes four space-separated
		 * integers, and too few tokens or a non-number throws, which is shown as a warning and
		 * sets leesfout.
		 */
		void leesdata() {
			//Scoren
			//lees de regels in
			try {
				StringBuffer input = utils.readFile(new URL(pers.getPath()));
				//zoek naar "data bourdon:"
				StringTokenizer st = null;
				String regel = null;
				st = new StringTokenizer(input.toString(), "\n");
				while (st.hasMoreTokens()) {
					String a = st.nextToken();
					if (a.startsWith("data bourdon:")) regel=a;
				}
				if (regel==null) {throw new Exception("File bevat geen Bourdon test");}
			    st=new StringTokenizer(regel.substring(regel.indexOf(':')+1)," ");
				for (int i=0;i<50;i++) {
					table.setValueAt(Integer.valueOf(st.nextToken().trim()),i,1);
					table.setValueAt(Integer.valueOf(st.nextToken().trim()),i,2);
					table.setValueAt(Integer.valueOf(st.nextToken().trim()),i,3);
					table.setValueAt(Integer.valueOf(st.nextToken().trim()),i,4);
				}
				// Marks the loaded data as already stored, so Stop in the main frame does not
				// overwrite it with the timer array.
				geschreven=true;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,e.getMessage(),"",JOptionPane.WARNING_MESSAGE);
				e.printStackTrace();
				leesfout=true;
			}
		}
		/**
		 * Set by bereken and written by bewaar.
		 */
		double totaletijd=0.0;
		double gemregeltijd=0.0;
		double variatie=0.0;
		int fouten=0;
		int overgeslagen=0;
		int verbeterd=0;
	}
}
