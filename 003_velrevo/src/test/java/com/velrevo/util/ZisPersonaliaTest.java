/*
 * Drives the ZIS personalia lookup against a local ZisServer that knows one patient, using a
 * file-mode ndPersonalia on a fresh data folder for each test. startZis starts the server on free
 * ports and writes properties/zis.properties at the class-path root with its addresses and
 * account. stopZis stops the server, and sluit disposes every window after each test. The tests
 * fill and submit the ZisPersonalia form through zoekOp, dismiss the message dialogs that follow
 * with klikWeg, and poll conditions with wacht. They then check the hits label, the dossier files
 * or a database row.
 */
package com.velrevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.umcg.zouga.patient.PatientFactoryService;
import zisserver.ZisServer;

/** Bestand > ZIS-personalia against the ZIS stand-in, in file mode, as cdljava joins ndPersonalia and ZisPersonalia. */
public class ZisPersonaliaTest {
	/**
	 * One server for the whole class, started before the first test and stopped after the last.
	 */
	static ZisServer zis;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The dossier folder of the current test's data folder, set by personalia(File). Assertions
	 * count and read the files in it.
	 */
	File dossierMap;

	/** the stand-in on free ports, and /properties/zis.properties (in test-classes) pointing at it */
	@BeforeClass
	public static void startZis() throws Exception {
		// Set before any form is made, so Dutch formats such as the birth date 03-04-1985 apply.
		Locale.setDefault(new Locale("nl", "NL")); // as cdljava sets it
		File map = Files.createTempDirectory("zis").toFile();
		File tabel = new File(map, "patienten.txt");
		// One semicolon-separated patient record. The tests expect it to give number 7654320,
		// surname "de Vries", first name Anna, and "Vrouw" on the form (sexe 2 in the database).
		Files.write(tabel.toPath(), "7654320;de Vries;Anna;V;03-04-1985\n".getBytes(StandardCharsets.UTF_8));
		Properties p = new Properties();
		// Port 0 lets the system pick free ports. port() and loginPort() below report the ones
		// actually bound.
		p.setProperty("port", "0");
		p.setProperty("loginPort", "0");
		// The account matches ZIS_ID and ZIS_PASSWORD written below.
		// foutWachtwoordEnOnbekendNummer uses "fout" as the password to get a refusal.
		p.setProperty("account", "ziszorg:zisgeheim");
		p.setProperty("patienten", tabel.getPath());
		zis = new ZisServer(p);
		Properties z = new Properties();
		z.setProperty("PATIENTFACTORYSERVICE_WSDL_LOCATION", "http://127.0.0.1:" + zis.port() + "/zis/PatientFactoryService?wsdl");
		z.setProperty("ZisUrl", "http://127.0.0.1:" + zis.loginPort() + "/zis/login?");
		z.setProperty("ZisLogout", "http://127.0.0.1:" + zis.loginPort() + "/zis/logout");
		z.setProperty("ZIS_ID", "ziszorg");
		z.setProperty("ZIS_PASSWORD", "zisgeheim");
		// Written into the directory that is the class-path root, so a later
		// getResource("/properties/zis.properties") finds these settings. Any earlier file there
		// is overwritten.
		File props = new File(new File(ZisPersonaliaTest.class.getResource("/").toURI()), "properties/zis.properties");
		props.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(props);
		z.store(out, "ZIS stand-in of ZisPersonaliaTest");
		out.close();
	}

	@AfterClass
	public static void stopZis() throws Exception {
		zis.stop();
	}

	@After
	public void sluit() throws Exception {
		// Runs on the event thread. Without it, a dialog left showing by one test could be found
		// by klikWeg in the next.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test(timeout = 60000)
	public void nieuwDossierViaZis() throws Exception {
		ndPersonalia pers = personalia();
		zoekOp(pers, "zisgeheim", "7654320");
		// Both conditions are checked, because the label alone could be set before the form is
		// showing again.
		wacht(() -> pers.isShowing() && "New via Zis".equals(pers.hitsLabel.getText()));
		assertEquals("de Vries|Anna|03-04-1985|7654320|Vrouw", pers.naam.getText() + "|" + pers.voornaam.getText() + "|"
				+ pers.geboortedatum.getText() + "|" + pers.kenmerk.getText() + "|" + pers.sexList.getSelectedItem());
		SwingUtilities.invokeLater(pers.klaar::doClick);
		wacht(() -> dossierMap.listFiles().length == 1);
		// Checks the fragment of the saved personalia line that holds the birth date, the number
		// and the first name.
		assertTrue(inhoud(dossierMap.listFiles()[0]).contains(": 1: 0: 0: 03-04-1985: 7654320: Anna: :"));
	}

	/** the one dossier with the number is updated; of two, the one the user picks, not the first hit */
	@Test(timeout = 60000)
	public void tweedeOpvragingWerktDossierBij() throws Exception {
		ndPersonalia pers = personalia();
		File a = dossier(pers, "Vries");
		zoekOp(pers, "zisgeheim", "7654320");
		// The first lookup finds the one dossier with the number. The message titled "Pati..." is
		// dismissed before the form returns.
		klikWeg("Pati");
		wacht(() -> pers.isShowing() && "Updated via Zis".equals(pers.hitsLabel.getText()));
		SwingUtilities.invokeLater(pers.klaar::doClick);
		wacht(() -> inhoud(a).startsWith(":personalia: de Vries:"));
		assertEquals(1, dossierMap.listFiles().length);
		// The index keys read "naam | voornaam | geboortedatum | kenmerk". After the update there
		// is still only one key, now carrying the ZIS data.
		assertEquals("[de Vries | Anna | 03-04-1985 | 7654320]", pers.getLinkedList().keySet().toString());

		// A second dossier with the same number. The lookup message must now say the number occurs
		// more than once ("meermaals").
		File b = dossier(pers, "Vriesje");
		String aVoor = inhoud(a);
		zoekOp(pers, "zisgeheim", "7654320");
		assertTrue(klikWeg("Pati").contains("meermaals"));
		wacht(pers::isShowing);
		// Selects the hit whose mapped file name is b's. The loop starts at index 1, so entry 0 is
		// never chosen. The form is then hidden, and the test waits for it to show again with
		// "Updated via Zis".
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 1; i < pers.hits.getItemCount(); i++) {
				if (b.getName().equals(pers.getLinkedList().get(pers.hits.getItemAt(i)))) pers.hits.setSelectedIndex(i);
			}
			pers.setVisible(false);
		});
		wacht(() -> pers.isShowing() && "Updated via Zis".equals(pers.hitsLabel.getText()));
		SwingUtilities.invokeLater(pers.klaar::doClick);
		wacht(() -> inhoud(b).startsWith(":personalia: de Vries:"));
		// The first dossier is unchanged; only the chosen one is updated.
		assertEquals(aVoor, inhoud(a));
		assertEquals(2, dossierMap.listFiles().length);
	}

	@Test(timeout = 60000)
	public void foutWachtwoordEnOnbekendNummer() throws Exception {
		ndPersonalia pers = personalia();
		// A wrong password gives a login refusal and then a "Geen pati..." message. The unknown
		// number 2345676 gives a Zisfout naming it. Neither case writes a dossier.
		zoekOp(pers, "fout", "7654320");
		assertTrue(klikWeg("Geen Zis inlog-toestemming").contains("Controleer de inloggegevens"));
		klikWeg("Geen pati");
		zoekOp(pers, "zisgeheim", "2345676");
		assertTrue(klikWeg("Zisfout").contains("2345676 is niet bekend"));
		klikWeg("Geen pati");
		assertEquals(0, dossierMap.listFiles().length);
	}

	/** bestand2db asks one ZisPersonalia for number after number: an unknown number must not keep the patient before it */
	@Test(timeout = 60000)
	public void onbekendNummerNaBekend() throws Exception {
		// Uses ZisPersonalia directly, the way bestand2db does. haalCookie logs in once, and
		// getZis is then called for each number in turn.
		ZisPersonalia z = new ZisPersonalia(personalia());
		z.zisId.setText("ziszorg");
		z.zisPw.setText("zisgeheim");
		assertTrue(z.haalCookie());
		z.getZis("7654320");
		assertEquals("de Vries", z.getAchternaam());
		// getZis runs on its own thread, so this thread can find and dismiss the Zisfout message
		// with klikWeg while the call is still running.
		Thread t = new Thread(() -> z.getZis("2345676"));
		t.start();
		klikWeg("Zisfout");
		t.join();
		// After the failed lookup the surname is empty rather than still "de Vries".
		assertEquals("", z.getAchternaam());
	}

	/** bestand2db in a copy of the install folder with jars/zis.jar: the dossier goes to the database with its ZIS data */
	@Test(timeout = 120000)
	public void bestand2dbVerversVanuitZis() throws Exception {
		File inst = tmp.newFolder("cdljava");
		// Each source is located through the class path, and its whole parent folder (properties/
		// or pics/) is copied file by file into the new install folder.
		for (String bron : new String[] {"/properties/check.properties", "/pics/471.gif"}) { // from the install folder on the class path
			File map = new File(ZisPersonaliaTest.class.getResource(bron).toURI()).getParentFile();
			new File(inst, map.getName()).mkdir();
			for (File f : map.listFiles()) Files.copy(f.toPath(), new File(inst, map.getName() + "/" + f.getName()).toPath());
		}
		Properties check = new Properties();
		check.load(Files.newInputStream(new File(inst, "properties/check.properties").toPath()));
		// Switches the copy to database mode, which bestand2db needs to write the dossier into the
		// database.
		check.setProperty("dataOpslag", "database");
		check.store(new FileOutputStream(new File(inst, "properties/check.properties")), null);
		Files.copy(new File(ZisPersonaliaTest.class.getResource("/properties/zis.properties").toURI()).toPath(),
				new File(inst, "properties/zis.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(inst, "jars").mkdir();
		Files.copy(Paths.get(PatientFactoryService.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				new File(inst, "jars/zis.jar").toPath());
		// A file-mode dossier in the copy's cdldata, for bestand2db to move to the database and
		// refresh from ZIS.
		dossier(personalia(new File(inst, "cdldata")), "Vries");

		// The working directory is the copy, and the copy comes first on the class path, so its
		// properties are found before those of the test classes.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=nl", "-Duser.country=NL",
				"-cp", inst + File.pathSeparator + System.getProperty("java.class.path"), "com.velrevo.util.bestand2db")
				.directory(inst).inheritIO().start();
		try {
			// The log file's appearance is taken as the sign that bestand2db has run. The finally
			// block destroys the process even when the wait is cut off by the test timeout.
			wacht(new File(inst, "bestand2db.log")::exists);
		} finally {
			p.destroy();
		}
		new DbSql();
		// The database holds the birth date as 1985-04-03 and the sex as 2, filled in from the ZIS
		// record.
		assertEquals("[[de Vries, Anna, 1985-04-03, 2, 7654320]]",
				DbSql.doSQL("SELECT naam, voornaam, geboortedatum, sexe, kenmerk FROM clients").toString());
	}

	/** file-mode personalia on a data folder that was indexed before (as on a second start) */
	ndPersonalia personalia() throws Exception {
		return personalia(tmp.newFolder("cdldata"));
	}

	ndPersonalia personalia(File data) throws Exception {
		data.mkdirs();
		dossierMap = new File(data, "dossier");
		dossierMap.mkdir();
		// An empty index file makes the data folder look already indexed, as on a second start.
		utils.writeObject(new LinkedHashMap<String, String>(), new URL("file:" + data + "/linkedlist"));
		ndPersonalia[] pers = new ndPersonalia[1];
		// Built on the event thread. The one-element array carries the form out of the lambda.
		SwingUtilities.invokeAndWait(() -> pers[0] = new ndPersonalia(new TesterFrame(), true, "file:" + data, null, true));
		return pers[0];
	}

	/** a dossier with this name and the patient number, made on the form without the Uniek check */
	File dossier(ndPersonalia pers, String naam) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			pers.leeg();
			pers.naam.setText(naam);
			pers.kenmerk.setText("7654320");
			// With the Uniek check off, a second dossier with the same number can be saved. The
			// check is switched back on afterwards.
			pers.kenmerkUniek.setSelected(false);
			pers.saveClient();
			pers.kenmerkUniek.setSelected(true);
		});
		// saveClient sets datafile to the new dossier's file name.
		return new File(dossierMap, pers.datafile);
	}

	/** what cdljava's Bestand > ZIS-personalia does, then the user's entries and Enter */
	static void zoekOp(ndPersonalia pers, String pw, String patnr) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			pers.leeg();
			pers.nextframe = null;
			ZisPersonalia z = new ZisPersonalia(pers);
			z.setVisible(true);
			z.zisId.setText("ziszorg");
			z.zisPw.setText(pw);
			z.patnummer.setText(patnr);
			// end() does what Enter does on the filled form.
			z.end();
		});
	}

	/** clicks OK on the message whose title starts so, and gives its text */
	static String klikWeg(String titel) throws Exception {
		JDialog[] d = new JDialog[1];
		// Keeps the last matching dialog in the window list; the wait ends once any is found.
		wacht(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith(titel)) d[0] = (JDialog) w;
			}
			return d[0] != null;
		});
		// Takes the first JOptionPane in the dialog, then the first JButton inside it, which the
		// test treats as OK.
		JOptionPane op = (JOptionPane) zoek(d[0], JOptionPane.class);
		SwingUtilities.invokeAndWait(((JButton) zoek(op, JButton.class))::doClick);
		return String.valueOf(op.getMessage());
	}

	static Component zoek(Container c, Class<?> soort) {
		for (Component k : c.getComponents()) {
			if (soort.isInstance(k)) return k;
			// Searches depth-first and returns the first match. A subtree with a match is searched
			// a second time to return it.
			if (k instanceof Container && zoek((Container) k, soort) != null) return zoek((Container) k, soort);
		}
		return null;
	}

	/**
	 * Polls every 50 ms with no limit of its own; only the test's timeout ends a wait that never
	 * comes true.
	 */
	static void wacht(Callable<Boolean> klaar) throws Exception {
		while (!klaar.call()) Thread.sleep(50);
	}

	static String inhoud(File f) throws Exception {
		// Reads the file as UTF-8, so an accented name compares as one character.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
