/*
 * A URL class loader whose search path can be extended after construction, one local jar path at a
 * time.
 */
package com.velrevo.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class JarFileLoader extends URLClassLoader {
    
    public JarFileLoader (URL[] urls) {
        super(urls);
    }
    
    public void addFile(String path) throws MalformedURLException {
        addURL(new URL("jar:file:" + path + "!/"));
    }
}
