/*
 * Holds one row of a norm table: groep and naam as ints, the number getal, a class text with its
 * index, and its Normkenmerk. toString prints these fields on one line followed by the Normkenmerk
 * text, so normkenmerk must not be null when it is called.
 */
package com.velrevo.cdljava;

/** Noem zich tevens norm-tabel  
    bestaat uit een groepsnaam,groepsindex, naamschaal,naamschaal index en het getal */
public class norm {

   int groep;
   int naam ;
   String klasse;
   int getal;
   int klasseIndex;
   Normkenmerk normkenmerk;

   public norm(
     int groep, 
     int naam ,
     int getal,
     int klasseIndex,
     String klasse, 
     Normkenmerk normkenmerk){
       this.groep = groep;
       this.naam = naam;
       this.getal = getal;
       this.klasseIndex = klasseIndex;
       this.klasse = klasse;
       this.normkenmerk=normkenmerk;
   }


   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("\t\t\t\tNorm: "+groep+" "+naam+" "+getal+" "+klasseIndex+" "+klasse); 
      buf.append("\n");
      buf.append(normkenmerk.toString());
      return buf.toString();
   }


}
