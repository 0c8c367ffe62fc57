package com.velrevo.cdljava;

import java.util.ArrayList;

/** De lijst bestaat uit een naam en verzameling schalen=een ArrayList
      
 */
public class lijst extends ArrayList{
   
   /**
    * Name shown in toString; every element of the list is expected to be a schaal, otherwise the
    * cast in toString fails.
    */
   String naam ;

   public lijst(String naam){
      this.naam = naam;
   }
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("\t\tLijst: "+naam+"\n");
      for(int i=0;i< size();i++){
         buf.append(((schaal)get(i)).toString());
         buf.append("\n");
      }
      return buf.toString();
   }
}
