/*
 * A registration window collects contact details, a licence number and a scoring password into the
 * static serializable object clnt, which is stored in the file "client" in the working directory.
 * init calls lees to prefill the form from that file, check copies the form into clnt and sets the
 * oksave, pret and light flags from the licence number, schrijf writes clnt, and verstuur writes
 * it and then mails the details from a background thread. Because clnt is static, the static
 * accessors light and pret and the getters read whatever lees or check last put there.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;
import com.velrevo.util.Verzend;
import com.velrevo.util.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JPanel;

public  class RegisterClient extends TesterFrame {
	/**
	 * Shared by every instance and by the static accessors; lees replaces it with the object read
	 * from disk.
	 */
	static client   clnt = new client();
	String pad = "";
	//~--- fields ---------------------------------------------------------------
	TextField	tNaam				 = new TextField("", 40);
	TextField	tOrganisatie		 = new TextField("", 40);
	TextField	tStraat			 = new TextField("", 40);
	TextField	tNummer			 = new TextField("", 40);
	TextField	tPostcode		 = new TextField("", 40);
	TextField	tPlaats			 = new TextField("", 40);
	TextField	tLicentienummer  = new TextField("", 40);
	TextField	tEmail			 = new TextField("", 40);
	TextField	tPassword = new TextField ("",40);

	Button		Verstuur			 = new Button("Verstuur");
	Button		Klaar			 = new Button("Klaar");
	Button		Einde			 = new Button("Stop");
	Component parent;

	//~--- constructors ---------------------------------------------------------
	public static boolean light(){
		return clnt.light;
	}
	
	public static boolean pret(){
		return clnt.pret;
	}
	
	public RegisterClient(Component parent) {
		this.parent = parent;
		init();
	}

	//~--- methods --------------------------------------------------------------

	public String getnaam(){
		return clnt.tNaam;
	}

	public String getorganisatie(){
		return clnt.tOrganisatie;
	}

	public String getpassword() {
		return clnt.tPassword;
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(Verstuur)) {
			if (check()) {
				// Passing null sends the details without an attached file.
				verstuur(null);
			}
		} else if (e.getSource().equals(Klaar)) {
			// A valid form is written to disk before the JVM exits; Stop exits without writing
			// anything.
			if (check()) {
				schrijf();;
				utils.warn(this, "Registratie voltooid, start CDLJavaPro opnieuw ", "");
				System.exit(0);
			}
		} else if (e.getSource().equals(Einde)) {
			utils.warn(this, "Registratie niet voltooid, CDLJavaPro zal niet starten", "");
			System.exit(0);
		}
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_F1) {
			Constants.manual(this, "registreer");
		}
	}

	public boolean lees() {
		File fileIn = new File("client");

		try {
			// The stream refuses any class other than client; the resulting InvalidClassException
			// is caught below like any other failure.
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileIn))) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!client.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in client file");
					}
					return super.resolveClass(desc);
				}
			};

			clnt = (client)ois.readObject(); 
			ois.close();

			return true;
		} catch (Exception e) {
			cdljava.logger.error(e.getMessage());

			return false;
		}
	}

	public boolean oksave() {
		return clnt.oksave;
	}

	boolean check() {
		// Form values go into clnt before validation, so clnt holds the typed text even when check
		// fails, though nothing is written then.
		clnt.tNaam			 = tNaam.getText();
		clnt.tOrganisatie	 = tOrganisatie.getText();
		clnt.tStraat		 = tStraat.getText();
		clnt.tNummer		 = tNummer.getText();
		clnt.tPostcode		 = tPostcode.getText();
		clnt.tPlaats		 = tPlaats.getText();
		clnt.tLicentienummer = tLicentienummer.getText();
		clnt.tEmail			 = tEmail.getText();
		clnt.tPassword 		 = tPassword.getText();
		
		// The licence number is split on '-': the first token is the usage part and the next two
		// are read as integers, with a missing or non-numeric token counting as 0.
		StringTokenizer t	 = new StringTokenizer(tLicentienummer.getText(), "-");
		int i				 = 0;
		int j				 = 0;
		String  gebruik = null;

		if (t.hasMoreTokens())
			gebruik = t.nextToken();
		// A first token ending in "pret" (case-sensitive, unlike "light") sets pret and returns at
		// once, skipping the required-field check below.
		if (gebruik != null && gebruik.endsWith("pret")) {
			clnt.pret = true;
			return true;
		}
		if (t.hasMoreTokens()) {
			try {
				i = Integer.parseInt(t.nextToken());
			} catch (NumberFormatException nfe) {
				i = 0;
			}
		}else
			i = 0;
		if (t.hasMoreTokens()) {
			try {
				j = Integer.parseInt(t.nextToken());
			} catch (NumberFormatException nfe) {
				j = 0;
			}
		}else
			j = 0;
		// A pass of checkgetal marks the full licence; when the usage part ends in "light" and
		// checkgetal2 passes, light is set instead.
		if (gebruik != null && checkgetal(i, j)){
			clnt.oksave = true;
			clnt.pret  = false;
			clnt.light = false;
		}
		if (gebruik != null && gebruik.toLowerCase().endsWith("light")){
			if (checkgetal2(i,j)) {
				clnt.oksave = true;
				clnt.pret = false;
				clnt.light = true;
			}
		}
		// Name, password and licence must be non-empty and a licence test must have set oksave.
		if (clnt.tPassword.length() == 0	|| clnt.tLicentienummer.length() == 0 || clnt.tNaam.length() == 0 || !clnt.oksave) {
			utils.warn(this, "Naam, password voor scoren en een geldig Licentienummer moeten worden ingevuld !!", "");
			return false;
		}
		return true;
	}

	/**
	 * Requires i to be at least 1000 and a multiple of 113, j a non-zero multiple of 233, and i -
	 * j strictly between 50 and 1000; e.g. i = 1000 fails at once because 1000 % 113 is 96.
	 */
	boolean checkgetal(int i, int j) {
		if (i >= 1000 && i % 113 == 0) {
			if (j != 0 && j % 233 == 0 ) {
				if (i - j < 1000 && i - j > 50){

					return true;
				}else
					return false;
			}else
				return false;
		}else
			return false;
	}

	/**
	 * Same shape as checkgetal but with divisors 117 and 237.
	 */
	boolean checkgetal2(int i, int j) {
		if (i >= 1000 && i % 117 == 0) {
			if (j != 0 && j % 237 == 0 ) {
				if (i - j < 1000 && i - j > 50){

					return true;
				}else
					return false;
			}else
				return false;
		}else
			return false;
	}

	void init() {
		statusRegel.setText("<html><Small>De toets F1 geeft Help!</html>");
		// The licence and password fields are not prefilled.
		if (lees()) {
			tNaam.setText(clnt.tNaam);
			tOrganisatie.setText(clnt.tOrganisatie);
			tStraat.setText(clnt.tStraat);
			tNummer.setText(clnt.tNummer);
			tPostcode.setText(clnt.tPostcode);
			tPlaats.setText(clnt.tPlaats);
			tEmail.setText(clnt.tEmail);
		}
		setTitle("Registreer nieuwe gebruiker");

		// Zero rows means any number of rows in two columns: labels go left and fields right, and
		// the empty labels push each button into the right column.
		JPanel p = new JPanel(new GridLayout(0,2));


		p.setBackground((Color.lightGray));
		p.add(new Label("Uw naam",Label.RIGHT));
		p.add(tNaam);
		p.add(new Label("Organisatie",Label.RIGHT));
		p.add(tOrganisatie);
		p.add(new Label("Straat",Label.RIGHT));
		p.add(tStraat);
		p.add(new Label("Nummer",Label.RIGHT));
		p.add(tNummer);
		p.add(new Label("Postcode",Label.RIGHT));
		p.add(tPostcode);
		p.add(new Label("Plaats",Label.RIGHT));
		p.add(tPlaats);
		p.add(new Label("Licentienummer",Label.RIGHT));
		p.add(tLicentienummer);
		p.add(new Label("Emailadres",Label.RIGHT));
		p.add(tEmail);
		p.add(new Label("Password voor scoren",Label.RIGHT));
		p.add(tPassword);
		p.add(new Label());
		p.add(Verstuur);
		p.add(new Label());
		p.add(Klaar);
		p.add(new Label());
		p.add(Einde);
		getContentPane().add(p, BorderLayout.CENTER);
		Verstuur.addActionListener(this);
		Klaar.addActionListener(this);
		Einde.addActionListener(this);
		Verstuur.addKeyListener(this);
		Klaar.addKeyListener(this);
		Einde.addKeyListener(this);
		tNaam.addKeyListener(this);
		tOrganisatie.addKeyListener(this);
		tStraat.addKeyListener(this);
		tNummer.addKeyListener(this);
		tPostcode.addKeyListener(this);
		tPlaats.addKeyListener(this);
		tLicentienummer.addKeyListener(this);
		tEmail.addKeyListener(this);
		tPlaats.addKeyListener(this);
		tPassword.addKeyListener(this);
		pack();
		bepaalMidden();
	}

	/**
	 * Overwrites "client" with the current clnt; errors are only logged.
	 */
	synchronized void schrijf() {
		File fileOut = new File("client");

		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(
							new FileOutputStream(fileOut)));

			oos.writeObject(clnt);
			oos.close();
		} catch (Exception e) {
			cdljava.logger.error(e.getMessage());
		}
	}
	void verstuur(String bst) {
		// Details are written before mailing so they are kept even if the mail fails; when bst is
		// given, that file is read through a file: URL and appended to the body.
		schrijf();
		String fln = "file:"+bst;
		new Thread() {
			public void run() {
				// Fields are separated by "\n\r", and the licence number and email share one line
				// separated by "; ".
				String  str = "" + clnt.tNaam + "\n\r" + clnt.tOrganisatie + "\n\r" + clnt.tStraat + "\n\r" + clnt.tNummer + "\n\r" + clnt.tPostcode + "\n\r" + clnt.tPlaats + "\n\r" + clnt.tLicentienummer + "; " + clnt.tEmail + "\n\r";

				try {
					StringBuffer sb = new StringBuffer("");
					if (bst!=null) {
						sb = utils.readFile(new URL(fln));
					}
					new Verzend("client@registratie.example", clnt.tEmail, "logfile van " + clnt.tNaam, str + sb.toString());
				} catch (Exception e) {
					// A send failure is reported to the user and logged; it does not undo the
					// earlier write.
					utils.warn(null, "<html>Email NIET verzonden<br>neem zonodig contact op met Helpdesk Noord", e.getMessage());
					cdljava.logger.error(e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}
}
