package com.valtelin.utils.win32;

import com.valtelin.utils.Link;
import com.valtelin.utils.Ref;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class LinkWin32 extends Link
{
    public LinkWin32()
    {
    }

    /** Resolves a path that may have .lnk's in it, and returns a
    normal file name that can be passed to File. If the second parameter is
    not <code>null</code>, it is used to return the actual link (if any)
    that pointed to this path. If the path is not a link, a normal path is
    returned in this case as well.
    @param filepath the full or relative path
    @param out a Ref object that picks up the actual link path if any
    @return the real path
    */
    public String resolveLink(String filepath, Ref out)
    {
	ArrayList comp = new ArrayList(16);
	int last = 0;
	int pos = 0;
	// A drive prefix such as "C:\a\b" starts the search past "C:\", so the first component is
	// "C:\a" and the root never stands alone.
	if (filepath.startsWith(":\\",1)) pos = 3;
	// For a UNC name "\\srv\share" the search skips the leading pair, so the first component is
	// "\\srv".
	if (filepath.startsWith("\\\\")) pos = 2;
	while (true)
	{
	    // Every component after the first keeps its leading separator, so "C:\a\b" splits into
	    // "C:\a" and "\b".
	    pos = filepath.indexOf(File.separator,pos+1);
	    String c;
	    if (pos > 0 && pos < filepath.length())
	    	c = filepath.substring(last,pos); else
		c = filepath.substring(last);
	    last =pos;
	    // A lone separator, as left by a trailing one, adds nothing to the path and is dropped.
	    if (!c.equals(File.separator)) comp.add(c);
	    if (pos<0) break;
	}
	String path = "";
	String link = null;
	boolean resolve = true;
	Iterator i = comp.iterator();
	while (i.hasNext())
	{
	    String c = (String)i.next();
	    // Components are joined without a separator because each one already carries its own.
	    path = path+c;
	    File f = new File(path);
	    // The link is reset on each step, so out receives a link only when the final component was
	    // itself resolved from one.
	    link = null; // only last real link is returned
	    // Existing parts without a .lnk suffix are kept as they are; a missing part is tried as a
	    // link in case its .lnk form exists.
	    if (!resolve || (f.exists() && !path.toLowerCase().endsWith(".lnk")))
		continue;
	    String r;
	    try
	    {
		r = readLnk(path);
		link = path;
		// the reported link path always carries the .lnk extension
		if (!link.toLowerCase().endsWith(".lnk")) link +=".lnk";
		// now resolve: the target may be relative, rooted, an absolute
		// path or a UNC name.
		if (r.startsWith("\\") || r.startsWith(":\\",1) || r.startsWith("\\\\"))
		    path = r; else
		    path = path+r;
		// No error, so valid .lnk file found and resolved!
	    }
	    catch (Exception e) {resolve = false;}
	}
	// With no link at the end, out receives the resolved path instead.
	if (out!=null) out.set(link==null ? path : link);
	return path;
    }

    /** Resolves a path that may have .lnk's in it, and returns a
    normal file name that can be passed to File.
    @param filepath the full or relative path
    @return the real path
    */
    public String resolveLink(String filepath)
    {
	return resolveLink(filepath,null);
    }

    /** Creates a .lnk when only a target path is given.
    @param target the path to the target of the link
    @param linkpath where to put the link file; if it does not end in .lnk,
    the extension is appended
    @return true if the link could be created, false otherwise
    NOTE: uses the default shell values, no icon and no description
    */
    public boolean createLink(String target, String linkpath)
    {
	if (!linkpath.toLowerCase().endsWith(".lnk"))
	    linkpath+=".lnk";
	// do the actual job
	try {makeLink(target,linkpath,null,null,null,null,0);return true;}
	catch (Exception e) {return false;}
    }

    /** Tries to delete the link.
    @param linkpath the path to the link
    @return true if deleted, false otherwise
    */
    public boolean deleteLink(String linkpath)
    {
	if (!linkpath.toLowerCase().endsWith(".lnk")) linkpath+=".lnk";
	return (new File(linkpath)).delete();
    }

    /** This method returns the extension used by Windows: ".lnk"
    @return ".lnk"
    */
    public String ext()
    {
	return ".lnk";
    }

    /** Creates a .lnk.
    @param target the path to the target of the link
    @param linkpath where to put the link file
    @param desc a human readable description of the file
    @param args the command line arguments
    @param cwd the working directory
    @param iconfile the file containing the icon
    @param iconnr the index of the icon in the icon file
    */
    public void createLink(String target, String linkpath, String desc, String args,
    			   String cwd, String iconfile, int iconnr) throws Exception
    {
	if (!linkpath.toLowerCase().endsWith(".lnk"))
	    linkpath+=".lnk";
	// do the actual job
	makeLink(target,linkpath,desc,args,cwd,iconfile,iconnr);
    }

    /** Reads a .lnk.
    @param linkpath the path to the lnk file
    @return path the real path
    */
    private static String readLnk(String linkpath) throws Exception
    {
	// the extension is appended if missing
	if (!linkpath.toLowerCase().endsWith(".lnk")) linkpath+=".lnk";
	// do the actual job
	return readLink(linkpath);
    }

    private native static String readLink(String linkpath) throws Exception;

    /** Creates a link.
    @param target the path to the target of the link
    @param linkpath where to put the link file
    @param desc a human readable description of the file
    @param args the command line arguments
    @param cwd the working directory
    @param iconfile the file containing the icon
    @param iconnr the index of the icon in the icon file
    */
    private static native void makeLink(String target, String linkpath,
    			String desc, String args, String cwd, String iconfile,
			int iconnr) throws Exception;
}
