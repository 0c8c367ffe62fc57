/*
 * Stand-in for the client classes of the hospital patient service (ZIS, "Zouga"), normally shipped
 * in jars/zis.jar, which can't be had. Own plain JAX-WS client: the port of the SOAP service
 * PatientFactoryService in namespace http://patient.zouga.umcg.nl (document/literal).
 */
package nl.umcg.zouga.patient;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "PatientFactory", targetNamespace = "http://patient.zouga.umcg.nl")
public interface PatientFactory {

    /** The patient with this patient number; the service answers a PatientException fault when it has none. */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getPatientById", targetNamespace = "http://patient.zouga.umcg.nl")
    @ResponseWrapper(localName = "getPatientByIdResponse", targetNamespace = "http://patient.zouga.umcg.nl")
    Patient getPatientById(@WebParam(name = "arg0", targetNamespace = "") String arg0) throws PatientException_Exception;
}
