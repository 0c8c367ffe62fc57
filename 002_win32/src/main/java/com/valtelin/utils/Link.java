package com.valtelin.utils;

/**
 * A shortcut ("link") to a file, made and read by the platform's own shell.
 * LinkWin32 does it for Windows .lnk files.
 */
public abstract class Link
{
    /**
     * Returns the target of the link at filepath. Per LinkWin32Test, out receives the link file
     * actually read, with ".lnk" added.
     */
    public abstract String resolveLink(String filepath, Ref out);

    public abstract String resolveLink(String filepath);

    public abstract boolean createLink(String target, String linkpath);

    public abstract void createLink(String target, String linkpath, String desc, String args,
    			   String cwd, String iconfile, int iconnr) throws Exception;

    public abstract boolean deleteLink(String linkpath);

    public abstract String ext();
}
