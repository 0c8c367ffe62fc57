/*
 * Holds meetmoment objects and renders them as one XHTML page that is shown in an XHtmlPanel.
 * toTabel and toDefaultTabel build the page the same way. header() writes a personal-data table
 * from the fields of sc.pers, one block is appended per meetmoment, and closing tags finish the
 * page. Inside a meetmoment, each lijst element becomes a table with one row per schaal, and each
 * String element becomes a paragraph. The two per-meetmoment renderers differ in how they lay out
 * the norm columns.
 */
package com.velrevo.cdljava;

import com.velrevo.util.XHtmlPanel;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * ArrayList is used raw, so elements are cast on read: every method below casts them to
 * meetmoment, and any other element type throws ClassCastException.
 */
public class Uitslag extends ArrayList {

	static final Logger logger = Logger.getLogger(Uitslag.class.getName());
	String tableShort = "\n<tr><td></td><td>Ruwe score</td>\n</tr>";
	String tableKlasse = "\n<tr><td></td><td>Ruwe score</td><td>Klasse</td>\n</tr>";
	/**
	 * Set once by the constructor; the header reads sc.pers and the table footers read
	 * sc.normGroep.
	 */
	scoren sc;

	public Uitslag(scoren sc) {
		this.sc = sc;

	}// Uitslag(scoren)

	/**
	 * Only the upper bound is checked: an i at or past the size yields an empty string instead of
	 * an exception.
	 */
	public String getDatum(int i) {
		if (i < this.size()) {
			meetmoment mm = (meetmoment) this.get(i);
			return mm.getDatum();
		}
		return "";
	}// getDatum

	/**
	 * Follows the same bounds rule as getDatum.
	 */
	public String getType(int i) {
		if (i < this.size()) {
			meetmoment mm = (meetmoment) this.get(i);
			return mm.getType();
		}
		return "";
	}// getType

	/**
	 * Writes one line per meetmoment, each ending in a newline; an empty list gives an empty
	 * string.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		meetmoment mm;
		for (int i = 0; i < this.size(); i++) {
			mm = (meetmoment) this.get(i);
			sb.append(mm.toString());
			sb.append('\n');
		}
		return sb.toString();
	}// toString

	/**
	 * Reads the person fields at call time, so the header shows the current list selections. It
	 * returns a buffer so callers can append it directly.
	 */
	StringBuffer header() {
		StringBuffer sb = new StringBuffer(1024);

		// The declared encoding is cp1252, not UTF-8.
		sb.append("<?xml version=\"1.0\" encoding=\"cp1252\"?>");
		sb.append(
				"<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><LINK HREF=\"cdljava.css\" REL=\"stylesheet\" TYPE=\"text/css\">  <title>Uitslag</title>");
		sb.append("<style type=\"all\">");
		sb.append("</style>");
		// This container div stays open here and is closed by the final append in toTabel and
		// toDefaultTabel.
		sb.append("</head><body><div class=\"container\"><h2>Uitslag</h2>");
		sb.append("\n<table class=\"personalia\">");
		sb.append("\n<tr><td>TestUitslag van:</td><td>");
		sb.append(sc.pers.name).append(' ').append(sc.pers.voornaam.getText());
		sb.append("</td><td>Geboortedatum:</td><td>");
		sb.append(sc.pers.geboortedatum.getText());

		sb.append("</td>\n</tr>\n<tr><td>Geslacht:</td><td>");
		sb.append(sc.pers.sexList.getSelectedItem());
		sb.append("</td><td>Huidige leeftijd:</td><td>");
		sb.append(sc.pers.age);

		sb.append("</td>\n</tr>\n<tr><td>Opleiding:</td><td>");
		sb.append(sc.pers.oplList.getSelectedItem());
		sb.append("</td><td>Normgroep:</td><td>").append(
				sc.pers.groepList.getSelectedItem());
		sb.append("\n</td>\n</tr>\n<tr><td>Kenmerk:</td><td>");
		sb.append(sc.pers.kenmerk.getText());

		sb.append("</td>\n</tr></table><br/>");
		return sb;
	}

	/**
	 * Each lijst is drawn as one table per norm position jj, and the header cells of each table
	 * come only from the first schaal's norm at that position.
	 */
	StringBuffer meetmomentToTable(int i) {
		StringBuffer sb = new StringBuffer(512);
		lijst l;
		meetmoment mm = (meetmoment) this.get(i);
		sb.append("<div class=\"meetmoment\"><p>Meetmoment: ");
		sb.append(mm.datum);
		sb.append(" testleeftijd: ");
		// The call comes before testleeftijd is read, so the value appended next is read after
		// anything the call does for mm.datum.
		sc.pers.berekenTestLeeftijd(mm.datum);
		sb.append(sc.pers.testleeftijd);
		sb.append("</p>\n");

		String s;
		norm n;
		Object o;
		schaal pp;
		// lijsten verwerken
		// een lijst per tabel, schalen in rijen

		for (int ii = 0; ii < mm.size(); ii++) {
			// A lijst becomes tables and a String becomes a paragraph without escaping; other
			// element types are skipped.
			o = mm.get(ii); // lijsten aflopen voor meetmoment
			if (o instanceof lijst) {
				l = (lijst) o;
				// An empty lijst writes nothing, not even its name.
				if (l.size() == 0)
					continue;
				if (logger.isDebugEnabled())
					logger.debug("toTabel lijst:" + l.naam + " size:"
							+ l.size());

				// Example: schalen with 2, 3 and 1 norms give aantalNormen 3, so three tables are
				// drawn for this lijst.
				int aantalNormen = 0;
				for (int j = 0; j < l.size(); j++) {
					if (aantalNormen < ((schaal) l.get(j)).size()) {
						aantalNormen = ((schaal) l.get(j)).size();
					}

				} // maximum aantal normen
				logger.debug("max aantalNormen: " + aantalNormen);
				// The jj == 0 test forces one pass, so a lijst whose schalen have no norms still
				// gets one table.
				for (int jj = 0; jj == 0 || jj < aantalNormen; jj++) {
					// s holds this table's footer text and is reset for each table.
					s = "";
					// tabelkoptekst met de lijst waar de schalen bij horen
					sb.append("<div class=\"lijstnaam\">");

					sb.append(l.naam);
					sb.append("</div>\n<table>");

					boolean klasseKolom = false;
					boolean profielKolom = false;
					for (int j = 0; j < l.size(); j++) {
						pp = (schaal) l.get(j);

						n = null;
						// A schaal with jj or fewer norms gets n null, so its row shows only the
						// name, the score and the missing count.
						if (jj < pp.size())
							n = (norm) pp.get(jj);

						if (j == 0) {
							// extra kolommen op basis van eerste schaal

							sb.append("\n<tr><td></td><td>Ruwe score</td>");
							if (n == null) {
								// geen norm?
								klasseKolom = false;
								profielKolom = false;
								s = "";
							} else {
								// klasse?
								if (n.klasse.equals("")) {
									klasseKolom = false;
									s = "";
								} else if (n.klasseIndex == -1) {
									sb.append("<td>Klasse</td>");
									klasseKolom = true;

									// klassen-legenda toevoegen
									if (sc.normGroep[n.groep] == null)
										s = "Normgroep: Algemeen";
									else
										s = "Normgroep: "
												+ sc.normGroep[n.groep];

								} else {
									klasseKolom = false;

								} // klasse of 7 hoeveelheden

								// A getal other than -1 adds a norm-name column and a profile
								// column, and sets the footer the same way.
								if (n.getal != -1) {
									// profiel
									sb.append("<td>");
									sb.append(Constants.getNorms(n.naam));
									sb.append("</td><td>profiel</td>");
									profielKolom = true;
									if (sc.normGroep[n.groep] == null)
										s = "Normgroep: Algemeen";
									else
										s = "Normgroep: "
												+ sc.normGroep[n.groep];

								}// profiel?

							}// norm?

							sb.append("</tr>");
						}// j==0

						sb.append("\n<tr><td>");
						sb.append(pp.naam);

						sb.append("</td><td>");
						sb.append(pp.score);

						// Each cell is opened by closing the previous one, so every branch starts
						// with </td><td>.
						if (klasseKolom) {
							sb.append("</td><td>");
							if (n != null)
								sb.append(n.klasse);
						}

						if (profielKolom) {
							sb.append("</td><td>");
							if (n != null) {
								sb.append(n.getal);
								sb.append("</td>");
								StringBuffer e = new StringBuffer();
								int d = 10;
								if ((n.naam == 4) || (n.naam == 5)
										|| (n.naam == 6))
									d = 100;

								// The bar has one '=' per step of d up to 30 * getal: getal 2 with
								// d 10 gives 6 characters, and with d 100 gives 1.
								for (int d1 = 0; d1 < (30 * n.getal); d1 = d1
										+ d)
									e.append('=');

								sb.append("<td id = \"profiel\">");
								sb.append(e);

							}
						}// profiel
						// Counts above 1 get the plural text, exactly 1 gets the singular, and 0
						// or less adds nothing.
						if (pp.missingvalue > 1) {
							sb.append("</td><td>");
							sb.append(pp.missingvalue);
							sb.append(" vragen overgeslagen");
						}
						if (pp.missingvalue == 1) {
							sb.append("</td><td>1 vraag overgeslagen");
						}

						// normkenmerk alleen bij debug
						if (logger.isDebugEnabled()) {
							if (n != null) {
								sb.append("</td><td>");
								sb.append(n.normkenmerk.toString());
							}// normkenmerk
						}// debug
						sb.append("</td></tr>");
					}// einde render schaal
					sb.append("</table>");
					sb.append("<div class=\"tableFooter\">");
					sb.append(s);
					sb.append("</div><br/>");
				}// max aantal normen
			}// instanceof lijst

			else if (o instanceof String)
				// tekst tussen tabellen
				sb
						.append("<p>")
						.append(o.toString())
						.append("</p>");

		}// meetmomenten
		sb.append("</div>");
		return sb;
	}

	

	/**
	 * Builds the full page and passes it to a new XHtmlPanel with cdljava.THIS as the first
	 * argument.
	 */
	public void toTabel() {
		StringBuffer sb = new StringBuffer(512);
		sb.append(header());

		for (int i = 0; i < this.size(); i++) {
			sb.append(meetmomentToTable(i));
		}

		sb.append("</div></body></html>");

		new XHtmlPanel(cdljava.THIS, null, sb.toString());
	}// toTabel

	/**
	 * Same page layout as toTabel, but each meetmoment goes through meetmomentToDefaultTabel.
	 */
	public void toDefaultTabel() {
		StringBuffer sb = new StringBuffer(512);
		sb.append(header());

		for (int i = 0; i < this.size(); i++) {
			sb.append(meetmomentToDefaultTabel(i));
		}

		sb.append("</div></body></html>");

		new XHtmlPanel(cdljava.THIS, null, sb.toString());
	}// toDefaultTabel

	/**
	 * Unlike meetmomentToTable, draws one table per lijst, even an empty one, and shows all norms
	 * of a schaal in one row. Each norm is tagged with the letter 'A' plus its groep, so groep 2
	 * gives 'C'.
	 */
	StringBuffer meetmomentToDefaultTabel(int i) {

		StringBuffer sb = new StringBuffer(512);
		lijst l;
		meetmoment mm = (meetmoment) this.get(i);
		sb.append("<div class=\"meetmoment\"><p>Meetmoment: ");
		sb.append(mm.datum);
		sb.append(" testleeftijd: ");
		sc.pers.berekenTestLeeftijd(mm.datum);
		sb.append(sc.pers.testleeftijd);
		sb.append("</p>\n");

		String s;
		norm n;
		Object o;
		schaal pp;
		// lijsten verwerken
		// een lijst per tabel, schalen in rijen

		for (int ii = 0; ii < mm.size(); ii++) {
			o = mm.get(ii); // lijsten aflopen voor meetmoment
			if (o instanceof lijst) {
				// s starts with the Normgroep label, and legend entries are appended to it as
				// letters are met.
				s = "Normgroep: ";
				l = (lijst) o;

				// tabelkoptekst met de lijst waar de schalen bij horen
				sb.append("<div class=\"lijstnaam\">");
				sb.append(l.naam);
				sb.append("</div>");
				sb.append("\n<table>");

				boolean klasseKolom = false;
				boolean klasseIndexKolom = false;
				boolean profielKolom = false;
				n = null;
				for (int j = 0; j < l.size(); j++) {
					pp = (schaal) l.get(j);

					if (j == 0) {
						// extra kolommen op basis van eerste schaal

						sb.append("\n<tr><td></td><td>Ruwe score</td>");
						// The column layout is chosen only from the first norm of the first
						// schaal.
						if (pp.size() == 0) {
							// geen norm?
							klasseKolom = false;
							profielKolom = false;
							s = "";
						} else {
							n = (norm) pp.get(0);
							// klasse?
							if (n.klasse.equals("")) {
								klasseKolom = false;
								klasseIndexKolom = false;
							} else {
								klasseKolom = true; // klasselabel
							}

							if (klasseKolom) {
								// A klasseIndex other than -1 switches the table to the seven
								// fixed category columns.
								if (n.klasseIndex != -1)

									klasseIndexKolom = true;

								if (sc.normGroep[n.groep] == null)
									s = s + "A =  Algemeen";
								else
									s = s + (char) ('A' + n.groep) + " = "
											+ sc.normGroep[n.groep];
							} else {
								klasseKolom = false;
								klasseIndexKolom = false;

							} // klasse of 7 hoeveelheden

							if (klasseIndexKolom == true)
								sb.append("\n<td>Zeer laag</td><td>Laag</td><td>Beneden gemiddeld</td><td>Gemiddeld</td><td>Boven gemiddeld</td><td>Hoog</td><td>Zeer hoog</td>\n</tr>");

							else {
								sb.append("<td>Klasse</td>");
							}

							// Profile columns are possible only outside the seven-column layout.
							if (klasseIndexKolom == false) {
								if (n.getal != -1) {
									// profiel
									sb.append("<td>");
									sb.append(Constants.getNorms(n.naam));
									sb.append("</td><td>profiel</td>");
									profielKolom = true;
									if (sc.normGroep[n.groep] == null)
										s = " Algemeen";
									else
										s = s + (char) ('A' + n.groep) + " = "
												+ sc.normGroep[n.groep];

								}// profiel?
							}
						}// norm?

						sb.append("</tr>");
					}// j==0

					sb.append("\n<tr><td>");
					sb.append(pp.naam);

					sb.append("</td><td>");

					sb.append(pp.score);

					// When neither flag is set, a row gets only its name and score, and no missing
					// count.
					if (klasseKolom || profielKolom) {

						if (klasseIndexKolom == true) {

							sb.append("</td>");
							// z has eight slots so that klasseIndex 1 to 7 index it directly; slot
							// 0 is never written because only positive indexes are kept. Example:
							// norms with groep 0 and 2 at klasseIndex 4 put "AC" in the fourth
							// category cell.
							String z[] = { "", "", "", "", "", "", "", "" };
							for (int e = 0; e < pp.size(); e++) {
								norm nn = (norm) pp.get(e);
								if (nn.klasseIndex > 0) {
									z[nn.klasseIndex] = z[nn.klasseIndex]
											+ (char) ('A' + nn.groep);

								}
								// A legend entry is added only when its letter is not yet found
								// anywhere in s.
								if (s.indexOf((char) ('A' + nn.groep)) < 0) {
									if (sc.normGroep[nn.groep] == null)
										s = s + "A =  Algemeen";
									else
										s = s + (char) ('A' + nn.groep) + " = "
												+ sc.normGroep[nn.groep];
								}
							}
							sb.append("<td>");
							sb.append(z[1]);
							sb.append("</td><td>");
							sb.append(z[2]);
							sb.append("</td><td>");
							sb.append(z[3]);
							sb.append("</td><td>");
							sb.append(z[4]);
							sb.append("</td><td>");
							sb.append(z[5]);
							sb.append("</td><td>");
							sb.append(z[6]);
							sb.append("</td><td>");
							sb.append(z[7]);

						} else

						{
							// All norms share one cell as letter, colon, klasse pairs, e.g. groep
							// 1 gives B followed by that norm's klasse.
							sb.append("</td><td>");
							for (int e = 0; e < pp.size(); e++) {
								norm nn = (norm) pp.get(e);
								sb.append((char) ('A' + nn.groep));

								sb.append(':');
								sb.append(nn.klasse);
								if (s.indexOf((char) ('A' + nn.groep)) < 0) {
									if (sc.normGroep[nn.groep] == null)
										s = s + "A = Algemeen";
									else
										s = s + (char) ('A' + nn.groep) + " = "
												+ sc.normGroep[nn.groep];
								}
							}
						}
						if (profielKolom) {
							sb.append("</td><td>");
							// The profile uses only the first norm of this schaal.
							n = pp.size() > 0 ? (norm) pp.get(0) : null;

							if (n != null) {
								sb.append(n.getal);
								sb.append("</td>");
								String e = "";
								// The bar length follows the same rule as in meetmomentToTable.
								int d = 10;
								if ((n.naam == 4) || (n.naam == 5)
										|| (n.naam == 6))
									d = 100;

								for (int d1 = 0; d1 < (30 * n.getal); d1 = d1
										+ d)
									e = e + "=";

								sb.append("<td id = \"profiel\">");
								sb.append(e);
							}

						}// profiel
						// Here any positive count, even 1, gets the plural text, and it is only
						// written when klasseKolom or profielKolom is true.
						if (pp.missingvalue > 0) {
							sb.append("</td><td>");
							sb.append(pp.missingvalue);
							sb.append(" vragen overgeslagen");
						}
					}
					sb.append("</td></tr>");
				}// einde render schaal

				// The footer text s accumulated across all rows of this lijst, so it lists every
				// group letter seen in the table.
				sb.append("</table>");
				sb.append("<div class=\"tableFooter\">");
				sb.append(s);
				sb.append("</div><br/>");
			}// instanceof
			else if (o instanceof String)
				// tekst tussen tabellen
				sb
						.append("<p>")
						.append(o.toString())
						.append("</p>");
		}// meetmomenten
		sb.append("</div>");

		return sb;
	}

}
