package com.velrevo.boom;

import com.velrevo.cdljava.cdljava;
import com.velrevo.xml.leesXML;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Sends the answers of the "item boom-<id> 1: <digits>" lines in the dossier to the Boom score
 * service: PUT <boomUrl>/administrations/<id>.xml with "responses[<item>]=<answer>&...", item
 * numbered from 1, and Basic authentication with boomAccount (user:password). Both settings are
 * read from /properties/db.properties.
 */
public class boom {
	static final Logger logger = Logger.getLogger(boom.class.getName());
	String url;
	String account;

	public boom() {
		Properties prop = new Properties();
		try {
			InputStream is = this.getClass().getResourceAsStream("/properties/db.properties");
			prop.load(is);
			is.close();
			url = prop.getProperty("boomUrl");
			account = prop.getProperty("boomAccount");
		} catch (Exception e) {
			logger.error("geen db properties: " + e.getMessage());
		}
	}

	public void sendItems() {
		// url stays null when the properties could not be read or hold no boomUrl.
		if (url == null) {
			logger.error("scoring via Boom: geen boomUrl in db.properties");
			return;
		}
		String[] regels = cdljava.pers.databuffer.toString().split("\n");
		for (int i = 0; i < regels.length; i++) {
			if (!regels[i].startsWith("item boom-")) continue;
			// item boom-<id> 1: <one digit per answer>
			String[] delen = regels[i].trim().split(" ");
			StringBuffer param = new StringBuffer();
			for (int j = 0; j < delen[3].length(); j++) {
				if (j > 0) param.append("&");
				// Each digit is one answer, so "321" gives
				// responses[1]=3&responses[2]=2&responses[3]=1.
				param.append("responses[" + (j + 1) + "]=" + delen[3].charAt(j));
			}
			// substring(5) drops "boom-", so boom-138 is sent as administration 138.
			leesXML antwoord = new leesXML(url + "/administrations/" + delen[1].substring(5) + ".xml",
					param.toString(), "PUT", account);
			logger.info("scoring via Boom " + delen[1] + ": " + antwoord.responseCode + " "
					+ antwoord.location + "\n" + antwoord.toString());
		}
	}
}
