/*
 * Copies everything written to System.out and System.err into one shared buffer, while still
 * passing it on to the original streams. `start` swaps in the copying streams and `stop` restores
 * the originals, then hands the buffered text to `utils.writeFile` with the log URL. Because the
 * buffer is shared, output from both streams is kept in the order it was written.
 */
package com.velrevo.util;

import java.io.PrintStream;
import java.net.URL;

public class SaveOutput extends PrintStream {
	static URL logfile;
	static PrintStream oldStdout, oldStderr;
	static boolean redirect = false;
	static StringBuffer buf = new StringBuffer();
	
	SaveOutput(PrintStream out) {
		super(out);
	}

	public static void start(URL fln) {
		oldStdout = System.out;
		oldStderr = System.err;
		try {
			logfile = fln;
			System.setOut(new SaveOutput(System.out));
			System.setErr(new SaveOutput(System.err));
			redirect = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public static void stop() {
		// Calling `stop` before a successful `start` does nothing.
		if (!redirect) return;
		System.setOut(oldStdout);
		System.setErr(oldStderr);
		try {
			utils.writeFile(buf.toString(), logfile, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	


	public void write(int b) {
		try {
			// Each byte becomes one char, so a character encoded in several bytes is stored as
			// several separate chars.
			buf.append((char)b);
		} catch (Exception e) {
			e.printStackTrace();
			setError();
		}
		super.write(b);
    }


	public void write(byte[] buffer, int offset, int length) {
		try {
			buf.append(new String(buffer, offset, length));
		} catch (Exception e) {
			e.printStackTrace();
			setError();
		}
		super.write(buffer, offset, length);
	}
	
}
