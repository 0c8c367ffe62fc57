/*
 * Holds one measurement moment: a date, a type set through zetType, and an ArrayList of entries
 * that may mix lijst objects and plain strings. bevatLijsten tells whether any lijst entry exists,
 * and toString prints the date followed by the lijst and String entries in list order.
 */
package com.velrevo.cdljava;

import java.util.ArrayList;

/** Het meetmoment bestaat uit een datum en verzameling lijsten=een ArrayList
      
 */
public class meetmoment extends ArrayList {
   /** datum en tijd van meting*/
   String datum = "" ;
   String type = "" ;

   public meetmoment(String datum){
      this.datum = datum;
   }

   void zetType(String type){
     this.type= type;
   }

   public String getType(){
      return type;
   }

   public String getDatum(){
      return datum;
   }

   boolean bevatLijsten(){
      for (int i =0; i< size(); i++){
         Object o = get(i);
         // Returns at the first lijst found; an empty moment or one with only strings gives false.
         if (o instanceof lijst) return true;
      }
      return false;
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("\nMeetmoment: "+datum+"\n");
      for(int i=0;i< size();i++){
         Object o  = get(i);
         if (o  instanceof lijst) {
            buf.append(((lijst)o).toString());
            buf.append("\n");
         }
         else if (o  instanceof String) {
            buf.append(o);
            buf.append("\n");
         }   
      }
      return buf.toString();
   }

 
}
