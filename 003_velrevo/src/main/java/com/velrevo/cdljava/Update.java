package com.velrevo.cdljava;

import com.velrevo.util.inform;
import com.velrevo.util.utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Update via internet: fetches the update jar named by updateUrl in /properties/db.properties
 * into the working directory and starts it there with java -jar; the jar updates that folder.
 */
public class Update
{
    public Update(cdljava parent)
    {
        inform info = null;
        try
        {
            Properties prop = new Properties();
            InputStream is = this.getClass().getResourceAsStream("/properties/db.properties");
            prop.load(is);
            is.close();
            URL url = new URL(prop.getProperty("updateUrl"));
            // The jar keeps the last path segment of the URL as its name, e.g.
            // .../update/update.jar becomes update.jar in the working directory.
            File jar = new File(new File(url.getPath()).getName());
            info = new inform("Update ophalen: " + url);
            is = url.openStream();
            Files.copy(is, jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            is.close();
            // Started without waiting for it; a failure to start is reported below as a failed
            // update.
            Runtime.getRuntime().exec(new String[] {
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-jar", jar.getName()});
        }
        catch (Exception e)
        {
            cdljava.logger.error(e.getMessage());
            utils.warn(parent, "Update via internet is mislukt: " + e, "Update");
        }
        // Runs after both success and failure; info is still null if reading the properties or the
        // URL failed.
        if (info != null) info.dispose();
    }
}
