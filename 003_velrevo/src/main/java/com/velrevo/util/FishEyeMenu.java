package com.velrevo.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Menu that is not put in a menu bar: menuSelected pops its items up over the window the event
 * came from. The item under the mouse is shown enlarged.
 */
public class FishEyeMenu extends JMenu {

    public FishEyeMenu(String s) {
        super(s);
    }

    public JMenuItem add(JMenuItem menuItem) {
        // The original font is captured once, so disarming always returns to the first size rather
        // than shrinking a grown font.
        final Font font = menuItem.getFont();
        menuItem.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                // 1.5 times larger, e.g. 12 pt becomes 18 pt.
                Font f = item.isArmed() ? font.deriveFont(font.getSize2D() * 1.5f) : font;
                // Only on a real change, so the popup is not repacked on every state event.
                if (!f.equals(item.getFont())) {
                    item.setFont(f);
                    // Repacked so the popup grows and shrinks with the item.
                    getPopupMenu().pack();
                }
            }
        });
        return super.add(menuItem);
    }

    /** The source is a menu item; its popup's invoker leads to the window of the menu bar. */
    public void menuSelected(ActionEvent e) {
        Component c = (Component) e.getSource();
        // Climbs out of nested submenus up to the menu that sits in the menu bar.
        while (c.getParent() instanceof JPopupMenu)
            c = ((JPopupMenu) c.getParent()).getInvoker();
        Window w = SwingUtilities.getWindowAncestor(c);
        // The popup's top left corner goes a quarter of the way into the window in both
        // directions.
        getPopupMenu().show(w, w.getWidth() / 4, w.getHeight() / 4);
    }
}
