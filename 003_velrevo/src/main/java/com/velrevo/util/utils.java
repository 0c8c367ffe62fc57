/*
 * Static helpers that read and write text, zipped text and serialized objects, either on local
 * disk or through a server reached over HTTP with Basic authorization, plus Swing dialogs and date
 * and number formatting. For remote file operations the URL's host is ignored: only its path,
 * minus the leading slash, is sent as the arg parameter to a script under the configured host
 * ("php/cdlconnection/<action>.php"). The text readers share the static isr and sb: each one
 * points isr at a source, then read() or readvars() drains it into a fresh sb, which is returned.
 * An instance must be constructed first, because that runs init(), which sets THIS, host and
 * secret from /properties/db.properties.
 */
package com.velrevo.util;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;


public class utils {
	public static final Logger logger = Logger.getLogger(utils.class.getName());

	/**
	 * The "user:password" pair, Base64-encoded into the Authorization header of every HTTP
	 * request; init() rebuilds it from the properties.
	 */
	public static String secret = " : ";
	public static String basePad = "unknown";
	public static String client = "unknown";
	/**
	 * Prefix for every server script URL; computed at class load from the default basePad and
	 * recomputed by init().
	 */
	public static String host = "http://" + basePad + "/";

	/**
	 * Shared by format(double,int,int,int), which resets its digit limits on each call.
	 */
	static NumberFormat nf = NumberFormat.getInstance();

	/**
	 * Field 0 is NumberFormat's integer field, so after formatting, getEndIndex() gives where the
	 * integer part ends.
	 */
	static FieldPosition field = new FieldPosition(0);

	/**
	 * isr and sb carry each read from the public readers to read()/readvars(); every read replaces
	 * both, so a returned sb holds only the latest read.
	 */
	static BufferedReader isr;
	static StringBuffer sb;
	/**
	 * Variable source for $name$ substitution in readvars(), set by readFileVars.
	 */
	static Variabelen vars;

	static inform inf = null;

	/**
	 * Last constructed instance; getResource resolves resources through its class.
	 */
	static utils THIS;

	/**
	 * Turns "A-B-C T" into "C-B-A T": the part after the first space is kept as the time, and the
	 * part before it is split on '-'. Null, empty or fewer than three dash parts give "".
	 */
	public static String reverseGBD(String gbd) {
		if ((gbd == null) || (gbd.length() == 0))
			return "";
		String[] split = gbd.split(" ");
		String time = "";
		if (split.length > 1)
			time = " " + split[1].trim();
		split = split[0].trim().split("-");
		if (split.length > 2)
			return split[2] + "-" + split[1] + "-" + split[0] + time;
		else
			return "";
	}

	/**
	 * Local paths (anything not starting with "http") are listed after every "file:" is removed;
	 * this is null if the path is not a directory. Remote paths ask getDir.php and split the
	 * joined response on '|'.
	 */
	public static String[] getDir(String arg) {
		logger.debug("getDir: " + arg);
		String[] res = null;
		if (!arg.startsWith("http")) {
			try {
				res = new File(arg.replaceAll("file:", "")).list();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				URL url = new URL(arg);
				URL url2 = new URL(host + "php/cdlconnection/getDir.php?&arg="
						+ url.getPath().substring(1));
				URLConnection conn = url2.openConnection();
				conn.setRequestProperty("Authorization", "Basic "
						+ java.util.Base64.getEncoder().encodeToString(secret.getBytes()));
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				StringBuffer buf = new StringBuffer();

				while ((line = rd.readLine()) != null) {
					buf.append(line);
				}
				rd.close();
				if (logger.isDebugEnabled())
					logger.debug("getDir: " + buf.toString());
				// Response lines are joined without separators, and the last piece is dropped:
				// "a|b|x" gives {"a","b"}. Java's split discards trailing empty strings, so "a|b|"
				// gives {"a"}. An empty response gives an empty array.
				String[] str = buf.toString().split("[|]");
				res = new String[str.length - 1];
				for (int i = 0; i < str.length - 1; i++) {
					res[i] = str[i];
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage());
				ex.printStackTrace();
			}
		}
		return res;
	}

	public static File getFile(URL url) {
		// Every "file:" is removed from the URL text, so "file:/tmp/a" becomes "/tmp/a";
		// percent-escapes are not decoded.
		return new File(url.toString().replaceAll("file:", ""));
	}

	/**
	 * Needs THIS set by a constructor. A missing resource yields a null stream, which makes the
	 * reader constructor throw, and that failure is rethrown with the resource name.
	 */
	public static StringBuffer getResource(String argName) throws Exception {
		try {
			isr = new BufferedReader(new InputStreamReader(THIS.getClass()
					.getResourceAsStream(argName)));
		} catch (Exception e) {
			throw new Exception(e.getMessage() + " onbekend: " + argName);
		}
		read();
		return sb;
	}

	public static void warn(Component parentComponent, String message,
			String title) {
		JOptionPane.showMessageDialog(parentComponent, message, title,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Tries the default locale's LONG, MEDIUM and SHORT date formats in turn, and the first that
	 * parses wins; if all three fail it falls back to makeDateUS. Parsing starts at the beginning
	 * of the text.
	 */
	public static Calendar makeDate(String txt) {
		String txt2 = txt.trim();
		Calendar cal = Calendar.getInstance();
		// Starting from epoch 0 means an unparsable text ends up at millisecond 0 rather than at
		// the current time.
		cal.setTimeInMillis(0);
		try {
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
			cal.setTime(df.parse(txt2));
		} catch (ParseException pex) {
			try {
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
				cal.setTime(df.parse(txt2));
			} catch (ParseException pex2) {
				try {
					DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
					cal.setTime(df.parse(txt2));
				} catch (Exception pex3) {
					return makeDateUS(txt);
				}
			}
		}
		return cal;
	}

	/**
	 * Same cascade with Locale.US. If all three fail, it logs the MEDIUM-format error and returns
	 * the calendar still at epoch 0.
	 */
	public static Calendar makeDateUS(String txt) {
		String txt2 = txt.trim();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		try {
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,
					Locale.US);
			cal.setTime(df.parse(txt2));
		} catch (ParseException pex) {
			try {
				DateFormat df = DateFormat
						.getDateInstance(DateFormat.MEDIUM, Locale.US);
				cal.setTime(df.parse(txt2));
			} catch (ParseException pex2) {
				try {
					DateFormat df = DateFormat
							.getDateInstance(DateFormat.SHORT, Locale.US);
					cal.setTime(df.parse(txt2));
				} catch (Exception pex3) {
					logger.error(pex2.getMessage() + " " + txt);
					pex2.printStackTrace();
				}
			}
		}
		return cal;
	}

	/**
	 * Tries LONG, MEDIUM and SHORT date styles, each with a MEDIUM time, and falls back to
	 * makeDate, so text with only a date still parses.
	 */
	public static Calendar makeDateTime(String txt) {
		String txt2 = txt.trim();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		try {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
					DateFormat.MEDIUM);
			cal.setTime(df.parse(txt2));
		} catch (ParseException pex) {
			try {
				DateFormat df = DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.MEDIUM);
				cal.setTime(df.parse(txt2));
			} catch (ParseException pex2) {
				try {
					DateFormat df = DateFormat.getDateTimeInstance(
							DateFormat.SHORT, DateFormat.MEDIUM);
					cal.setTime(df.parse(txt2));
				} catch (Exception pex3) {
					return makeDate(txt);
				}
			}
		}
		return cal;
	}

	public static boolean JaNee(Component parent, String message, String title) {
		Object[] opties = { "Ja", "Nee" };
		int n = JOptionPane.showOptionDialog(parent, message, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, opties, opties[0]);
		// Only "Ja" (index 0) gives true; "Nee" gives 1, and closing the dialog gives -1.
		return n == 0;
	}

	public static void copyfile(File from, File to) throws Exception {
		FileInputStream fis = new FileInputStream(from);
		FileOutputStream fos = new FileOutputStream(to);
		// The whole file goes into one array sized from its length, so the file must fit in an
		// int-sized array.
		byte[] data = new byte[(int) from.length()];
		fis.read(data);
		fos.write(data);
		fis.close();
		fos.close();
	}

	public static boolean delDir(URL url) {
		// startsWith("http") covers https too; remote deletion returns the server's success flag
		// from dophp.
		if (url.getProtocol().startsWith("http")) {
			return dophp("rmdir", url, null);
		} else
			return getFile(url).delete();
	}

	public static boolean delFile(URL url) {
		if (url.getProtocol().startsWith("http")) {
			return dophp("delFile", url, null);
		} else
			return getFile(url).delete();
	}

	/**
	 * Remote checks return dophp's flag, and any request failure also reads as false.
	 */
	public static boolean dirExists(URL arg) {
		if (arg.getProtocol().startsWith("http")) {
			return dophp("dirExists", arg, null);
		} else {
			File f = new File(arg.toString().replaceAll("file:", ""));
			return f.exists() && f.isDirectory();
		}
	}

	public static boolean fileExists(URL arg) {
		if (arg.getProtocol().startsWith("http")) {
			return dophp("fileExists", arg, null);
		} else {
			File f = new File(arg.toString().replaceAll("file:", ""));
			return f.isFile() && f.exists();
		}
	}

	/**
	 * Left-pads with spaces to right-align within width: ("ab", 5) gives "   ab". A longer arg
	 * comes back unchanged.
	 */
	public static String format(String arg, int width) {
		StringBuffer buffer = new StringBuffer(0);
		int n = width - arg.length();
		for (int i = 0; i < n; i++)
			buffer.append(' ');
		buffer.append(arg);
		return buffer.toString();

	}

	public static String format(double arg, int intdigit, int decdigit, int width) {
		nf.setMaximumFractionDigits(decdigit);
		nf.setMinimumFractionDigits(0);
		// Higher integer digits beyond intdigit are dropped by NumberFormat, so 1234.5 with
		// intdigit 2 prints "34.5".
		nf.setMaximumIntegerDigits(intdigit);
		StringBuffer buffer = new StringBuffer(0);
		// The first format only locates the integer part's end; padding by width minus that index
		// lines up the decimal separators. With an English locale, (3.25, 3, 2, 6) gives five
		// spaces then "3.25".
		nf.format(arg, new StringBuffer(), field);
		int n = width - field.getEndIndex();
		for (int i = 0; i < n; i++)
			buffer.append(' ');
		buffer.append(nf.format(arg));
		return buffer.toString();
	}

	public static String format(double arg) {
		// Up to three decimals with trailing zeros dropped and no grouping: 2.5 gives "2.5" and
		// 1.23456 gives "1.235". The separator follows the default locale.
		NumberFormat nf = new DecimalFormat("###.###");
		return nf.format(arg);
	}

	/**
	 * typ is FileDialog.LOAD or SAVE. A null owner gets a throwaway Frame, and the suffix is shown
	 * as a "*.suff" pattern in the name field.
	 */
	public static String haalfln(Frame owner, String title, String dir,
			String suff, int typ) {
		Frame frame1 = owner;
		if (frame1 == null) {
			frame1 = new Frame();
		}
		FileDialog filedialog1 = new FileDialog(frame1, title, typ);
		if (dir != null) {
			filedialog1.setDirectory(dir);
		}
		if (suff != null) {
			filedialog1.setFile("*." + suff);
		} else {
			filedialog1.setFile("*.*");
		}
		filedialog1.setVisible(true);
		// A cancelled dialog has no file, so the marker name "noname.tmp" is returned; save()
		// checks for it.
		if (filedialog1.getFile() == null) {
			return filedialog1.getDirectory()
					+ System.getProperty("file.separator") + "noname.tmp";
		} else {
			return filedialog1.getDirectory() + filedialog1.getFile();
		}
	}

	/**
	 * Manual date-parsing test. It sets test credentials, but init(), run by the constructor and
	 * again explicitly, overwrites them when db.properties exists. Each line is parsed with
	 * makeDate until a line starting with "q"; at end of input, null reaches makeDate and the
	 * exception ends the loop.
	 */
	public static void main(String[] argv) {
		if ((new File("properties/cdljava4log.properties")).exists()) {
			PropertyConfigurator.configure("properties/cdljava4log.properties");
		}
		Logger.getRootLogger().setLevel(Level.DEBUG);
		basePad = "https://localhost/cdlweb";
		client = "gast";
		secret = "gast:gast";
		utils tst = new utils();
		tst.init();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					System.in));
			String line = "";
			while (!line.startsWith("q")) {
				line = br.readLine();
				System.out.println("Datum :" + utils.makeDate(line).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);

	}

	public static boolean mkdirs(URL arg) {

		// Only the exact "file" protocol stays local; every other protocol goes to the server,
		// unlike the other methods, which test for "http".
		if (arg.getProtocol().equals("file")) {
			File f = getFile(arg);
			return f.mkdirs();
		} else {
			return dophp("mkdirs", arg, null);
		}
	}

	public static StringBuffer readFile(File file) throws Exception {
		// Any name ending in "zip" is read as an archive, taking its first non-directory entry;
		// with no such entry the result is empty. Other files use the platform default charset.
		if (file.getName().endsWith("zip")) {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(file));
			ZipEntry entry;
			// get the first entry
			entry = zin.getNextEntry();
			while (entry != null && entry.isDirectory()) {
				// skip directories
				entry = zin.getNextEntry();
			}
			isr = new BufferedReader(new InputStreamReader(zin));
		} else
			isr = new BufferedReader(new FileReader(file), (int) file.length() + 1);
		read();
		return sb;
	}

	/**
	 * Returns null on any failure, including a non-HTTP URL failing the cast, and callers then
	 * fail when wrapping it.
	 */
	static InputStream readURL(URL arg) {

		try {
			logger.debug("url: " + arg.toString());
			HttpURLConnection conn = (HttpURLConnection) arg.openConnection();
			conn.setRequestProperty("Authorization", "Basic "
					+ java.util.Base64.getEncoder().encodeToString(secret.getBytes()));
			if (arg.getFile().endsWith("zip")) return conn.getInputStream(); // a zip is read as bytes
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			StringBuffer buf = new StringBuffer();
			// Every line gets a trailing '\n', so "\r\n" becomes "\n" and a missing final newline
			// is added. The text is then re-encoded in the default charset.
			while ((line = rd.readLine()) != null) {
				buf.append(line);
				buf.append('\n');
			}
			rd.close();
			logger.debug("url gelezen: " + buf.toString());
			return new ByteArrayInputStream(buf.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static StringBuffer readFile(URL arg) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("readFile: " + arg.toString());

		if (arg.getProtocol().equals("file")) {
			return readFile(getFile(arg));
		} else {
			// Remote archives take the first entry as it comes, without skipping directory
			// entries.
			if (arg.getFile().endsWith("zip")) {
				ZipInputStream zin = new ZipInputStream(readURL(arg));
				// get the first entry
				zin.getNextEntry();
				isr = new BufferedReader(new InputStreamReader(zin));
			} else
				isr = new BufferedReader(new InputStreamReader(readURL(arg)));
			read();
			return sb;
		}
	}

	/**
	 * An unsupported encoding name throws from the reader constructor, before the try, so it
	 * propagates instead of falling back.
	 */
	public static StringBuffer readFile(File file, String encoding)
			throws Exception {
		if (file.getName().endsWith("zip")) {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(file));
			// get the first entry
			zin.getNextEntry();
			isr = new BufferedReader(new InputStreamReader(zin, encoding));
		} else
			isr = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), encoding), (int) file.length() + 1);
		try {
			read();
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			// The retry refills the shared sb, so the returned sb holds the retry's
			// default-charset content.
			readFile(file); // probeer zonder encoding
		}
		return sb;
	}

	public static StringBuffer readFile(URL arg, String encoding)
			throws Exception {
		if (arg.getProtocol().equals("file")) {

			return readFile(getFile(arg), encoding);
		} else {
			if (arg.getFile().endsWith("zip")) {
				ZipInputStream zin = new ZipInputStream(readURL(arg));
				// get the first entry
				zin.getNextEntry();
				isr = new BufferedReader(new InputStreamReader(zin, encoding));
			} else
				isr = new BufferedReader(new InputStreamReader(
						readURL(arg), encoding));
			try {
				read();
			} catch (IOException ex) {
				logger.warn(ex.getMessage());
				// The retry calls readURL again, so the resource is fetched a second time.
				readFile(arg); // probeer zonder encoding
			}
			return sb;
		}

	}

	/**
	 * Remote sources are always read as text through readURL, with no zip handling; a null v means
	 * no substitution.
	 */
	public static StringBuffer readFileVars(URL arg, Variabelen v) throws Exception {
		if (arg.getProtocol().equals("file")) {
			return readFileVars(getFile(arg), v);
		} else {
			isr = new BufferedReader(new InputStreamReader(readURL(arg)));
			if (v == null)
				read();
			else {
				vars = v;
				readvars();
			}
			return sb;
		}
	}

	public static StringBuffer readFileVars(File file, Variabelen v) throws Exception {

		// Always plain text in the default charset, with the buffer sized to the file length plus
		// one.
		isr = new BufferedReader(
				new FileReader(file.toString()), (int) file.length() + 1);
		if (v == null)
			read();
		else {
			vars = v;
			readvars();
		}
		return sb;
	}

	/**
	 * Remote objects are fetched straight from the given URL, not through a server script. Every
	 * non-http protocol is opened as a local file.
	 */
	public static Object readObject(URL url) throws Exception {
		Object res = null;
		if (url.getProtocol().startsWith("http")) {
			URLConnection c = url.openConnection();
			c.setRequestProperty("Authorization", "Basic "
					+ java.util.Base64.getEncoder().encodeToString(secret.getBytes()));
			ObjectInputStream in = new ObjectInputStream(c.getInputStream());
			res = in.readObject();
			in.close();
		} else {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(
					getFile(url)),100000));
			res = in.readObject();
			in.close();
		}
		return res;
	}

	/**
	 * Zip detection is by name inside readFile, so both readZip overloads behave exactly like
	 * readFile.
	 */
	public static StringBuffer readZip(File argName) throws Exception {
		return readFile(argName);
	}

	public static StringBuffer readZip(URL url) throws Exception {
		return readFile(url);
	}

	/**
	 * The target is path + titel + "." + suffix. An empty or null titel instead asks the user
	 * through a save dialog started in the working directory, ignoring path and suffix.
	 */
	public static void save(String data, String path, String titel,
			String suffix) {
		if (logger.isDebugEnabled())
			logger.debug("save: " + path + "\t" + titel + "\t" + suffix + "\n");
		String file = "";
		if (path != null)
			file = path;
		if (titel != null)
			file += titel;
		if (suffix != null && suffix.length() > 0)
			file += "." + suffix;
		if (titel == null || titel.length() == 0)
			file = "file:" + haalfln(null, "Bewaar Data", System.getProperty("user.dir"), null, FileDialog.SAVE);
		// Only "http:" and "file:" prefixes are recognised; anything else, including "https:",
		// gets "file:" prepended and is written locally.
		if (!(file.startsWith("http:") || file.startsWith("file:")))
			file = "file:" + file;
		// Reached after a cancelled dialog (see haalfln); nothing is written and the user is
		// warned.
		if (file.endsWith("noname.tmp")) {
			logger.warn("save fout: " + file);
			JOptionPane.showMessageDialog(new TesterFrame(""), "Data niet te saven");
			return;
		}
		try {
			// Writes in append mode, so existing content is kept and data is added at the end.
			if (file.startsWith("http"))
				utils.writeFile(data, new URL(file), true);
			else
				utils.writeFile(data, new File(file.replaceAll("file:", "")), true);
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			JOptionPane.showMessageDialog(new TesterFrame(""), "Data niet te saven");
		}
	}

	public static String writeFile(String data, URL dest, boolean append) throws Exception {
		// The string is encoded in the platform default charset.
		return writeFile(data.getBytes(), dest, append);
	}

	public static String writeFile(byte[] data, URL dest, boolean append)
			throws Exception {
		String response = "";
		// Local writes return "". Remote writes POST the raw bytes to uplAppendBin or uplNewBin
		// and return the response lines, each ending in "\n".
		if (dest.getProtocol().startsWith("file")) {
			BufferedOutputStream bufout = new BufferedOutputStream(
					new FileOutputStream(getFile(dest), append), data.length + 1);

			bufout.write(data);
			bufout.flush();
			bufout.close();
		} else {
			String act = "uplNewBin";
			if (append)
				act = "uplAppendBin";
			HttpURLConnection conn = (HttpURLConnection) (new URL(host + "php/cdlconnection/" + act + ".php?arg="
					+ dest.getPath().substring(1))).openConnection();
			conn.setRequestProperty("Authorization", "Basic "
					+ java.util.Base64.getEncoder().encodeToString(secret.getBytes()));
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream wr = conn.getOutputStream();
			wr.write(data);
			wr.close();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
				response += line + "\n";
			}
			rd.close();
		}
		return response;
	}

	public static void writeFile(String sb, File dest, boolean append)
			throws Exception {
		// FileWriter uses the default charset, and the buffer is sized to hold the whole string.
		BufferedWriter bufout = new BufferedWriter(new FileWriter(dest, append),
				sb.length() + 1);
		bufout.write(sb);
		bufout.flush();
		bufout.close();
	}

	public static void writeFile(StringBuffer sb, File dest, boolean append)
			throws Exception {
		writeFile(sb.toString(), dest, append);

	}

	public static String writeObject(Object transferObject, URL dest) throws Exception {
		StringBuffer resp = new StringBuffer();
		if (dest.getProtocol().startsWith("http")) {
			// The object is serialized to memory first so the complete bytes can be posted in one
			// request. Remote writes always use uplNewBin, which replaces the whole object.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectStream.writeObject(transferObject);
			objectStream.flush();
			objectStream.close();
			HttpURLConnection conn = (HttpURLConnection) (new URL(host + "php/cdlconnection/uplNewBin.php?arg="
					+ dest.getPath().substring(1) + "&file=")).openConnection();
			conn.setRequestProperty("Authorization", "Basic "
					+ java.util.Base64.getEncoder().encodeToString(secret.getBytes()));
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream wr = conn.getOutputStream();
			(byteArrayOutputStream).writeTo(wr);
			wr.close();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			// Response lines are joined without separators, and a single "\n" is added at the end;
			// the local branch returns "".
			while ((line = rd.readLine()) != null) {
				resp.append(line);
			}
			resp.append("\n");
			rd.close();
		} else {
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
					getFile(dest)),100000));
			out.writeObject(transferObject);
			out.close();
		}
		if (logger.isDebugEnabled())
			logger.debug("writeObject: " + resp.toString());
		return resp.toString();
	}

	/**
	 * Replaces any existing file with a zip holding one deflated entry.
	 */
	public static void writeZip(StringBuffer text, String file, String entryName) throws Exception {

		ZipOutputStream outStream = new ZipOutputStream(new FileOutputStream(
				file));

		outStream.setMethod(ZipOutputStream.DEFLATED);
		outStream.putNextEntry(new ZipEntry(entryName)); // Create new Zip Entry

		byte[] b = new byte[text.length()];
		for (int i = 0; i < text.length(); i++)
			b[i] = (byte) text.charAt(i);
		outStream.write(b, 0, b.length); // Write to the file
		outStream.closeEntry(); // Close Current Entry
		outStream.flush();
		outStream.close(); // Close File OutputStream
	}

	/**
	 * Sends a GET to host + action.php with arg set to the URL path minus its leading slash, and
	 * content URL-encoded as UTF-8 when given.
	 */
	public static boolean dophp(String action, URL dir, String content) {
		{
			logger.debug("dophp: " + action + "  " + dir.toString());
			try {
				String wrk = host + "php/cdlconnection/" + action
						+ ".php?arg=" + dir.getPath().substring(1);
				if (content != null)
					wrk += "&content=" + URLEncoder.encode(content, "UTF-8");
				URL url = new URL(wrk);

				logger.debug("url: " + url.toString());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setRequestProperty("Authorization", "Basic "
						+ java.util.Base64.getEncoder().encodeToString(secret.getBytes()));
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer response = new StringBuffer();
				String line;
				while ((line = rd.readLine()) != null) {
					response.append(line);
				}
				rd.close();
				if (logger.isDebugEnabled())
					logger.debug(action + ": " + response.toString());
				// Success means the trimmed, joined response ends with "1": "ok 1" gives true, and
				// "10" gives false. Any exception gives false.
				return response.toString().trim().endsWith("1");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	// replaces every $name$ by the value of that variable
	static void readvars() throws Exception {
		int b;
		sb = new StringBuffer();

		// Closing this wrapper at the end also closes isr.
		BufferedReader rd = new BufferedReader(isr);
		while ((b = rd.read()) != -1) {

			if (b == '$') {
				StringBuffer varstr = new StringBuffer();
				try {
					// A '$' with no closing '$' takes the rest of the input as the name, and "$$"
					// looks up an empty name.
					while (((b = rd.read()) != '$') && b != -1) {
						varstr.append((char) b);
					}
				} catch (IOException ioe) {
					logger.error(ioe.getMessage());
					rd.close();
					throw ioe;
				}
				sb.append(vars.leesvar(varstr.toString()));
			} else
				sb.append((char) b);
		}
		rd.close();
	}

	private static void read() throws Exception {
		
		sb = new StringBuffer();
		try {
			int b;
			// Characters are copied one at a time into the fresh sb. isr is closed on success and
			// on failure, and the failure is rethrown.
			while ((b = isr.read()) > -1) {
				sb.append((char) b);
			}
		} catch (IOException ioe) {
			logger.error(ioe.getMessage());
			isr.close();
			throw ioe;
		}
		isr.close();
				
	}

	/**
	 * Construction is what sets THIS, host and secret for all the static methods.
	 */
	public utils() {
		init();
	}

	public void init() {
		THIS = this;
		Properties prop = new Properties();
		try {

			InputStream is = THIS.getClass().getResourceAsStream("/properties/db.properties");
			// A missing resource makes load fail; the catch then keeps the previous basePad,
			// client and secret.
			prop.load(is);
			is.close();
			basePad = prop.getProperty("basePad", "http://localhost/");
			client = prop.getProperty("client", "gast");
			secret = client + ":" + prop.getProperty("password", "gast");
		} catch (Exception e) {
			logger.info("geen db properties");
		}
		if (basePad.startsWith("http"))
			host = basePad + "/";
		else
			host = "http://" + basePad + "/";
		logger.debug("init utils host:" + host);
	}
}
