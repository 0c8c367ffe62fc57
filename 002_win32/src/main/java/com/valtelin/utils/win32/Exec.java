package com.valtelin.utils.win32;

/**
 * Holds a single native entry point; final, so it cannot be subclassed.
 */
public final class Exec
{
    /** Starts a process.
    @param path the path to start
    @return the native result code*/
    public static native int start(String path);
}
