/*
 * Groups a menu item with a label and two size values.
 */
package com.velrevo.util;

import javax.swing.JMenuItem;

class Item{
	JMenuItem menuItem;
    String label;
    int size;
    int space;
}
