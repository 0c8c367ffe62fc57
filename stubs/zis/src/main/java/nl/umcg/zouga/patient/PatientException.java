/*
 * Stand-in for the client classes of the hospital patient service (ZIS, "Zouga"), normally shipped
 * in jars/zis.jar, which can't be had. Own plain JAX-WS client: the content of the service's
 * PatientException fault, read by JAX-WS into PatientException_Exception.
 */
package nl.umcg.zouga.patient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PatientException")
public class PatientException {

    protected String message;
}
