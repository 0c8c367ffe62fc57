/*
 * Static holder for the default-locale resource bundle, which supplies OKDialog's button labels,
 * plus two size values.
 */
package com.velrevo.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class TC {
public static ResourceBundle res =
                ResourceBundle.getBundle("properties/TC", Locale.getDefault());
public static int HEIGHT=640;
public static int WIDTH=240;


}
