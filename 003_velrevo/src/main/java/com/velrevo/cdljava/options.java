/*
 * Serializable holder of display and output settings with their defaults: font, font size (kept as
 * text), output folder, text editor path, several on/off flags and the background colour as a
 * packed RGB int.
 */
package com.velrevo.cdljava;

import java.io.Serializable;

public class options implements Serializable
{
 public String lenf;
 public String font="TimesRoman";
 public String fontsize="14";
 public String outputDir ="";
 public String tekstverwerker ="notepad.exe";
 public boolean feedback = true;
 public boolean htmloutput	= true;
 public boolean rapport = false;
 public boolean snellestand = false;
 public boolean maxvenster	= true;
 public boolean autoDossier = true;
 public int bgcolor = 0xC0C0C0;		//java.awt.Color.LIGHT_GRAY;
}
