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
import java.util.Arrays;
import java.util.LinkedHashMap;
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

import zisserver.ZisServer;

/** Bestand > ZIS-personalia against the ZIS stand-in, in file mode, as cdljava joins ndPersonalia and ZisPersonalia. */
public class ZisPersonaliaTest {
	static ZisServer zis;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dossierMap;

	/** the stand-in on free ports, and /properties/zis.properties (in test-classes) pointing at it */
	@BeforeClass
	public static void startZis() throws Exception {
		File map = Files.createTempDirectory("zis").toFile();
		File tabel = new File(map, "patienten.txt");
		Files.write(tabel.toPath(), "7654320;de Vries;Anna;V;03-04-1985\n".getBytes(StandardCharsets.UTF_8));
		Properties p = new Properties();
		p.setProperty("port", "0");
		p.setProperty("loginPort", "0");
		p.setProperty("account", "ziszorg:zisgeheim");
		p.setProperty("patienten", tabel.getPath());
		zis = new ZisServer(p);
		Properties z = new Properties();
		z.setProperty("PATIENTFACTORYSERVICE_WSDL_LOCATION", "http://127.0.0.1:" + zis.port() + "/zis/PatientFactoryService?wsdl");
		z.setProperty("ZisUrl", "http://127.0.0.1:" + zis.loginPort() + "/zis/login?");
		z.setProperty("ZisLogout", "http://127.0.0.1:" + zis.loginPort() + "/zis/logout");
		z.setProperty("ZIS_ID", "ziszorg");
		z.setProperty("ZIS_PASSWORD", "zisgeheim");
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
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test(timeout = 60000)
	public void nieuwDossierViaZis() throws Exception {
		ndPersonalia pers = personalia();
		zoekOp(pers, "zisgeheim", "7654320");
		wacht(() -> pers.isShowing() && "New via Zis".equals(pers.hitsLabel.getText()));
		assertEquals("de Vries|Anna|03-04-1985|7654320|Vrouw", pers.naam.getText() + "|" + pers.voornaam.getText() + "|"
				+ pers.geboortedatum.getText() + "|" + pers.kenmerk.getText() + "|" + pers.sexList.getSelectedItem());
		SwingUtilities.invokeLater(pers.klaar::doClick);
		wacht(() -> dossierMap.listFiles().length == 1);
		assertTrue(inhoud(dossierMap.listFiles()[0]).contains(": 1: 0: 0: 03-04-1985: 7654320: Anna: :"));
	}

	/** the one dossier with the number is updated; of two, the one the user picks, not the first hit */
	@Test(timeout = 60000)
	public void tweedeOpvragingWerktDossierBij() throws Exception {
		ndPersonalia pers = personalia();
		File a = dossier(pers, "Vries");
		zoekOp(pers, "zisgeheim", "7654320");
		klikWeg("Pati");
		wacht(() -> pers.isShowing() && "Updated via Zis".equals(pers.hitsLabel.getText()));
		SwingUtilities.invokeLater(pers.klaar::doClick);
		wacht(() -> inhoud(a).startsWith(":personalia: de Vries:"));
		assertEquals(1, dossierMap.listFiles().length);

		File b = dossier(pers, "Vriesje");
		String aVoor = inhoud(a);
		zoekOp(pers, "zisgeheim", "7654320");
		assertTrue(klikWeg("Pati").contains("meermaals"));
		wacht(pers::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 1; i < pers.hits.getItemCount(); i++) {
				if (b.getName().equals(pers.getLinkedList().get(pers.hits.getItemAt(i)))) pers.hits.setSelectedIndex(i);
			}
			pers.setVisible(false);
		});
		wacht(() -> pers.isShowing() && "Updated via Zis".equals(pers.hitsLabel.getText()));
		SwingUtilities.invokeLater(pers.klaar::doClick);
		wacht(() -> inhoud(b).startsWith(":personalia: de Vries:"));
		assertEquals(aVoor, inhoud(a));
		assertEquals(2, dossierMap.listFiles().length);
	}

	@Test(timeout = 60000)
	public void foutWachtwoordEnOnbekendNummer() throws Exception {
		ndPersonalia pers = personalia();
		zoekOp(pers, "fout", "7654320");
		assertTrue(klikWeg("Geen Zis inlog-toestemming").contains("Controleer de inloggegevens"));
		klikWeg("Geen pati");
		zoekOp(pers, "zisgeheim", "2345676");
		assertTrue(klikWeg("Zisfout").contains("2345676 is niet bekend"));
		klikWeg("Geen pati");
		assertEquals(0, dossierMap.listFiles().length);
	}

	/** file-mode personalia on a data folder that was indexed before (as on a second start) */
	ndPersonalia personalia() throws Exception {
		File data = tmp.newFolder("cdldata");
		dossierMap = new File(data, "dossier");
		dossierMap.mkdir();
		utils.writeObject(new LinkedHashMap<String, String>(), new URL("file:" + data + "/linkedlist"));
		ndPersonalia[] pers = new ndPersonalia[1];
		SwingUtilities.invokeAndWait(() -> pers[0] = new ndPersonalia(new TesterFrame(), true, "file:" + data, null, true));
		return pers[0];
	}

	/** a dossier with this name and the patient number, made on the form without the Uniek check */
	File dossier(ndPersonalia pers, String naam) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			pers.leeg();
			pers.naam.setText(naam);
			pers.kenmerk.setText("7654320");
			pers.kenmerkUniek.setSelected(false);
			pers.saveClient();
			pers.kenmerkUniek.setSelected(true);
		});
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
			z.end();
		});
	}

	/** clicks OK on the message whose title starts so, and gives its text */
	static String klikWeg(String titel) throws Exception {
		JDialog[] d = new JDialog[1];
		wacht(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith(titel)) d[0] = (JDialog) w;
			}
			return d[0] != null;
		});
		JOptionPane op = (JOptionPane) zoek(d[0], JOptionPane.class);
		SwingUtilities.invokeAndWait(((JButton) zoek(op, JButton.class))::doClick);
		return String.valueOf(op.getMessage());
	}

	static Component zoek(Container c, Class<?> soort) {
		for (Component k : c.getComponents()) {
			if (soort.isInstance(k)) return k;
			if (k instanceof Container && zoek((Container) k, soort) != null) return zoek((Container) k, soort);
		}
		return null;
	}

	static void wacht(Callable<Boolean> klaar) throws Exception {
		while (!klaar.call()) Thread.sleep(50);
	}

	static String inhoud(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
