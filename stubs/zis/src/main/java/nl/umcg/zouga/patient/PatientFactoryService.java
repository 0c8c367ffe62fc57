/*
 * Stand-in for the client classes of the hospital patient service (ZIS, "Zouga"), normally shipped
 * in jars/zis.jar, which can't be had. Own plain JAX-WS client: the service, built on the WSDL
 * whose location ZisPersonalia reads from zis.properties.
 */
package nl.umcg.zouga.patient;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "PatientFactoryService", targetNamespace = "http://patient.zouga.umcg.nl")
public class PatientFactoryService extends Service {

    public PatientFactoryService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /** The SOAP port; the proxy is also a javax.xml.ws.BindingProvider. */
    @WebEndpoint(name = "PatientFactoryPort")
    public PatientFactory getPatientFactory() {
        return super.getPort(new QName("http://patient.zouga.umcg.nl", "PatientFactoryPort"), PatientFactory.class);
    }
}
