/*
 * Parses the scoring section of a loaded questionnaire, element 2, into scale names, joined
 * scoring lines and norm text per scale. When element 6 is present it also reads five numbers per
 * scale and derives two more into pm. ItemInspectie looks scales up by name with indexOf and reads
 * their scoring entries by index.
 */
package com.velrevo.cdljava;

public class Key 
{
    public String[] schalen;
    public Object[] scoring;
    public String[] normen;
    public String[] scoringAll;
    public double [][] pm;
    
    public Key(leesLijst l)
    {
        // With no elements every field stays null.
        if (l.element == null) return;
        // After removing "##", the text is split on '#' and the part before the first '#' is
        // dropped, so n pieces give n-1 scales; each piece has the scale name on its first line,
        // then scoring lines, then optional norms from the first '$'.
        String[] delen = l.element[2].replaceAll("##", "").trim().split("#");
        schalen = new String[delen.length-1];
        scoring = new Object[delen.length-1];
        normen = new String[delen.length-1];
        scoringAll = new String[delen.length-1];
        for( int i = 0; i < schalen.length; i++ )
        { 
        	normen[i] = "";
        	String deel = delen[i+1].trim() + "\n";
        	schalen[i] = deel.substring(0, deel.indexOf('\n')).trim();
        	deel = deel.substring(deel.indexOf('\n')).trim();
        	scoringAll[i] = deel;
        	if (deel.indexOf('$') > -1) // Normgegevens
        	{
        		scoringAll[i] = deel.substring(0, deel.indexOf('$'));
        		normen[i] = deel.substring(deel.indexOf('$'));
        		deel = scoringAll[i];
        	}
        	String[] regels = deel.trim().split("\n");
        	scoring[i] = new String[regels.length/2];
        	// Lines are joined in pairs, so "3", "a", "5", "b" give "3 a" and "5 b"; an odd last
        	// line is dropped.
        	for( int j = 0; j < regels.length/2; j++ )
            { 
                ((String[])scoring[i])[j] = regels[2*j].trim()+' '+regels[2*j+1].trim();
            }
        }
        // Element 6 bevat per schaal een regel met psychometrische gegevens
        if (l.element != null && l.element.length > 6 && l.element[6] != null)
        {
        	// Line i after the first '#' belongs to scale i, and field 0 is skipped; pm[5] is
        	// 1.96·√2·|pm[2]|, and pm[6] weights pm[0] by pm[4] and pm[3] by pm[1], so 10, 2, 20
        	// and 3 give (30+40)/5 = 14.
        	String[] regels = l.element[6].substring(l.element[6].indexOf('#')+1).trim().split("\n");
            if (pm == null)
            	pm = new double[schalen.length][7];
            for (int i = 0; i < schalen.length; i++)
            {
            	try
            	{
            		String[] velden = regels[i].trim().split(" ");
            		pm[i][0] = Double.parseDouble(velden[1]);
            		pm[i][1] = Double.parseDouble(velden[2]);
            		pm[i][2] = Double.parseDouble(velden[3]);
            		pm[i][3] = Double.parseDouble(velden[4]);
            		pm[i][4] = Double.parseDouble(velden[5]);
            		pm[i][5] = 1.96*Math.sqrt(2*pm[i][2]*pm[i][2]);
            		pm[i][6] = (pm[i][4]*pm[i][0] + pm[i][1]*pm[i][3]) / (pm[i][1] + pm[i][4]);
            	}
            	catch (Exception e)
            	{
            		// Any bad or missing line discards all of pm, while the parsed scale data
            		// stays.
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
        for( int i = 0; i < schalen.length; i++ )
            if( schalen[i].trim().equals(s) ) return i;
        // Names are compared trimmed; -1 when no scale matches, as for "Alle schalen".
        return -1;
    }
    
    public int size() 
    {
        return schalen.length;
    }
    
}
