/*
 * Keeps a scale's name, score and missing-value count, and holds its norm entries as list items.
 * toString prints the header line followed by one line per norm.
 */
package com.velrevo.cdljava;

import java.util.ArrayList;

public class schaal extends ArrayList
{
String naam;
double score;
int missingvalue;

  public schaal( String s , double sc, int mis)
	{
      super();
	  naam= s;
      score= sc;
      missingvalue= mis;
    }

 int bepaalNormType()
 {
  // Returns 0 for no norms, 2 when the first norm's naam is 9, and 1 otherwise; only the first
  // entry is checked.
  if ( size() == 0) return 0;
  if (((norm)get(0)).naam == 9 ) return 2;
  else return 1;
 }


 public String toString()
  {
   StringBuffer sb = new StringBuffer();

	sb.append("\t\t\tSchaal: " + naam+" score:"+this.score + " missing:"+this.missingvalue);
  	sb.append("\n"); 
	for(int j=0;j<this.size(); j++)
     {	
	  sb.append(((norm) this.get(j)).toString());
	  sb.append("\n");
     }
	return sb.toString();
  }
}
