/*
 * Swing tree node carrying a type, a display name and content; constructors without a name or
 * content reuse the type for them, and toString returns naam so tree views show it.
 */
package com.velrevo.cdljava;

import javax.swing.tree.DefaultMutableTreeNode;

class myNode extends DefaultMutableTreeNode {

  String type = "";
  String naam = "";
  String inhoud = "";

  public myNode(String type){
      this.type= type;
      naam = type;
      inhoud = type;
  }

  public myNode(String type, String inhoud){
      this.type= type;
      naam = type;
      this.inhoud = inhoud;
  }

  public myNode(String type, String naam, String inhoud){
      this.type  = type;
      this.naam  = naam;
      this.inhoud  = inhoud;
  }

  public String toString(){  
      return naam;
  }

}//einde myNode
