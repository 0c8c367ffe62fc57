/*
 * Fetches patient data from the Zis web service and fills an ndPersonalia form with it. The
 * constructor loads the connection properties, builds the PatientFactory port and then calls init,
 * which builds the login and patient-number window. Pressing the button or Enter calls end. On a
 * background thread end checks the number, lets pers search its own records, fetches the patient
 * through getZis, copies the fields into pers and finally calls logout. getZis first calls
 * haalCookie when no session is held. These steps share the session cookie in zisCookie, where the
 * empty string means not logged in.
 */
package com.velrevo.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

import nl.umcg.zouga.patient.Patient;
import nl.umcg.zouga.patient.PatientException_Exception;
import nl.umcg.zouga.patient.PatientFactory;
import nl.umcg.zouga.patient.PatientFactoryService;

import org.apache.log4j.Logger;

/**
 * Haalt patiëntgegevens op uit het Zis en vult daarmee de personalia.
 * <pre>
 * Bestaat het patiëntnummer al in CDLJava, dan worden de gegevens geupdate,
 * anders wordt een nieuwe patiënt klaargezet.
 * </pre>
 */
public class ZisPersonalia extends TesterFrame {

    static final Logger logger = Logger.getLogger(ZisPersonalia.class.getName());

    /**
     * The form that receives the data: end clears it, searches with it, fills it and finally shows
     * it.
     */
    ndPersonalia pers;
    /**
     * Static, so all instances share it: each constructor resets it to false, and only a completed
     * fetch in end sets it to true.
     */
    static boolean newPatient = false;
    PatientFactory patientFactory;
    Properties zisProp = new Properties();
    JTextField zisId;
    JPasswordField zisPw;
    JTextField patnummer;
    JButton haal;
    /**
     * Result of the last getZis call; it stays null until a fetch returns a patient, and the four
     * getters below turn null into empty strings.
     */
    Patient patient;
    /**
     * Session cookie as name=value, cut from the login response; the empty string makes getZis log
     * in first and makes logout skip the server call.
     */
    String zisCookie = "";

    /**
     * The Gui
     */
    public ZisPersonalia(ndPersonalia pers) {
        this.pers = pers;
        newPatient = false;
        try {
            // properties hebben we voor de connectie nodig
            if (zisProp.size() == 0) {
                InputStream inputStream = getClass().getResourceAsStream("/properties/zis.properties");
                zisProp.load(inputStream);
                inputStream.close();
            }
            // The WSDL location comes from the properties, the service name is fixed. If anything
            // here throws, the error is only logged, patientFactory stays null and init is
            // skipped, so getZis later returns without doing anything.
            PatientFactoryService service = new PatientFactoryService(
                    new URL(zisProp.getProperty("PATIENTFACTORYSERVICE_WSDL_LOCATION")),
                    new QName("http://patient.zouga.umcg.nl", "PatientFactoryService"));
            patientFactory = service.getPatientFactory(); // PatientFactory port
            init();
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns the empty string until a patient has been fetched.
     */
    String getAchternaam() {
        if (patient == null) {
            return "";
        }
        return patient.getAchternaam();

    }

    String getVoornaam() {
        if (patient == null) {
            return "";
        }
        return patient.getVoornaam();

    }

    String getGeslacht() {
        if (patient == null) {
            return "";
        }
        return patient.getGeslacht();

    }

    String getGeboortedatum() {
        if (patient == null) {
            return "";
        }
        return patient.getGeboortedatum();
    }

    /**
     * Ends the server session only when a cookie is held, sending its value in an Authorization
     * header; a 200 reply clears the cookie, and every other reply or exception shows a warning.
     */
    void logout() {
        if (zisCookie.length() != 0) {
            // uitloggen
            try {
                URL logoutURL = new URL(zisProp.getProperty("ZisLogout"));
                logger.debug("url: " + logoutURL.toString());
                HttpURLConnection httpConn = (HttpURLConnection) logoutURL.openConnection();
                httpConn.setRequestProperty("Authorization", "Basic " + zisCookie);
                // Send logout request
                httpConn.connect();
                switch (httpConn.getResponseCode()) {
                    case 200:
                        zisCookie = "";
                        logger.debug("ZIS LOGED OUT 200");
                        break; // ok
                    case 401:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Controleer de inloggegevens.", "Geen Zis logout-toestemming");
                        break;
                    case 403:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Login geweigerd.", "Geen Zis logout-toestemming");
                        break;
                    case 501:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Onbekend resultaat. Interne fout", "Geen Zis logout-toestemming");
                        break;
                    default:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Controleer de inloggegevens.", "Geen Zis logout-toestemming");
                }
            } catch (Exception e) {
                utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                        + "Controleer de inloggegevens.", "Geen Zis logout-toestemming");

                logger.error(e.getMessage());
                e.printStackTrace();
            }
        }
        // Cleared whatever the outcome, so even a failed logout forces a fresh login on the next
        // fetch.
        zisCookie = "";
        logger.debug("ZIS LOGED OUT 000");
    }

    /**
     * get patient from zis given pienr
     *
     * @param patnr
     */
    public void getZis(String patnr) {
        // No port means the constructor failed; patient is then left untouched.
        if (patientFactory == null) {
            return;
        }
        // refresh cookie
        if (zisCookie.length() == 0) {
            // haalCookie shows its own warning and reopens this window when it fails, so the fetch
            // just stops here.
            if (!haalCookie()) {
                return;
            }
        }
        try {
            // The cookie is passed as an HTTP header through the JAX-WS request context, so the
            // service call runs inside the logged-in session.
            Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
            List<String> cookie = new ArrayList<String>();
            cookie.add(zisCookie);
            requestHeaders.put("Cookie", cookie);
            ((BindingProvider) patientFactory).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS, requestHeaders);
            // Cleared first so that a thrown PatientException leaves patient null, which end then
            // reports as no patient found.
            patient = null;
            patient = patientFactory.getPatientById(patnr);
        } catch (PatientException_Exception ex1) {
            utils.warn(this, ex1.getMessage(), "Zisfout");
            logger.error(ex1.getMessage());
            ex1.printStackTrace();
        }
    }

    /**
     * keys
     *
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the fetch button starts a fetch; action events from the patient-number field have
        // another source and are ignored here.
        if (e.getSource().equals(haal)) {
            end();
        }
    }

    /**
     * keys
     *
     * @param e
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Both fields and the button register this listener, so Enter in any of them starts the
        // fetch and F1 opens the help page.
        int k = e.getKeyCode();
        switch (k) {
            //  zoek via 'Enter'
            case KeyEvent.VK_ENTER:
                end();
                break;
            case KeyEvent.VK_F1:
                new HtmlPanel(this, "html/nl/cdl/zis.html", null);
                break;
        }
    }

    /**
     * bouwt het venster
     */
    void init() {
        setTitle("Ziskoppeling");
        noexit = true;
        zisId = new JTextField();
        zisId.addKeyListener(this);
        zisPw = new JPasswordField();
        zisPw.addKeyListener(this);
        patnummer = new JTextField();
        patnummer.addKeyListener(this);
        patnummer.addActionListener(this);
        haal = new JButton("Haal pati\ufffdntgegevens");
        haal.addKeyListener(this);
        haal.addActionListener(this);
        // Two columns: a right-aligned label followed by its component, with an empty label
        // putting the button in the right column.
        JPanel pan = new JPanel(new GridLayout2(0, 2, 0, 0));
        pan.setBackground(Color.lightGray);
        pan.add(new JLabel("Zis Inlognaam  (indien leeg)", SwingConstants.RIGHT));
        pan.add(zisId);
        pan.add(new JLabel("Zis Password  (indien leeg)", SwingConstants.RIGHT));
        pan.add(zisPw);
        pan.add(new JLabel("Pati\ufffdntnummer  ", SwingConstants.RIGHT));
        pan.add(patnummer);
        pan.add(new JLabel("  ", SwingConstants.RIGHT));
        pan.add(haal);
        getContentPane().add(pan, BorderLayout.CENTER);
        pack();
        bepaalMidden();
    }

    /**
     * The number is read on the calling thread; the slow part runs on its own thread so the window
     * keeps responding while it waits for the server and for the dossier manager.
     */
    void end() {
        // controleer pienr
        String patnr = patnummer.getText();
        // do the rest in a seperate thread.

        new Thread("end zis") {
            @Override
            public void run() {
                // Only the length is checked: "1234567" passes, while "123456" or "12345678" is
                // rejected with a warning before pers is touched.
                if (patnr.length() != 7) {
                    utils.warn(ZisPersonalia.this, "Het patiëntnummer " + patnr + " is onjuist",
                            "Controleer patiëntnummer");
                    return;
                }
                // ok patnr was goed bereken de rest
                pers.leeg();
                pers.nextframe = null;
                // laat patnr staan
                pers.kenmerk.setText(patnr);
                // zoek bestaande data
                int ht = pers.zoek();
                logger.debug(pers.toString());
                // With one hit that record is loaded into pers first, so non-null Zis values
                // overwrite it. With several hits pers is shown and polled every 200 ms until the
                // user closes it, after which the fetch continues.
                if (ht == 1) {
                    // maar 1 dossier met patientNr
                    utils.warn(ZisPersonalia.this, "Het patiëntnummer " + patnr
                            + " bestaat al \n de gegevens worden geupdate", "Pati\ufffdntnummer aanwezig in CDLJava");
                    pers.setVelden(ht);
                } else if (ht > 1) {
                    // dubbel
                    utils.warn(ZisPersonalia.this, "Het patiëntnummer " + patnr + " bestaat meermaals in CDLJava"
                            + "\nCorrigeer dit in de dosssiermanager."
                            + "\n\nVoor deze actie kiest u eerst de juiste "
                            + "pati\ufffdnt.", "Pati\ufffdntnummer aanwezig in CDLJava");
                    // breng dossiermanager in
                    pers.setVisible(true);
                    // wacht op einde dossiermanager
                    while (pers.isShowing()) {
                        try {
                            Thread.currentThread().sleep(200);
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                        }
                    } // while pers
                }
                // getZis may log in first; a failed login or a service error leaves patient null.
                getZis(patnr);
                if (patient == null) {
                    utils.warn(ZisPersonalia.this, "Geen pati\ufffdnt gevonden.\nHet patiëntnummer " + patnr
                            + " is mogelijk onjuist!?!", "Geen pati\ufffdnt gevonden");
                    return;
                }
                // A reply whose four fields are all null counts as no patient.
                if ((patient.getVoornaam() == null &&
                        patient.getAchternaam() == null &&
                        patient.getGeslacht() == null &&
                        patient.getGeboortedatum() == null)) {
                    utils.warn(ZisPersonalia.this, "Geen pati\ufffdnt gevonden.\nHet patiëntnummer " + patnr
                            + " is mogelijk onjuist", "Geen pati\ufffdnt gevonden");
                    return;
                }

                // A null field leaves what pers already holds, which matters when an existing
                // record was loaded above.
                if (patient.getVoornaam() != null) {
                    pers.voornaam.setText(patient.getVoornaam());
                }
                if (patient.getAchternaam() != null) {
                    pers.naam.setText(patient.getAchternaam());
                }
                // Only "V" selects index 1; any other non-null value selects index 0, and null
                // leaves the list as it was.
                int sex = 0;
                if (patient.getGeslacht() != null) {
                    if (patient.getGeslacht().equals("V")) {
                        sex = 1;
                    }
                    pers.sexList.setSelectedIndex(sex);
                }
                if (patient.getGeboortedatum() != null) {
                    pers.geboortedatum.setText(patient.getGeboortedatum());
                }
                pers.kenmerk.setText(patnr);
                // berekenage runs only when a birth date was copied in.
                if (patient.getGeboortedatum() != null) {
                    pers.berekenage();
                }
                // set hits
                if (ht == 0) {
                    pers.hitsLabel.setText("New via Zis");
                } else {
                    pers.hitsLabel.setText("Updated via Zis");
                    logger.debug("Update met: " + ht);
                }
                // maak hits menu
                pers.hits.removeAllItems();
                pers.hits.addItem(pers.hitsLabel.getText());
                // Marking pers dirty and enabling klaar lets the user save the result.
                pers.dirty = true;
                // geenieuw patiënt om in CDLJava op te slaan
                pers.klaar.setEnabled(true);
                // show pers en sluit self
                pers.setVisible(true);
                // Control passes to pers, and the session is ended, so each fetch logs in again.
                setVisible(false);
                newPatient = true;
                logout();
            }
        }.start(); // thread
    }

    /**
     * Logs in with the typed name and password and stores the session cookie. Returns true only on
     * a 200 reply carrying a Set-Cookie header with the expected session name; every other path
     * shows a warning and returns false.
     */
    boolean haalCookie() {
        if (zisId.getText().length() != 0 &&
                new String(zisPw.getPassword()).length() != 0) {
            // only once per login
            try {
                // Both values are URL-encoded and appended straight to the base URL from the
                // properties, so that URL must end where the query can follow.
                String url = zisProp.getProperty("ZisUrl") + "uid=" + URLEncoder.encode(zisId.getText(), "UTF-8")
                        + "&pwd=" + URLEncoder.encode(new String(zisPw.getPassword()), "UTF-8");
                URL loginURL = new URL(url);
                // log zonder inloggegevens
                logger.debug("url: " + zisProp.getProperty("ZisUrl"));
                HttpURLConnection httpConn = (HttpURLConnection) loginURL.openConnection();
                // Send authorisation request
                httpConn.connect();
                switch (httpConn.getResponseCode()) {
                    case 200:
                        String hk = null;
                        // Header index 0 holds the status line, so the loop starts at 1 and stops
                        // at the first null key. Each Set-Cookie value is cut at its first ';', so
                        // "X=abc; Path=/" gives "X=abc", and the first cut value with the expected
                        // name ends the login.
                        for (int i = 1; (hk = httpConn.getHeaderFieldKey(i)) != null; i++) {
                            // sessie-cookie niet loggen
                            logger.debug(hk + "=" + (hk.equals("Set-Cookie") ? "***" : httpConn.getHeaderField(i)));
                            if (hk.equals("Set-Cookie")) {
                                String cookie = httpConn.getHeaderField(i);
                                zisCookie = cookie.substring(0, cookie.indexOf(';'));
                                if (zisCookie.startsWith("ZougaSessionId")) {
                                    return true;
                                }
                            }
                        }
                        // A 200 reply without a matching cookie is handled like a refused login.
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Controleer de inloggegevens.", "Geen Zis inlog-toestemming");
                        break;
                    case 401:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Controleer de inloggegevens.", "Geen Zis inlog-toestemming");
                        break;
                    case 403:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Login geweigerd.", "Geen Zis inlog-toestemming");
                        break;
                    case 501:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Onbekend resultaat. Interne fout", "Geen Zis inlog-toestemming");
                        break;
                    default:
                        utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                                + "Controleer de inloggegevens.", "Geen Zis inlog-toestemming");
                }
            } catch (Exception e) {
                utils.warn(this, "Toegang tot het Zis niet mogelijk.\n"
                        + "Controleer de inloggegevens.", "Geen Zis inlog-toestemming");
                logger.error(e.getMessage());
                e.printStackTrace();
            }
        } else {
            // With an empty name or password the window is reopened without a request and without
            // touching the cookie or fields.
            utils.warn(this, "Voor toegang tot het Zis \n"
                    + "moeten uw inloggegevens bekend zijn.\n"
                    + " Vul deze in.", "Geen Zis inloggegevens");
            setVisible(true);
            return false;
        }
        // Every failed attempt clears both fields and the cookie and shows the window again for a
        // retry.
        zisId.setText("");
        zisPw.setText("");
        zisCookie = "";
        setVisible(true);
        return false;
    }
}
