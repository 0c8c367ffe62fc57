/*
 * Sends an email on its own thread, which starts as soon as an instance is built, by POSTing to a
 * mail URL read from /properties/db.properties. Recipient, sender and subject go URL-encoded into
 * the query, the message text goes in the request body, and the mailAccount property is sent as a
 * Basic Authorization header. A progress window stays open while it runs. A warning dialog appears
 * if any step throws or if the reply starts with "Mail failed".
 */
package com.velrevo.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;


public
class Verzend
  extends Thread
{
	//Log4J logger
	public static final Logger logger = Logger.getLogger(Verzend.class.getName());
	
	String to, from, about, mes;

  /**
   *
   * @param to String
   * @param from String
   * @param about String
   * @param mes String
   */
  public Verzend(String to, String from, String about, String mes)
  {
    super("Mail thread");
    this.to = to;
    this.from = from;
    this.about = about;
    this.mes = mes;
    // Building the object is enough to send the mail, because the thread starts here.
    start();
  }

  public void run()
  {
	logger.debug("start email");
    // The catch block does not return, so this window is disposed after both success and failure.
    inform tw = new inform("Verzenden van mail naar " + to);
    StringBuffer phpReturn = new StringBuffer();

    Properties prop = new Properties();
    byte ba [];
    String msg = null;
    String img = null;
    // The message is encoded with the platform default charset.
    byte mb[] = mes.getBytes();
    StringBuffer urlbuf = new StringBuffer(512);
    // The deadline is set before connecting, so reply lines are collected only until about two
    // seconds after run starts, and later lines are dropped.
    long now = System.currentTimeMillis() + 2000; // 2 sec
    try
    {
    prop.load(Verzend.class.getResourceAsStream("/properties/db.properties"));
    ba = prop.getProperty("mailAccount").getBytes();
    urlbuf.append(prop.getProperty("mailUrl") + "?to=");
    urlbuf.append(URLEncoder.encode(to,"UTF-8"));
    urlbuf.append("&from=");
    urlbuf.append(URLEncoder.encode(from,"UTF-8"));
    urlbuf.append("&about=");
    urlbuf.append(URLEncoder.encode(about,"UTF-8"));
    // The message parameter is left empty in the URL, and the text travels in the POST body
    // instead.
    urlbuf.append("&message=");

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bos.write(mb, 0, mb.length);

    URL url = new URL(urlbuf.toString());
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    // The Base64 encoding of the mailAccount property's bytes is used as the Basic credential.
    connection.setRequestProperty("Authorization",  "Basic " + java.util.Base64.getEncoder().encodeToString(ba));
    connection.setDoOutput(true);
    connection.setRequestMethod("POST");
    OutputStream os = connection.getOutputStream();
    bos.writeTo(os);
    os.flush();
    os.close();
    BufferedReader br = new BufferedReader(new InputStreamReader(connection.
        getInputStream()));
    String inputLine;
    // Reading stops at the end of the stream or once the deadline has passed. A single readLine
    // can still wait longer than that.
    while ( (inputLine = br.readLine()) != null &&
           System.currentTimeMillis() <= now)
    {
      phpReturn.append(inputLine);
      phpReturn.append("\n");
    }
    br.close();
    }
    catch (Exception ex1)
    {
      JOptionPane.showMessageDialog(null, "<html>Email NIET verzonden<br>"+
          "neem zonodig contact op met Firma Voorbeeld</html>", ex1.getMessage(),
                                    JOptionPane.WARNING_MESSAGE);
      logger.error(ex1.getMessage());
      ex1.printStackTrace();
    }
    if(logger.isDebugEnabled())
    {
    	logger.debug("Return van phpMailer: "+phpReturn.toString());
    }
    // When an exception was already reported, the reply is usually empty, so this second dialog
    // does not appear.
    if (phpReturn.toString().startsWith("Mail failed"))
    {
      JOptionPane.showMessageDialog(null, "<html>Email NIET verzonden<br>"+
                    "neem zonodig contact op met Firma Voorbeeld</html>",
                                  phpReturn.toString(),
                                  JOptionPane.WARNING_MESSAGE);
    }
    tw.dispose();
  }


}
