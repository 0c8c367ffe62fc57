/*
 * Stand-in for the hospital information system (ZIS, "Zouga") that ZisPersonalia and bestand2db
 * talk to, which can't be had here. A small server on 127.0.0.1:
 * - login (port loginPort):  GET /zis/login?uid=..&pwd=..  the configured account gets 200 and
 *           "Set-Cookie: ZougaSessionId=<new session>; Path=/", any other 401
 * - SOAP (port port, com.sun.net.httpserver with a JAX-WS Endpoint):
 *           /zis/PatientFactoryService (WSDL at ?wsdl), service PatientFactoryService in namespace
 *           http://patient.zouga.umcg.nl; getPatientById(patnr) answers from the patient table file.
 *           An unknown number, or a call without a valid ZougaSessionId cookie, gets a
 *           PatientException fault.
 * - logout (port loginPort): GET /zis/logout with "Authorization: Basic ZougaSessionId=<session>" ends that session.
 *
 * Start: java -cp <classes>:<jaxws-rt 2.3.7 and its jars> zisserver.ZisServer <settings.properties>
 * Settings: port and loginPort (0 = any free port), account (uid:pwd), patienten (table file, one patient a line:
 * patnr;achternaam;voornaam;geslacht;geboortedatum).
 */
package zisserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlType;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebFault;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import com.sun.net.httpserver.HttpServer;

public class ZisServer {
	static final String NS = "http://patient.zouga.umcg.nl";
	final HttpServer server;
	final ServerSocket login;
	final String account;
	final File patienten;
	final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		InputStream in = new FileInputStream(args[0]);
		p.load(in);
		in.close();
		ZisServer s = new ZisServer(p);
		System.out.println("ZIS stand-in: SOAP on http://127.0.0.1:" + s.port() + "/zis/, login/logout on http://127.0.0.1:"
				+ s.loginPort() + "/zis/, patients from " + s.patienten);
	}

	public ZisServer(Properties p) throws IOException {
		account = p.getProperty("account", "");
		patienten = new File(p.getProperty("patienten", "patienten.txt")).getAbsoluteFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(p.getProperty("port", "8090"))), 0);
		Endpoint.create(new PatientFactory(this)).publish(server.createContext("/zis/PatientFactoryService"));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		login = new ServerSocket(Integer.parseInt(p.getProperty("loginPort", "8091")), 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::loginServer, "ZIS login");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public int loginPort() {
		return login.getLocalPort();
	}

	public void stop() throws IOException {
		login.close();
		server.stop(0);
	}

	/**
	 * Login and logout are answered by hand on their own port: the client looks for the header name
	 * "Set-Cookie" spelled exactly so, which com.sun.net.httpserver would send as "Set-cookie".
	 */
	void loginServer() {
		while (!login.isClosed()) {
			try (Socket s = login.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				String[] regel = String.valueOf(in.readLine()).split(" ");
				String auth = null;
				for (String h; (h = in.readLine()) != null && h.length() > 0;) {
					if (h.regionMatches(true, 0, "Authorization:", 0, 14)) auth = h.substring(14).trim();
				}
				String pad = regel.length > 1 ? regel[1] : "";
				String antwoord = pad.startsWith("/zis/login?") ? login(pad.substring(11))
						: pad.startsWith("/zis/logout") ? logout(auth) : "404 Not Found\r\n";
				s.getOutputStream().write(("HTTP/1.1 " + antwoord + "Content-Length: 0\r\nConnection: close\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
				if (!login.isClosed()) e.printStackTrace();
			}
		}
	}

	/** status line rest and headers for GET /zis/login?uid=..&pwd=.. */
	String login(String query) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		if (!q.containsKey("uid") || !(q.get("uid") + ":" + q.get("pwd")).equals(account)) return "401 Unauthorized\r\n";
		String id = new BigInteger(130, random).toString(32);
		sessions.add(id);
		return "200 OK\r\nSet-Cookie: ZougaSessionId=" + id + "; Path=/\r\n";
	}

	/** status line rest for GET /zis/logout with Authorization: Basic ZougaSessionId=<session> */
	String logout(String auth) {
		if (auth != null && sessions.remove(auth.replaceFirst("^Basic ZougaSessionId=", ""))) return "200 OK\r\n";
		return "401 Unauthorized\r\n";
	}

	/** true when one of the request's cookies is ZougaSessionId of a session logged in and not out */
	boolean ingelogd(Map<String, List<String>> headers) {
		List<String> cookies = headers == null ? null : headers.get("Cookie");
		if (cookies != null) for (String c : cookies) {
			for (String kv : c.split(";")) {
				kv = kv.trim();
				if (kv.startsWith("ZougaSessionId=") && sessions.contains(kv.substring(15))) return true;
			}
		}
		return false;
	}

	/** The port of service PatientFactoryService. */
	@WebService(name = "PatientFactory", serviceName = "PatientFactoryService", portName = "PatientFactoryPort", targetNamespace = NS)
	public static class PatientFactory {
		@Resource
		WebServiceContext context;
		final ZisServer zis;

		PatientFactory(ZisServer zis) {
			this.zis = zis;
		}

		@SuppressWarnings("unchecked")
		public Patient getPatientById(String patnr) throws PatientException {
			if (!zis.ingelogd((Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS))) {
				throw new PatientException("Geen geldige ZIS-sessie: log eerst in");
			}
			List<String> tabel;
			try {
				tabel = Files.readAllLines(zis.patienten.toPath(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new PatientException("Pati\u00ebntentabel niet te lezen: " + e);
			}
			for (String regel : tabel) {
				String[] s = regel.split(";");
				if (s.length == 5 && s[0].trim().equals(patnr)) {
					Patient p = new Patient();
					p.achternaam = s[1].trim();
					p.voornaam = s[2].trim();
					p.geslacht = s[3].trim();
					p.geboortedatum = s[4].trim();
					return p;
				}
			}
			throw new PatientException("Pati\u00ebnt " + patnr + " is niet bekend in het ZIS");
		}
	}

	@XmlType(name = "patient", propOrder = {"achternaam", "geboortedatum", "geslacht", "voornaam"})
	public static class Patient {
		public String achternaam, geboortedatum, geslacht, voornaam;
	}

	@WebFault(name = "PatientException", targetNamespace = NS)
	public static class PatientException extends Exception {
		public PatientException(String message) {
			super(message);
		}
	}
}
