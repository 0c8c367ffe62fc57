package com.velrevo.cdljava;

import java.io.Serializable;

/**Client
*
* stores the registration data of a client (name, address, email, licence number and password) in a serialised template
*/
class client implements Serializable
{
    /**
     * Every field defaults to an empty string or false, so a new template serialises without
     * nulls.
     */
    String tNaam = "";
    String tOrganisatie = "";
    String tStraat = "";
    String tNummer = "";
    String tPostcode = "";
    String tPlaats = "";
    String tLicentienummer = "";
    String tEmail = "";
    String tPassword = "";
    boolean okemail = false;
    boolean oksave = false;
    boolean pret = false;
    boolean light = false;
}
