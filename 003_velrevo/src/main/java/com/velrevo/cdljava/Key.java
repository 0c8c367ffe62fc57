package com.velrevo.cdljava;

/**
 * Parses a list's scale element into scale names, scoring lines and norm text, plus optional
 * psychometric data.
 */
public class Key 
{
    public String[] schalen;
    public Object[] scoring;
    public String[] normen;
    public String[] scoringAll;
    public double [][] pm;
    
    public Key(leesLijst l)
    {
        if (l.element == null) return;
        // Text before the first "#" is skipped, so there are one fewer scales than split parts.
        String[] s = l.element[2].replaceAll("##", "").trim().split("#");
        schalen = new String[s.length-1];
        scoring = new Object[s.length-1];
        normen = new String[s.length-1];
        scoringAll = new String[s.length-1];
        for( int i = 0; i < schalen.length; i++ )
        { 
        	normen[i] = "";
        	// The first line of each part is the scale name and the rest holds scoring lines.
        	String s2 = s[i+1].trim() + "\n";
        	schalen[i] = s2.substring(0, s2.indexOf('\n')).trim();
        	s2 = s2.substring(s2.indexOf('\n')).trim();
        	scoringAll[i] = s2;
        	// Everything from the first "$" on is kept as norm data and removed from the scoring
        	// text.
        	if (s2.indexOf('$') > -1) // Normgegevens
        	{
        		scoringAll[i] = s2.substring(0, s2.indexOf('$'));
        		normen[i] = s2.substring(s2.indexOf('$'));
        		s2 = scoringAll[i];
        	}
        	String[] sb = s2.trim().split("\n");
        	// Scoring lines come in pairs joined into one entry; an odd last line is dropped, so 5
        	// lines give 2 entries.
        	scoring[i] = new String[sb.length/2];
        	for( int j = 0; j < sb.length/2; j++ )
            { 
                ((String[])scoring[i])[j] = sb[2*j].trim()+' '+sb[2*j+1].trim();
            }
        }
        // Element 6 bevat per schaal een regel met psychometrische gegevens
        if (l.element != null && l.element.length > 6 && l.element[6] != null)
        {
        	// Element 6 needs one line per scale, each line starting with a label followed by five
        	// numbers.
        	String[] sb = l.element[6].substring(l.element[6].indexOf('#')+1).trim().split("\n");
            if (pm == null)
            	pm = new double[schalen.length][7];
            for (int i = 0; i < schalen.length; i++)
            {
            	try
            	{
            		String[] sg = sb[i].trim().split(" ");
            		pm[i][0] = (double)Double.parseDouble(sg[1]);
            		pm[i][1] = (double)Double.parseDouble(sg[2]);
            		pm[i][2] = (double)Double.parseDouble(sg[3]);
            		pm[i][3] = (double)Double.parseDouble(sg[4]);
            		pm[i][4] = (double)Double.parseDouble(sg[5]);
            		// With pm[i][2] = 2 this gives 1.96 * sqrt(8), about 5.54.
            		pm[i][5] = 1.96*Math.sqrt(2*pm[i][2]*pm[i][2]);
            		// A weighted mean of values 0 and 3 with weights 4 and 1; for example 10 and
            		// 20 with weights 3 and 1 give (3*10 + 1*20)/4 = 12.5.
            		pm[i][6] = (pm[i][4]*pm[i][0] + pm[i][1]*pm[i][3]) / (pm[i][1] + pm[i][4]);
            	}
            	catch (Exception e)
            	{
            		// Any bad or missing line discards all psychometric data for the list, not
            		// just that scale.
            		pm = null;
            		leesLijst.logger.debug("Psychometrische data corrupt: " + l.lstnaam) ;
            		return;
            	}
            }
       	}
    }
    
    public String elementAt(int i) 
    {
        return schalen[i];
    }
    
    public int indexOf(String s) 
    {
        // Trimmed names are compared, so stored spacing does not block a match; -1 means not
        // found.
        for( int i = 0; i < schalen.length; i++ )
            if( schalen[i].trim().equals(s) ) return i;
        return -1;
    }
    
    public int size() 
    {
        return schalen.length;
    }
    
}
