package com.valtelin.utils.win32;

public final class Win32Systray
{
    private native void n_createIcon(String filename_, String tooltip_);
    private native void n_createIcon(String filename_, String tooltip_, SystrayHandler handler_); 
    private native void n_setHandler(SystrayHandler handler_);
    private native void n_updateTooltip( String tooltip_ );
    private native void n_updateIcon(String filename_);
    private native void n_deleteIcon();

    private int _native_handler;
    
    /**
     * Creates a Win32Systrayicon
     * @param filename_ The filename of the icon.
     * @param tooltip_ The initial tooltip.
     * @throws java.lang.Exception If the native handler could not be created.
     */
    public Win32Systray( String filename_, String tooltip_ ) throws Exception
    {
        n_createIcon( filename_, tooltip_ );
        // The native call is expected to store a non-zero handle in _native_handler. Zero means
        // the icon was not created.
        if ( _native_handler == 0 ) throw new Exception();
    }
    
    /**
     * Removes the tray icon. It is also called directly from systray's shutdown hook, so it can
     * run more than once.
     */
    public void finalize()
    {
    	n_deleteIcon();
    }
    
    /**
     * Set the systray handler
     */
    public void setHandler( SystrayHandler handler_ )
    {
    	// The handler is handed to native code, which calls it on tray mouse events.
    	n_setHandler( handler_ );
    }
    /** 
     * Set the icon's tooltip.
     * @param tooltip_ the tooltip.
     */
    public void updateTooltip( String tooltip_ )
    {
    	n_updateTooltip( tooltip_ );
    }
    /**
     * Set the icon's icon
     * @param filename_ the filename of the icon.
     */
    public void updateIcon( String filename_ )
    {
    	n_updateIcon( filename_ );
    }
}
