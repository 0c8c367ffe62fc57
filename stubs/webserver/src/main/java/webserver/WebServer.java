/*
 * Stand-in for the remote servers the program talks to, which can't be had here: the data server
 * with its php/cdlconnection scripts (remote data path and CDLWeb), the mailer, the score service
 * and the update server. One small HTTP server on 127.0.0.1 that does the work itself: files live
 * in a data folder, CDLWeb SQL runs on a local MariaDB (JDBC), mails are stored as files and the
 * score service adds up the responses it gets. Every request but the update jar must carry an
 * HTTP Basic account: one of `accounts`, or an instelling:password row of cdlweb_users.
 *
 * Start: java -cp <classes>:<mariadb-java-client.jar> webserver.WebServer <settings.properties>
 * Settings: port (0 = any free port), folder (data folder, the server's document root),
 * accounts (user:password,...), update (folder served at /update/, default <folder>/update),
 * dbUrl, dbUser, dbPassword (CDLWeb database).
 */
package webserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
	final HttpServer server;
	final File folder, update;
	final List<String> accounts;
	final Properties settings;

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		InputStream in = new FileInputStream(args[0]);
		p.load(in);
		in.close();
		WebServer s = new WebServer(p);
		System.out.println("stand-in on http://127.0.0.1:" + s.port() + "/ folder " + s.folder);
	}

	public WebServer(Properties p) throws IOException {
		settings = p;
		folder = new File(p.getProperty("folder", "webdata")).getAbsoluteFile();
		update = new File(p.getProperty("update", new File(folder, "update").getPath())).getAbsoluteFile();
		accounts = Arrays.asList(p.getProperty("accounts", "").split(","));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(p.getProperty("port", "8089"))), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, e.toString());
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/update/")) { // the update jar is fetched without an account
			file(ex, new File(update, path.substring(8)));
			return;
		}
		if (!allowed(ex)) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
			reply(ex, 401, "Geen toegang");
			return;
		}
		String action = path.startsWith("/php/") ? path.substring(path.lastIndexOf('/') + 1).replace(".php", "") : "";
		File arg = new File(folder, q.containsKey("arg") ? q.get("arg") : "");
		if (path.startsWith("/php/cdlconnection/getDir.php")) {
			String[] names = arg.list();
			StringBuilder sb = new StringBuilder();
			if (names != null) {
				Arrays.sort(names);
				for (String n : names) sb.append(n).append('|');
			}
			reply(ex, 200, sb.append(names == null ? "0" : "1").toString());
		} else if (action.equals("dirExists")) {
			reply(ex, 200, arg.isDirectory() ? "1" : "0");
		} else if (action.equals("fileExists")) {
			reply(ex, 200, arg.isFile() ? "1" : "0");
		} else if (action.equals("mkdirs")) {
			reply(ex, 200, arg.mkdirs() || arg.isDirectory() ? "1" : "0");
		} else if (action.equals("delFile")) {
			reply(ex, 200, arg.isFile() && arg.delete() ? "1" : "0");
		} else if (action.equals("rmdir")) {
			reply(ex, 200, arg.isDirectory() && arg.delete() ? "1" : "0");
		} else if (action.equals("uplNewBin") || action.equals("uplAppendBin")) {
			arg.getParentFile().mkdirs();
			Files.write(arg.toPath(), body(ex), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					action.equals("uplNewBin") ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND);
			reply(ex, 200, "1");
		} else if (action.equals("getData")) {
			reply(ex, 200, sql(q.get("SQL")));
		} else if (action.equals("sendmemail")) {
			reply(ex, 200, mail(q.get("to"), q.get("from"), q.get("about"), body(ex)));
		} else if (path.matches("/administrations/[^/]+\\.xml") && ex.getRequestMethod().equals("PUT")) {
			reply(ex, 200, score(path.substring(17, path.length() - 4), new String(body(ex), "UTF-8")));
		} else if (path.equals("/sessies")) {
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			reply(ex, 200, sessies());
		} else {
			file(ex, new File(folder, path));
		}
	}

	/** The account of the request's Basic header is one of the settings or a cdlweb_users row. */
	boolean allowed(HttpExchange ex) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) return false;
		String account = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
		if (accounts.contains(account)) return true;
		if (settings.getProperty("dbUrl") == null || account.indexOf(':') < 0) return false;
		try (Connection c = db();
			 PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM cdlweb_users WHERE instelling=? AND password=?")) {
			ps.setString(1, account.substring(0, account.indexOf(':')));
			ps.setString(2, account.substring(account.indexOf(':') + 1));
			ResultSet rs = ps.executeQuery();
			return rs.next() && rs.getInt(1) > 0;
		}
	}

	Connection db() throws Exception {
		return DriverManager.getConnection(settings.getProperty("dbUrl"), settings.getProperty("dbUser"),
				settings.getProperty("dbPassword"));
	}

	/** getData.php: runs the SQL; rows joined by '#', fields by '~'; no reply text for an update. */
	String sql(String query) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = db(); Statement st = c.createStatement()) {
			if (st.execute(query)) {
				ResultSet rs = st.getResultSet();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					if (sb.length() > 0) sb.append('#');
					for (int i = 1; i <= n; i++) {
						if (i > 1) sb.append('~');
						if (rs.getString(i) != null) sb.append(rs.getString(i));
					}
				}
			}
		}
		return sb.toString();
	}

	/** sendmemail.php: stores the mail as a file in <folder>/mail; an address without '@' is refused. */
	String mail(String to, String from, String about, byte[] message) throws IOException {
		if (to == null || to.indexOf('@') < 1) return "Mail failed: geen geldig adres " + to;
		File dir = new File(folder, "mail");
		dir.mkdirs();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("to: " + to + "\nfrom: " + from + "\nabout: " + about + "\n\n").getBytes("UTF-8"));
		out.write(message);
		File f = Files.createTempFile(dir.toPath(), "mail", ".txt").toFile();
		Files.write(f.toPath(), out.toByteArray());
		return "Mail sent to " + to;
	}

	/** Score service: the count and the sum of the responses[<item>]=<answer> it got. */
	String score(String id, String form) throws Exception {
		int n = 0, sum = 0;
		StringBuilder items = new StringBuilder();
		for (Map.Entry<String, String> e : params(form).entrySet()) {
			if (!e.getKey().startsWith("responses[")) continue;
			n++;
			sum += Integer.parseInt(e.getValue().trim());
			items.append("<response item=\"").append(e.getKey().substring(10, e.getKey().length() - 1))
					.append("\">").append(e.getValue().trim()).append("</response>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<administration id=\"" + id + "\"><responses count=\""
				+ n + "\">" + items + "</responses><score>" + sum + "</score></administration>\n";
	}

	/** The sessions page: the open invitations (uit) with their client and study. */
	String sessies() throws Exception {
		StringBuilder sb = new StringBuilder("<html><body><h1>Open onderzoeken</h1><table border=\"1\">"
				+ "<tr><th>id</th><th>client</th><th>onderzoek</th><th>start</th></tr>");
		try (Connection c = db(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT uit.id, clients.naam, clients.voornaam, onderzoek.naam, uit.startDate"
					+ " FROM uit JOIN clients ON clients.id=uit.clientId JOIN onderzoek ON onderzoek.id=uit.onderzoekId"
					+ " WHERE uit.status='open' ORDER BY uit.id");
			while (rs.next())
				sb.append("<tr><td>" + rs.getString(1) + "</td><td>" + rs.getString(2) + ", " + rs.getString(3)
						+ "</td><td>" + rs.getString(4) + "</td><td>" + rs.getString(5) + "</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	static Map<String, String> params(String query) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (query != null)
			for (String kv : query.split("&"))
				if (kv.indexOf('=') > 0)
					m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
							URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		return m;
	}

	static byte[] body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	static void file(HttpExchange ex, File f) throws IOException {
		if (f.isFile()) reply(ex, 200, Files.readAllBytes(f.toPath()));
		else reply(ex, 404, "Niet gevonden: " + ex.getRequestURI().getPath());
	}

	static void reply(HttpExchange ex, int code, String text) throws IOException {
		reply(ex, code, text.getBytes("UTF-8"));
	}

	static void reply(HttpExchange ex, int code, byte[] b) throws IOException {
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}
}
