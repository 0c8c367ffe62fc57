/*
 * Stand-in for the client classes of the hospital patient service (ZIS, "Zouga"), normally shipped
 * in jars/zis.jar, which can't be had. Own plain JAX-WS client: the patient record the service
 * returns (geslacht "V" = vrouw, geboortedatum dd-MM-yyyy).
 */
package nl.umcg.zouga.patient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patient", propOrder = {"achternaam", "geboortedatum", "geslacht", "voornaam"})
public class Patient {

    protected String achternaam;
    protected String geboortedatum;
    protected String geslacht;
    protected String voornaam;

    public String getAchternaam() {
        return achternaam;
    }

    public String getVoornaam() {
        return voornaam;
    }

    public String getGeslacht() {
        return geslacht;
    }

    public String getGeboortedatum() {
        return geboortedatum;
    }
}
