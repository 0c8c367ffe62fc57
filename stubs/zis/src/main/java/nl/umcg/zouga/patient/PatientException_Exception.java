/*
 * Stand-in for the client classes of the hospital patient service (ZIS, "Zouga"), normally shipped
 * in jars/zis.jar, which can't be had. Own plain JAX-WS client: thrown by getPatientById when the
 * service answers with its PatientException fault.
 */
package nl.umcg.zouga.patient;

import javax.xml.ws.WebFault;

@WebFault(name = "PatientException", targetNamespace = "http://patient.zouga.umcg.nl")
public class PatientException_Exception extends Exception {

    private PatientException faultInfo;

    public PatientException_Exception(String message, PatientException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public PatientException getFaultInfo() {
        return faultInfo;
    }
}
