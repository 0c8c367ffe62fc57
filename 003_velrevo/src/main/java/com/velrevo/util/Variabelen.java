/*
 * Keeps a map of named string variables. They are read from the "variabel" lines of a text buffer
 * and written back in the same line format into the ndPersonalia data buffer, which is then saved.
 * Because leesvars parses exactly the lines that schrijfvars writes, saved variables can be read
 * back.
 */
package com.velrevo.util;

import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public
class Variabelen
{
	//Log4J logger
	public static final Logger logger = Logger.getLogger(Variabelen.class.getName());
	
	HashMap hashMap = new HashMap();
	/**
	 * Stays null with the no-argument constructor, and schrijfvars dereferences it.
	 */
	ndPersonalia pers;
	public Variabelen(ndPersonalia pers)
	{
	  this.pers = pers;
  }

  public Variabelen()
  {
  }

  public HashMap getMap()
  {
    return hashMap;
  }

  public void leeg()
  {
    hashMap.clear();
  }

	public String leesvar(String varName)
	{
		// A missing name and a name stored with a null value both read as "....".
		if (hashMap.get(varName) == null)
		{
			return "....";
		}
		return (String) hashMap.get(varName);
	}

	public int size()
	{
	  return hashMap.size();
	}

  public void leesvars(StringBuffer tx)
  {
    StringTokenizer st = new StringTokenizer(tx.toString(), "\n");
    while (st.hasMoreTokens())
    {
      String line = st.nextToken();
      if (line.startsWith("variabel"))
      {
        // The tokenizer's delimiter set changes between calls. For "variabel:  snelheid = 12", the
        // first call gives "variabel", the next returns ":  snelheid " and trims to "snelheid",
        // and the last returns "= 12" and trims to "12". Any '=' inside the value also becomes a
        // space, and a line lacking ':' or '=' throws.
        StringTokenizer st1 = new StringTokenizer(line, " :=");
        st1.nextToken(":");
        String name = st1.nextToken("=").replace(':',' ').trim();
        String value = st1.nextToken("\n").replace('=',' ').trim();
        zetvar(name, value);
      }
    }
  }

	public void schrijfvars()
	{
		String fileName = "";
		// Only in standalone mode with no path set does it ask for a file name, which is then
		// stored as the data file.
		if ( (pers.m_fStandAlone) &&
		    pers.getPath().length() ==
			0)
		{
		  fileName =
			  utils.haalfln(pers, "Bewaar Data", pers.pad, null, JFileChooser.FILES_ONLY);
		  pers.datafile = fileName;
		}
		try
		{
		  StringBuffer bf = new StringBuffer();
		  Object[] keysAr = hashMap.keySet().toArray();
		  // Writes one "variabel:  name = value" line per entry, in the map's iteration order.
		  // This is the format that leesvars parses.
		  for (int ct = 0; ct < hashMap.size(); ct++)
		  {
		    bf.append("variabel:  " + keysAr[ct] + " = " +
						  hashMap.get
					  (keysAr[ct]) + "\n");
		  }
		  // Replaces the whole data buffer with the variables rather than adding to it.
		  pers.databuffer.setLength(0);
		  pers.databuffer.append(bf);
		  pers.saveData();
		}
		catch (Exception eee)
		{
			logger.error(eee.getMessage());
		    eee.printStackTrace();
		    JOptionPane.showMessageDialog(new TesterFrame(),
			                              "Data niet te saven", "",
			                              JOptionPane.WARNING_MESSAGE);
		    return;
		}
	}

	/**
	 *
	 * @return String
	 */
	public String toString()
	{
		return hashMap.toString();
	}

	/**
	 * zetvar sets a variable with name,value ; format example Naam=waarde
	 * @param varName String
	 */
	public void zetvar(String varName)
	{
	  // Splits on '=' or '$'. "a=b" stores a→b, a bare "a" stores a→null, and an empty string
	  // stores under a null key. Tokens after the second are ignored.
	  StringTokenizer st = new StringTokenizer(varName, "=$");
	  String name = null;
	  String value = null;
	  if (st.hasMoreTokens())
	  {
      name = st.nextToken();
    }
    if (st.hasMoreTokens())
    {
      value = st.nextToken();
    }
	  hashMap.put(name, value);
	}

	/**
	 *
	 * @param varName String
	 * @param value String
	 */
	public void zetvar(String varName, String value)
	{
		hashMap.put(varName, value);
	}
}
