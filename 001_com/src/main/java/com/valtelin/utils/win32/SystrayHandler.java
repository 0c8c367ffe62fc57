/*
 * Callbacks for a tray icon: hover, restore, and showing the menu at a point.
 */
package com.valtelin.utils.win32;

public interface SystrayHandler
{
    void mouseMoved();
    void restoreApplication();
    void showMenu( int x_, int y_ );
}
