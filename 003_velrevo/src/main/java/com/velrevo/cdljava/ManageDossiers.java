/*
 * A Swing window lists dossiers in a sortable table on the left and shows the chosen dossier's
 * text in an editable area on the right, with buttons to load, save, reorder, delete and index
 * dossiers. One ndPersonalia instance, gekozenPers, is created in init and shared by the table
 * builder, the button handler and the cell editor. Its db field decides the data shape: rows
 * arrive as ArrayLists carrying a database number, or as "|"-separated strings. Clicking a row
 * goes through buttonEditor, which fills the person fields, loads the data and puts databuffer
 * into tx. Save, sort and delete then work on that buffer, and zoekStr holds the key of the loaded
 * dossier for dialogs and row lookup.
 */
package com.velrevo.cdljava;

import com.velrevo.util.ATM;
import com.velrevo.util.TableSorter;
import com.velrevo.util.TesterFrame;
import com.velrevo.util.ndPersonalia;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

class ManageDossiers extends TesterFrame {
	static final Logger logger = Logger.getLogger(ManageDossiers.class.getName());
	JButton		 laad	   = new JButton("Laad dossier");
	JButton		 klaar	   = new JButton("Klaar");
	JButton		 save	   = new JButton("Bewaar");
	JButton		 verwijder = new JButton("Verwijder dossier");
	JButton		 doIndex   = new JButton("Indexeer dossiers");
	JButton		 sorteer   = new JButton("Sorteer volgorde");
	JTextArea	 tx		   = new JTextArea(40,60);

	/**
	 * Stays null until init replaces it; the constructor calls init, so every handler can rely on
	 * it being set.
	 */
	ndPersonalia gekozenPers   = null;

	//~--- fields ---------------------------------------------------------------

	cdljava		 parent;
	JScrollPane	 scrollpane;
	JTable		 table;
	/**
	 * Column headers in the order vulTable fills each row; column 0 also carries the "VERWIJDERD"
	 * marker after a delete.
	 */
	String[]	 names = {"Nr.", "Naam", "Voornaam", "Geboortedatum", "Kenmerk"};

	//~--- fields ---------------------------------------------------------------

	String   pad	  = "file:cdldata/";
	/**
	 * One row per entry returned by getAllNVGK, five columns each; vulTable rebuilds it and wraps
	 * it in the table model.
	 */
	Object[][] data;
	/**
	 * Key of the loaded dossier, in the form "Naam | Voornaam | Geboortedatum | Kenmerk" when set
	 * by the editor, or the getNVGK result after Laad; shown in confirmation dialogs and used to
	 * find the table row on delete.
	 */
	String	 zoekStr		= null;

	//~--- constructors ---------------------------------------------------------

	public ManageDossiers(cdljava parent) {
		super();
		this.parent = parent;
		// init builds and shows the window, so constructing an instance is enough to open it,
		// which the indexing thread relies on.
		init();
	}

	//~--- methods --------------------------------------------------------------

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(klaar)) {
			// init sets noexit to true, so Klaar normally just closes this window; the JVM exits
			// only when noexit is false.
			if (noexit) {
				dispose();
			} else {
				System.exit(0);
			}
		} else if (e.getSource().equals(laad)) {
			
			// The chooser is shown and a background thread polls every 100 ms until it is closed,
			// then loads the chosen dossier; polling off the event thread keeps the chooser usable
			// meanwhile.
			gekozenPers.setVisible(true);
			new Thread(){
				public void run(){
				while (gekozenPers.isShowing()){
					try {
						Thread.sleep(100);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				gekozenPers.loaddata();
				tx.setText(gekozenPers.databuffer.toString());
				zoekStr = gekozenPers.getNVGK();
				setTitle("Manage Dossiers gekozen dossier: " + zoekStr);;
				}
			}.start();
			return;
		} else if (e.getSource().equals(doIndex)) {
			new Thread(){
				public void run(){
					// The static flag is raised before indexeer and polled once a second until
					// other code clears it; only then is a fresh window opened, so its table is
					// built from the new index while this one is disposed at once.
					ndPersonalia.indexing = true;
					gekozenPers.indexeer();
					while (ndPersonalia.indexing){
						try {
							Thread.sleep(1000);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					new ManageDossiers(parent);
				}
				
			}.start();
			dispose();
			return;
		} else {
			// Save, sort and delete all need a loaded dossier; a null databuffer means none has
			// been chosen yet.
			if (gekozenPers.databuffer == null) {
				utils.warn(this, "Kies eerst een dossier!", "");

				return;
			} else if (e.getSource().equals(save)) {
				if (utils.JaNee(this, "Dossier \n" + zoekStr + "\n bewaren?", "Bewaren?")) {
					// The text area content replaces the buffer so user edits are what gets saved;
					// with a database the old data is removed with delData before saveData.
					gekozenPers.databuffer = new StringBuffer(tx.getText());
					if (gekozenPers.db != null) {
						gekozenPers.delData();
					}
					gekozenPers.saveData();
				}
			} else if (e.getSource().equals(sorteer)) {
				// The reordered buffer is shown again but not stored until Bewaar is used.
				gekozenPers.sorteerMeetmoment();
				tx.setText(gekozenPers.databuffer.toString());

				return;
			} else if (e.getSource().equals(verwijder)) {
				if (utils.JaNee(this, "Dossier \n" + zoekStr + "\n verwijderen?", "Verwijderen?")) {
					// the row of the loaded dossier (by a click or through Laad): its number with a
					// database, else the row whose four columns make zoekStr
					int rij = -1;
					// The loop keeps the last matching row: with a database the row whose column 0
					// equals dbClientIndex as text, e.g. 7 matches "7"; otherwise columns 1 to 4
					// joined as "a | b | c | d" must equal zoekStr.
					for (int i = 0; i < table.getRowCount(); i++)
						if (gekozenPers.db != null ? ("" + gekozenPers.dbClientIndex).equals(table.getValueAt(i, 0))
								: (table.getValueAt(i, 1) + " | " + table.getValueAt(i, 2) + " | "
										+ table.getValueAt(i, 3) + " | " + table.getValueAt(i, 4)).equals(zoekStr)) rij = i;
					// When delClient reports failure the table and text are left unchanged.
					if (!gekozenPers.delClient()) {
						utils.warn(this, "Dossier niet te verwijderen", "");
					} else {
						tx.setText("Dossier verwijderd");
						// The row is kept but marked; the cell editor checks column 0 for this
						// marker and refuses to load it.
						if (rij > -1) {
							table.setValueAt("VERWIJDERD", rij, 0);
							table.setValueAt("", rij, 1);
							table.setValueAt("", rij, 2);
							table.setValueAt("", rij, 3);
							table.setValueAt("", rij, 4);
						}
						table.repaint();
						// The title drops the dossier name because nothing is loaded any more.
						setTitle("Manage Dossiers");
					}
				}
			}
		}
	}

	public void init() {

		// gekozenPers must exist before vulTable and the listeners run; indexing is offered only
		// when its db field is null.
		gekozenPers = new ndPersonalia(this, true, cdljava.datapad, null, true);
		
		if (gekozenPers.db != null) {
			doIndex.setEnabled(false);
		}
		// Makes Klaar dispose this window instead of exiting the program.
		noexit		= true;
		setResizable(false);
		setTitle("Manage Dossiers");
		// Every button, panel and text component gets this frame as key listener so F1 reaches
		// keyReleased wherever the focus is.
		addKeyListener(this);
		laad.addActionListener(this);
		laad.addKeyListener(this);
		klaar.addActionListener(this);
		klaar.addKeyListener(this);
		save.addActionListener(this);
		save.addKeyListener(this);
		doIndex.addActionListener(this);
		doIndex.addKeyListener(this);
		sorteer.addActionListener(this);
		sorteer.addKeyListener(this);
		verwijder.addActionListener(this);
		verwijder.addKeyListener(this);
		getContentPane().setLayout(new BorderLayout());

		Panel p = new Panel();

		p.addKeyListener(this);
		p.add(new JLabel("Wees voorzichtig en eerst lees de help met F1",JLabel.RIGHT));
		p.add(laad);
		p.add(klaar);
		p.add(save);
		p.add(verwijder);
		p.add(doIndex);
		p.add(sorteer);

		JScrollPane sp = new JScrollPane(tx);

		// vulTable creates table, so it has to run before the scroll pane wraps it.
		vulTable();
		scrollpane = new JScrollPane(table);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollpane, sp);

		splitPane.setOneTouchExpandable(true);
		// The table side gets a third of the frame width, e.g. a width of 1200 puts the divider at
		// 400 pixels.
		splitPane.setDividerLocation(dimension.width / 3);
		splitPane.setPreferredSize(dimension);
		sp.addKeyListener(this);
		tx.addKeyListener(this);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(p, BorderLayout.SOUTH);
		pack();
		bepaalMidden();
		setMaxSize();
		setVisible(true);
	}

	/**
	 * F1 opens the manual at the section Constants.Hdos.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_F1) {
			Constants.manual(this, Constants.Hdos);
		}
	}

	void vulTable() {
        // Without db each entry is split on the pipe: four parts fill all columns, three parts
        // leave Voornaam (column 2) null, and any other count leaves the whole row null; column 0
        // is the entry index as text, e.g. "a | b | c" at index 2 gives "2", "a", null, "b", "c".
        Object[] nvgk = gekozenPers.getAllNVGK();
        data = new Object[nvgk.length][5];

        if (gekozenPers.db == null) {
            for (int i = 0; i < nvgk.length; i++) {
                // In the regex "[|]" the bracket makes the pipe a literal character rather than
                // alternation.
                String[] delen = ((String) nvgk[i]).split("[|]");
                if (delen.length == 4) {
                    data[i][0] = "" + i;
                    data[i][1] = delen[0].trim();
                    data[i][2] = delen[1].trim();
                    data[i][3] = delen[2].trim();
                    data[i][4] = delen[3].trim();
                } else {
                    if (delen.length == 3) {
                        data[i][0] = "" + i;
                        data[i][1] = delen[0].trim();
                        data[i][3] = delen[1].trim();
                        data[i][4] = delen[2].trim();
                    }
                }
            }
        } else {
            for (int i = 0; i < nvgk.length; i++) {
                ArrayList ls = (ArrayList) nvgk[i];
                // With db, each entry is a list of at least five strings; column 0 is the number
                // the editor later parses into dbClientIndex.
                data[i][0] = (String) ls.get(0);
                data[i][1] = (String) ls.get(1);
                data[i][2] = (String) ls.get(2);
                // Only the text before the first space is kept, e.g. "1970-01-01 00:00:00" becomes
                // "1970-01-01"; null or empty gives "".
                data[i][3] = ls.get(3) != null && !ls.get(3).equals("") ? ((String) ls.get(3)).split(" ")[0] : "";
                data[i][4] = (String) ls.get(4);
            } // for
        }
        ATM atm = new ATM(data, names);
        // The sorter wraps the model and is tied to the header so a header click sorts;
        // table.getValueAt then reads view rows, which the editor and delete code use.
        TableSorter ts	= new TableSorter(atm);
        table = new JTable(ts);
        // Cells of class String get this editor, so a single click on such a cell loads that row's
        // dossier.
        table.setDefaultEditor(String.class, new buttonEditor(table));
        ts.setTableHeader(table.getTableHeader());
        table.addKeyListener(this);
    }

	//~--- inner classes --------------------------------------------------------

	class buttonEditor extends DefaultCellEditor {
		/**
		 * This button is shown in place of the clicked cell while it is being edited.
		 */
		final JButton	   button = new JButton("Meer Info halen");
		final JTable	   table;

		//~--- constructors -------------------------------------------------------

		public buttonEditor(JTable table) {
			super(new JCheckBox());    // Unfortunately, the constructor
									   // expects a check box, combo box,
									   // or text field.
			this.table	   = table;
			editorComponent = button; // DefaultCellEditor
									   // uses this component

			setClickCountToStart(1);    // This is usually 1 or 2.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Editing is stopped first so the renderer is back before the load runs.
					fireEditingStopped();    // Make the renderer reappear.
					// Rows marked by a delete cannot be loaded again.
					if (table.getValueAt(table.getSelectedRow(),0).equals("VERWIJDERD")) {
						tx.setText("Dossier verwijderd");
						return;
					}
					button.setText("Meer info halen");
					gekozenPers.leeg();
					
					// Without db the row key is looked up in getLinkedList and the result is
					// passed to loaddata; with db zoekString is called only for its side effects
					// and the number in column 0 selects the dossier.
					if (gekozenPers.db == null) {
						gekozenPers.loaddata((String)gekozenPers.getLinkedList().get(zoekString()));
					} else {
						zoekString();
						// parseInt throws NumberFormatException if column 0 does not hold a
						// number.
						gekozenPers.dbClientIndex = Integer.parseInt((String) table.getValueAt(table.getSelectedRow(), 0));
						gekozenPers.loaddata();
					}
					tx.setText(gekozenPers.databuffer.toString());
				}
			});
		}

		//~--- methods ------------------------------------------------------------

		public Object getCellEditorValue() {
			// Returns the cell's existing value, so finishing an edit never changes the model.
			return table.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
		}

		//This method is called when a cell value is edited by the user.
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

			// The same button serves as editor for every cell.
			return (editorComponent);

		}

		/**
		 * Joins columns 1 to 4 of the selected row with " | ", stores the result in zoekStr and
		 * copies each value into the matching text field of gekozenPers.
		 */
		public String zoekString() {
			zoekStr = (String) table.getValueAt(table.getSelectedRow(), 1) + " | "
					  + (String) table.getValueAt(table.getSelectedRow(), 2) + " | "
					  + (String) table.getValueAt(table.getSelectedRow(), 3) + " | "
					  + (String) table.getValueAt(table.getSelectedRow(), 4);
			gekozenPers.naam.setText((String) table.getValueAt(table.getSelectedRow(), 1));
			gekozenPers.voornaam.setText((String) table.getValueAt(table.getSelectedRow(), 2));
			gekozenPers.geboortedatum.setText((String) table.getValueAt(table.getSelectedRow(), 3));
			gekozenPers.kenmerk.setText((String) table.getValueAt(table.getSelectedRow(), 4));
			return zoekStr;
		}
	}
}
