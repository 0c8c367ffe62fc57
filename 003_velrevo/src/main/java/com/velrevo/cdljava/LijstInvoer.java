/*
 * A Swing editor window for one questionnaire. It loads a leesLijst into a tree with these nodes,
 * in order: information, instruction, answer categories, questions, scales (each with key and
 * norms), then four trailing text sections. Selecting a node shows its text in a text area. When
 * the selection moves or the list is saved, the edited text is written back into the node, and
 * editing a count node grows or shrinks its children. Saving walks the tree in preorder into one
 * text block and writes it as a zip under cdljava.lijstpad, after backing up any existing file.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.aboutTester;
import com.velrevo.util.haalLijst;
import com.velrevo.util.splitPane;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

class LijstInvoer extends TesterFrame implements TreeSelectionListener {
	public static final Logger logger = Logger.getLogger(LijstInvoer.class.getName());
	static boolean isAlone = false;
	String versie = "LijstInvoer 1.0";
	/**
	 * Editor for the selected node's text; its isDirty flag marks unapplied edits, separate from
	 * the list-wide isDirty below.
	 */
	myTextArea scr = new myTextArea();
	String lijstnaam = "";
	/**
	 * Number of answer categories; saveLijst reads exactly this many children under the answers
	 * node, so it must match that node's child count.
	 */
	int aantalCat = 0;
	int aantalVragen = 0;
	int aantalSchalen = 0;
	/**
	 * Set by checkScr once any edit is applied to a node; saveLijst writes nothing while it is
	 * false.
	 */
	boolean isDirty = false;
	/**
	 * Set only by the Open menu path; when true, checkScr asks before applying an edit.
	 */
	boolean gelezenLijst = false;
	splitPane sPane;
	DefaultTreeModel treeModel;
	myNode top;
	/**
	 * Node whose text is shown in scr; null until the first selection, which makes checkScr accept
	 * without doing anything.
	 */
	myNode lastNode;
	JTree treeNode;
	Key key;
	leesLijst lijst;

	public LijstInvoer() {
		lijst = new leesLijst();
		init();
	}

	public LijstInvoer(leesLijst lst) {
		lijst = lst;
		// The loaded list keeps one more response entry than there are categories;
		// createLijstModel reads resp from index 1.
		aantalCat = lijst.numberResponses - 1;
		aantalVragen = lijst.aantalVragen;
		aantalSchalen = lijst.aantalSchalen;
		lijstnaam = lijst.lstnaam;
		init();
	}

	void delLijst() {
		haalLijst l = new haalLijst(this, cdljava.vragenlijsten);
		if (l.response) {
			if (utils
					.JaNee(this, "Vragenlijst " + l.lijst + " uit CDLJava verwijderen?", "Zeker weten?")) {

				// Stripping the "file:" prefix turns the list URL base into a plain file path.
				// Deleting an older .zip.bak first frees the name for the rename below.
				File f = new File(cdljava.lijstpad.replaceAll("file:", "") + l.lijst
						+ ".zip.bak");
				f.delete();
				logger.debug("lijst delete: " + f.toString());

				f = new File(cdljava.lijstpad.replaceAll("file:", "") + l.lijst + ".zip");
				f.renameTo(new File(cdljava.lijstpad.replaceAll("file:", "")
						+ l.lijst + ".zip.bak"));
				logger.debug("lijst rename: " + f.toString());
				// Deletion is a rename to .zip.bak plus removal from the in-memory list set, so
				// the last deleted version remains on disk.
				cdljava.vragenlijsten.remove(l.lijst);
			}
		}
	}

	/**
	 * Commands are the menu labels from init_menu; the prefix tests match "Open Lijst", "Bewaar
	 * Lijst" and "Verwijder Lijst".
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("About")) {
			new aboutTester(this, versie);
		} else if (e.getActionCommand().equals("Help")) {
			Constants.manual(this, Constants.Hlijstinv);
		} else if (e.getActionCommand().startsWith("Open")) {
			haalLijst l = new haalLijst(this, cdljava.vragenlijsten);
			if (l.response) {
				lijst = new leesLijst(l.lijst, cdljava.lijstpad);
				aantalCat = lijst.numberResponses - 1;
				aantalVragen = lijst.aantalVragen;
				aantalSchalen = lijst.aantalSchalen;
				lijstnaam = lijst.lstnaam;
				gelezenLijst = true;
				// init rebuilds the whole window and tree from the new lijst, so the old tree and
				// any unsaved edits are dropped.
				init();
			}
		} else if (e.getActionCommand().startsWith("Bewaar")) {
			if (scr.isDirty) {
				// Pending text in scr is only in the text area until checkScr copies it into the
				// node, so it must run before saveLijst reads the tree.
				checkScr();
			}
			saveLijst();
		} else if (e.getActionCommand().startsWith("Verwijder")) {
			delLijst();
		} else if (e.getActionCommand().equals("Nieuwe Lijst")) {
			lijst = new leesLijst();
			lijstnaam = "";
			aantalVragen = 0;
			aantalCat = 0;
			aantalSchalen = 0;
			init();
		} else if (e.getActionCommand().equals("Klaar")) {
			if (isDirty) {
				if (utils.JaNee(this, "Veranderingen bewaren?", "Tekst is veranderd")) {
					saveLijst();
					if (utils.JaNee(this,
							"<html>CDLJava herstarten om vragenlijst op te nemen?<br> "
									+ "(moet bij een nieuwe vragenlijstlijst)</html>",
							"Vragenlijst is veranderd")) {
						// Exits the whole program; the dispose below runs only when the user
						// declines.
						System.exit(0);
					}
				}
			}
			dispose();
		}
	}

	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_F1:
			Constants.manual(this, Constants.Hlijstinv);
			break;
		}
	}

	public void valueChanged(TreeSelectionEvent e) {

		// If the pending edit is rejected, the method returns before lastNode changes, so scr
		// keeps editing the previous node.
		if (!checkScr()) {
			treeNode.setSelectionRow(lastNode.getIndex(top));
			return;
		}
		lastNode = (myNode) e.getPath().getLastPathComponent();
		if (logger.isDebugEnabled())
			logger.debug("Tree single clicked row: " + lastNode.toString());
		scr.setText(lastNode.inhoud);
		sPane.setbladPane(scr);
	}

	JPanel Informatie() {
		// Needs lastNode to be set; it is null until a node has been selected.
		scr.setText(lastNode.inhoud);
		JPanel lp = new JPanel(new BorderLayout());
		lp.add(new JScrollPane(scr), BorderLayout.CENTER);
		return lp;
	}

	/**
	 * Appends children labelled s plus a one-based number for each index in [begin, eind); for
	 * example begin 4, eind 6 adds "Antwoord: 5" and "Antwoord: 6".
	 */
	void addNodes(myNode e, String s, int begin, int eind) {
		for (int i = begin; i < eind; i++) {
			logger.debug("checkScr Antwoorden added:" + i);
			treeModel.insertNodeInto(new myNode(s + (i + 1)), e, e.getChildCount());
		}
		treeModel.nodeChanged(e);
	}

	void backupLijst(URL url) {

		// Nothing to back up when the list file does not exist yet.
		if (!utils.fileExists(url))
			return;
		String fn = url.getPath();
		File f = new File(fn);
		try {
			int k = 1;
			fn += ".bak";
			// Backup names run .bak.0, .bak.1, and so on; if .bak.0 and .bak.1 exist, the loop
			// stops at .bak.2.
			File backup = new File(fn + "." + 0);
			// first free .bak.N name
			while (backup.exists()) {
				backup = new File(fn + "." + (k++));
			}
			if (!f.renameTo(backup)) {
				// When the rename fails, the file's contents are written into the backup zip
				// instead.
				utils.writeZip(utils.readFile(url), backup.toString(), url.getFile());
			}
			logger.debug("Renamed: " + backup.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	boolean checkCat() {
		if (aantalCat < 0 || aantalCat > 9) {
			utils.warn(this, "Het aantal antwoorden is een getal 0-9", "");
			return false;
		}
		return true;
	}

	boolean checkItems() {
		if (aantalVragen < 0 || aantalVragen > 600) {
			utils.warn(this, "Het aantal vragen is een getal 0-600", "");
			return false;
		}
		return true;
	}

	boolean checkLijst() {
		// An empty name is rejected without a warning.
		if (lijstnaam.length() == 0)
			return false;
		try {
			URL url = new URL(cdljava.lijstpad + "/"
					+ lijstnaam.trim() + ".zip");
			URL url2 = new URL(cdljava.lijstpad + "/"
					+ lijstnaam.trim() + ".lijst");
			// A name is taken if either a .zip or a .lijst file of that name exists in the list
			// folder.
			if (utils.fileExists(url) || utils.fileExists(url2)) {
				utils.warn(this, "<html>Vragenlijst " + lijstnaam.trim()
						+ " bestaat al<br> kies eventueel een andere lijstnaam</html>", "");
				return false;
			}

		} catch (Exception e) {
			utils.warn(this, "<html>Vragenlijst " + lijstnaam.trim()
					+ " fout<br> kies een andere lijstnaam</html>", "");
			logger.error(e.getMessage());
			return false;
		}
		return true;
	}

	boolean checkSchalen() {
		if (aantalSchalen < 0) {
			utils.warn(this, "Het aantal schalen is een getal >0", "");
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when a count node gets an invalid or non-numeric value; then the node and
	 * count keep their old values and scr stays dirty.
	 */
	boolean checkScr() {
		if (lastNode == null)
			return true;
		if (scr.isDirty) {
			if (gelezenLijst
					&& !utils.JaNee(this, "Veranderingen bewaren?", "Tekst is veranderd")) {
				// Declining leaves the node unchanged and returns before scr.isDirty is cleared.
				return true;
			}
			isDirty = true;
			if (lastNode.type.equals("Vragenlijst")) {
				// The first line of the text becomes the list name with spaces turned into
				// underscores; checkLijst is called here for its warning about an existing name.
				lijstnaam = scr.getText().trim().split("\n")[0].trim();
				lijstnaam = lijstnaam.replaceAll(" ", "_");
				checkLijst();
				lastNode.inhoud = lijstnaam;
				lastNode.naam = lijstnaam;
			} else if (lastNode.type.equals("Antwoorden")) {
				try {
					int k = aantalCat;
					// Only the first line is parsed. A value that is not a number throws and is
					// caught below. Values below 0 or above 9 are rejected and the previous count
					// is restored.
					aantalCat = Integer.parseInt(scr.getText().trim().split("\n")[0]);
					if (!checkCat()) {
						aantalCat = k;
						return false;
					}
					lastNode.inhoud = "" + aantalCat;
					// Changing from 4 to 6 adds two answer nodes; changing from 6 to 3 removes the
					// last three; an unchanged count removes none.
					if (k < aantalCat) {
						addNodes(lastNode, "Antwoord: ", k, aantalCat);
					} else {
						removeNodes(lastNode, k - aantalCat);
					}
				} catch (Exception e) {
					utils.warn(this, "Het aantal antwoorden is een getal >=0", "");
					return false;
				}
			} else if (lastNode.type.equals("Schalen")) {
				try {
					// The old count here is the number of scale children present, not
					// aantalSchalen.
					int k = lastNode.getChildCount();
					// The count and node text are updated before checkSchalen runs; a negative
					// value is rejected and the previous count restored.
					aantalSchalen = Integer.parseInt(scr.getText().trim().split("\n")[0]);
					lastNode.inhoud = aantalSchalen + "";
					if (!checkSchalen()) {
						aantalSchalen = k;
						lastNode.inhoud = k + "";
						return false;
					}

					// Only scale nodes beyond the ones present are added; a lower count removes
					// the last ones.
					for (int i = k; i < aantalSchalen; i++) {
						myNode tm = new myNode("Schaal: " + (i + 1), (i + 1) + "");
						treeModel.insertNodeInto(tm, lastNode, lastNode.getChildCount());
						tm.add(new myNode("Sleutel"));
						tm.add(new myNode("Normen"));
					}
					// When the count grew, k minus aantalSchalen is negative and removeNodes
					// removes nothing.
					removeNodes(lastNode, k - aantalSchalen);
				} catch (Exception e) {
					utils.warn(this, "Het aantal schalen is een getal >= 0", "");
					return false;
				}
			} else if (lastNode.type.equals("Vragen")) {
				try {
					int k = aantalVragen;
					// Only the first line is parsed; a non-numeric value throws and is caught
					// below, leaving aantalVragen at its old value.
					aantalVragen = Integer.parseInt(scr.getText().trim().split("\n")[0]);
					lastNode.inhoud = aantalVragen + "";
					if (!checkItems()) {
						aantalVragen = k;
						lastNode.inhoud = k + "";
						return false;
					}
					// Only question nodes beyond the old count are added; lowering the count
					// removes the last ones.
					for (int i = k; i < aantalVragen; i++) {
						myNode tm = new myNode("Vraag: " + (i + 1), (i + 1) + "");
						treeModel.insertNodeInto(tm, lastNode, lastNode.getChildCount());
					}
					removeNodes(lastNode, k - aantalVragen);

				} catch (Exception e) {
					utils.warn(this, "Het aantal vragen is een getal >= 0", "");
					return false;
				}

			} else

				lastNode.inhoud = scr.getText().trim();

		}
		if (logger.isDebugEnabled())
			logger.debug("checkScr van : " + lastNode.toString() + " " + lastNode.inhoud);
		scr.isDirty = false;
		validate();
		return true;
	}

	void init() {
		// Called from the constructors and from Open and New, so it first clears the content pane
		// and then recreates the menu bar, tree, split pane and listeners.
		noexit = true;
		getContentPane().removeAll();
		statusRegel
				.setText("<html><Small>De toets " + "F1" + " geeft Help!</html>");

		init_menu();
		setTitle("Vragenlijst Editor");
		setResizable(true);
		createLijstModel();
		// The key listener is attached to each pane so F1 works wherever focus is.
		treeNode.addTreeSelectionListener(this);
		scr.addKeyListener(this);
		JPanel lp = new JPanel();
		lp.addKeyListener(this);
		treeNode.addKeyListener(this);
		sPane = new splitPane(treeNode, lp);
		sPane.gettreePane().addKeyListener(this);
		sPane.getbladPane().addKeyListener(this);
		sPane.getPane().setPreferredSize(getContentPane().getSize());
		sPane.getPane().addKeyListener(this);
		getContentPane().add(sPane.getPane(), BorderLayout.CENTER);
		getContentPane().add(statusRegel, BorderLayout.SOUTH);
		// Expands row 0 so the top node's sections are visible.
		treeNode.expandPath(treeNode.getPathForRow(0));
		setSize(640, 480);
		validate();
		bepaalMidden();
		setVisible(true);
	}

	void init_menu() {

		JMenuBar mb = new JMenuBar();
		this.setJMenuBar(mb);

		JMenu m = new JMenu("Bestand");
		mb.add(m);

		JMenuItem mi = new JMenuItem("Nieuwe Lijst");
		mi.addActionListener(this);
		m.add(mi);

		mi = new JMenuItem("Open Lijst");
		mi.addActionListener(this);
		m.add(mi);

		mi = new JMenuItem("Bewaar Lijst");
		mi.addActionListener(this);
		m.add(mi);
		m.addSeparator();

		mi = new JMenuItem("Verwijder Lijst");
		mi.addActionListener(this);
		m.add(mi);
		m.addSeparator();

		mi = new JMenuItem("Klaar");
		mi.addActionListener(this);
		m.add(mi);

		m = new JMenu("Help");
		mb.add(m);

		mi = new JMenuItem("Help");
		mi.addActionListener(this);
		m.add(mi);
		m.addSeparator();

		mi = new JMenuItem("About");
		mi.addActionListener(this);
		m.add(mi);
	}

	void removeNodes(myNode n, int k) {
		// Removes the last k children through the model so the tree view updates; a k of zero or
		// less removes nothing.
		for (int i = 0; i < k; i++) {
			logger.debug("checkScr Antwoorden removed:" + n.toString());
			treeModel.removeNodeFromParent((DefaultMutableTreeNode) n.getLastChild());
		}
		treeModel.nodeChanged(n);
		treeNode.scrollPathToVisible(new TreePath(n.getPath()));

	}

	boolean saveLijst() {

		if (!isDirty) {
			logger.debug("NOTHING saved: ");
			return false;
		}
		StringBuffer data = new StringBuffer();
		myNode node;

		// The order written depends on the fixed order set by createLijstModel: top, Informatie,
		// Instructie, Antwoorden, then the answer nodes, and so on. This first pass skips the top
		// node and Informatie so that the instruction text is written first, ended by "~".
		Enumeration en = top.preorderEnumeration();
		en.nextElement();
		en.nextElement();
		node = (myNode) en.nextElement();
		data.append(node.inhoud);
		data.append("\n~\n");

		// A second pass from the start fetches Informatie, ended by "#", and then continues past
		// Instructie and Antwoorden.
		en = top.preorderEnumeration();
		en.nextElement();
		node = (myNode) en.nextElement();
		data.append(node.inhoud);
		data.append("\n#\n");

		en.nextElement(); // instructie
		en.nextElement(); // cat
		data.append(aantalCat + "\n");

		// The walk is in step only if the count fields match the child counts, because each loop
		// takes exactly that many nodes in preorder.
		for (int i = 0; i < aantalCat; i++) {
			node = (myNode) en.nextElement();
			data.append(node.inhoud);
			data.append("\n");
		}
		en.nextElement(); // item

		for (int i = 0; i < aantalVragen; i++) {
			// Each question is written as "#n" on its own line, with n starting at 1, followed by
			// its text.
			data.append("#");
			data.append(i + 1);
			data.append("\n");
			node = (myNode) en.nextElement();
			data.append(node.inhoud);
			data.append("\n");
		}
		data.append("~\n\nscoring\n#\n");

		node = (myNode) en.nextElement(); // scoring

		myNode nb;
		// In preorder each scale node is followed by its Sleutel and Normen children, so each
		// scale takes three nodes, each trimmed.
		for (int i = 0; i < aantalSchalen; i++) {
			nb = (myNode) en.nextElement();
			data.append(nb.inhoud.trim());
			data.append("\n");
			nb = (myNode) en.nextElement();
			data.append(nb.inhoud.trim());
			data.append("\n");
			nb = (myNode) en.nextElement();
			data.append(nb.inhoud.trim());
			data.append("\n#\n");
		}
		data.append("~\n");

		// These four nodes are the report, program module, form and psychometrics sections added
		// last by createLijstModel.
		nb = (myNode) en.nextElement();
		data.append(nb.inhoud);
		data.append("\n~\n");
		nb = (myNode) en.nextElement();
		data.append(nb.inhoud);
		data.append("\n~\n");
		nb = (myNode) en.nextElement();
		data.append(nb.inhoud);
		data.append("\n~\n");
		nb = (myNode) en.nextElement();
		data.append(nb.inhoud);
		data.append("\n~\n");
		URL url;
		try {
			url = new URL(cdljava.lijstpad + "/"
					+ lijstnaam.trim() + ".zip");
			if (utils.fileExists(url)) {
				if (!utils.JaNee(this, "Oude vragenlijst overschrijven?",
						"Lijst bestaat al")) {
					logger.debug("NOT saved: " + url.toString());
					return false;
				}
			}

			// The existing zip is moved to a numbered backup before the new one is written under
			// the same name.
			backupLijst(url);
			utils.writeZip(data, url.getPath(), lijstnaam.trim());
			isDirty = false;
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			return false;
		}

		logger.debug("saved: " + url.toString());
		return true;
	}

	private void createLijstModel() {
		myNode node;
		myNode schaalNode;
		// Key is built from lijst and supplies the scoring keys and norms for each scale below.
		key = new Key(lijst);
		int k;
		if (lijstnaam.length() == 0) {
			top = new myNode("Vragenlijst");
		} else {
			top = new myNode(lijstnaam);
		}
		treeModel = new DefaultTreeModel(top);
		treeNode = new JTree(treeModel);
		treeNode.getSelectionModel()
				.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		top.add(new myNode("Informatie", lijst.info));
		top.add(new myNode("Instructie", lijst.element[0]));
		node = new myNode("Antwoorden", aantalCat + "");
		top.add(node);
		for (int i = 0; i < aantalCat; i++) {
			node.add(new myNode("Antwoord: " + (i + 1), lijst.resp[i + 1]));
		}
		node = new myNode("Vragen", lijst.aantalVragen + "");
		top.add(node);

		for (k = 0; k < aantalVragen; k++) {
			// Keeps the question text after its first newline; with no newline, indexOf returns -1
			// and the whole text is kept.
			node.add(new myNode("Vraag: " + (k + 1), lijst.vragen[k].substring(lijst.vragen[k]
					.indexOf('\n') + 1)));
		}
		node = new myNode("Schalen", lijst.aantalSchalen + "");
		top.add(node);

		for (k = 0; k < aantalSchalen; k++) {
			if (lijst.schalen != null) {
				schaalNode = new myNode("Schaal " + (k + 1) + " " + lijst.schalen[k], lijst.schalen[k]);
			} else {
				schaalNode = new myNode("Schaal " + k);
			}
			node.add(schaalNode);
			// An empty scoring section gives empty key and norm nodes; otherwise each scale k
			// takes scoringAll[k] and normen[k].
			if (lijst.element[2].length() == 0) {
				schaalNode.add(new myNode("Sleutel"));
				schaalNode.add(new myNode("Normen"));
			} else {
				schaalNode.add(new myNode("Sleutel", key.scoringAll[k]));
				schaalNode.add(new myNode("Normen", key.normen[k]));
			}
		}
		// These four sections must stay last and in this order, because saveLijst reads them by
		// position.
		top.add(new myNode("Rapportgenerator", lijst.element[3]));
		top.add(new myNode("Programmamodule", lijst.element[4]));
		top.add(new myNode("Formulieropdrachten", lijst.element[5]));
		top.add(new myNode("Psychometrie", lijst.element[6]));
		validate();
	}

}
