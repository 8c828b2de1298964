/*
 * Turns an XML createOperationalStatusMonitorByValueRequest into a monitor created through the JMX
 * MBean server, and returns the reply as an XML string. getResponse reads the osValue child and
 * converts it with the by-objects or by-classes XML translator, chosen by its type attribute. It
 * then invokes nonPersistentCreateOperationalStatusMonitorByValue on the operational status
 * session MBean named by the ApplicationConnector. The returned key is serialized with
 * OsXmlSerializerImpl and placed between beginResponse and endResponse; any exception is placed
 * between beginExpection and endException instead. The string fields belong to the instance, and
 * result and excption keep the values from the last call.
 */
package com.sun.mfwk.jobtool.pm.opstatus;

import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.mfwk.jobtool.JobTool;
import com.sun.mfwk.jobtool.pm.util.ApplicationConnector;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.MBeanException;
import javax.management.ObjectName;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.DOMOutputter;

/**
* Implementation of createOperationalStatusMonitorByValue operation
* for Operation Status management domain.
*
*/

public class CreateOperationalStatusMonitorByValue {


        /**
        * Beginning of successful response message to
        * createopstatusMonitorByValue request.
        */ 

	          String beginResponse = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + 
            "<opstatus:createOperationalStatusMonitorByValueResponse\n" + 
            "    xmlns=\"http://www.w3.org/2001/XMLSchema\"\n" + 
            "    xmlns:opstatus=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/OperationalStatus\"\n" + 
            "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" + 
            "    xsi:schemaLocation=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement/XmlQosPmMeasurementSchema.xsd\">\n" + 
            "<opstatus:operationalStatusMonitorByValue>";

        /**
        * The response message of the createOperationalStatusMonitorByValue
        * operation: the XML representation of the created monitor key,
        * or the exception message.
        */ 
	String result=null; 



                /**
                 * Message of the last caught exception; it is logged and embedded in the exception
                 * response.
                 */
                String excption=null;  
                
        /**
        * Ending of successful response message to
        * createopstatusMonitorByValue request.
        */    
		
		String endResponse = "</opstatus:operationalStatusMonitorByValue> " +
            "</opstatus:createOperationalStatusMonitorByValueResponse>";
			
        /**
        * Beginning of exception message to
        * createopstatusMonitorByValue request.
        */ 
		
		String beginExpection = "<opstatus:createOperationalStatusMonitorByValueException " + 
            "xmlns=\"http://www.w3.org/2001/XMLSchema\"" + 
            "    xmlns:opstatus=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/OperationalStatus\"\n" + 
            "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" + 
            "    xsi:schemaLocation=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement/XmlQosPmMeasurementSchema.xsd\"> " +
            "<opstatus:remoteException>\n" +
			"<opstatus:message>";
		 

               
        /**
        * Ending of exception message to
        * createopstatusMonitorByValue request.
        */ 
		String endException = "</opstatus:message>\n" +
			"</opstatus:remoteException> " +
			"</opstatus:createOperationalStatusMonitorByValueException>";


        /**
        * Beginning of contribution message to
        * createOperationalStatusMonitorByValue request.
        */ 
		String beginRequestByObject = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "  <opstatus:createOperationalStatusMonitorByValueRequest " +
            "xmlns=\"http://www.w3.org/2001/XMLSchema\"" + 
            "    xmlns:opstatus=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/OperationalStatus\"\n" + 
            "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" + 
            "    xsi:schemaLocation=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement/XmlQosPmMeasurementSchema.xsd\">";
			
        /**
        * Ending of contribution message to
        * createOperationalStatusMonitorByValue request.
        */ 
		
		String endRequestByObject =	"</opstatus:createOperationalStatusMonitorByValueRequest>";
		
		/**
		 * Name of the session MBean, refreshed from the connector at the start of each getResponse
		 * call, before the invoke that targets it.
		 */
		ObjectName osSessionName = null;


		/**
		 * Used only to look up the session MBean name; each instance creates its own connector.
		 */
		ApplicationConnector ac= new ApplicationConnector();
		
		/**
		 * Source class name passed to the logger's entering call.
		 */
		protected static String myClass = "com.sun.mfwk.jobtool.pm.opstatus.CreateOperationalStatusMonitorByValue";

		/**
		 * Static, so every instance writes to the same JobTool logger.
		 */
		protected static Logger logger = MfLogService.getLogger("JobTool");


    	/**
    	* Processes the createOperationalStatusMonitorByValue operation request.
    	*
    	* @param request The DOM element of the request.
    	*
    	* @return Returns the createOperationalStatusMonitorByValue operation response as string.
    	*/
		public String getResponse(Element request) {

                // Converts JDOM elements to W3C DOM elements, the form that the translators'
                // fromXml methods take.
                DOMOutputter serializer = new DOMOutputter();

			// The osValue child is looked up in this namespace, so an osValue element in any other
			// namespace is not found.
			org.jdom.Namespace nsOS = org.jdom.Namespace.getNamespace("http://java.sun.com/products/oss/xml/QualityOfService/PM/OperationalStatus");

		org.jdom.Namespace nsxsi =
					org.jdom.Namespace.getNamespace("http://www.w3.org/2001/XMLSchema-instance");
					 
            // Stays null when the request carries a by-classes value, because that branch keeps
            // its value in a local; it is still passed to the finest-level log output below.
            OperationalStatusMonitorByObjectsValue opsvalue=null;
			
			org.jdom.Element les = null;

		    logger.entering(myClass,"getResponse()");
			
            try{

			// Looked up on every call, so the invoke targets the connector's current session name.
			osSessionName = ac.getOSSessionName();
				
			String[] signature = new String[1];

            Object[] params = new Object[1];
			
            // The same parameter type string is sent whichever kind of monitor value is placed in
            // params.
            signature[0]= "OperationalStatusMonitorValue";


		 // The request element name is matched ignoring case. For any other name, params[0] stays
		 // null and the invoke still runs with that null argument.
		 if (request.getName().equalsIgnoreCase("createOperationalStatusMonitorByValueRequest")) {
					 
			 les = request.getChild("osValue", nsOS);
		 	 
    		
        org.w3c.dom.Element elChild = serializer.output(les);
    				
			// OperationalStatusMonitorByObjectsValue is matched with exact case, while the
			// by-classes type name is matched ignoring case.
			if (les.getAttributeValue("type").equals("OperationalStatusMonitorByObjectsValue")){
				
				opsvalue = (OperationalStatusMonitorByObjectsValue)OperationalStatusMonitorByObjectsValueXmlTranslator.fromXml(elChild, "OperationalStatusMonitorByObjectsValue");
				
				params[0] = opsvalue;
            }
    		else if (les.getAttributeValue("type").equalsIgnoreCase("OperationalStatusMonitorByClassesValue")){
				
				OperationalStatusMonitorByClassesValue opsvaluecl = (OperationalStatusMonitorByClassesValue)OperationalStatusMonitorByClassesValueXmlTranslator.fromXml(elChild, "OperationalStatusMonitorByClassesValue");
				
				params[0] = opsvaluecl;
    		}
		}
		
		
		// The MBean returns the key of the created monitor. A failure inside the operation arrives
		// wrapped in an MBeanException and is reported by the first catch block.
		OperationalStatusMonitorKey osKey = (OperationalStatusMonitorKey) JobTool.MyMbeanServer.invoke(osSessionName, "nonPersistentCreateOperationalStatusMonitorByValue", params, signature);
		
		logger.info("Job created : osKey = "+osKey);
				
		logger.finest("XML representation of job is:");
		logger.finest("-------------------------------------");
		// Wraps the by-objects value in request tags for finest-level tracing only; the string is
		// still built whatever the log level.
		logger.finest(beginRequestByObject+
				      OperationalStatusMonitorByObjectsValueXmlTranslator.toXml(opsvalue, "pmValue")+
					  endRequestByObject);
		logger.finest("-------------------------------------");

    	// Serializes the key as XML, using the key interface's class name as the type, and the
    	// response wraps that fragment.
    	OsXmlSerializerImpl serial2 = new OsXmlSerializerImpl("javax.oss.Serializer");
    	String str =serial2.toXml(osKey, com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey.class.getName());

    	// result is only assigned on success or in the catch blocks below.
    	result=beginResponse+str+endResponse;
		
	}
		catch (MBeanException e){
			// An MBeanException is reported through the exception response, carrying the message
			// of the exception thrown by the MBean operation.
			excption=e.getTargetException().getMessage();
			logger.warning("MBean exception occured: "+excption);
			// The exception response carries the message, a separator line of asterisks, then the
			// toString form of the exception thrown by the MBean operation.
			result=beginExpection+excption+"\n***********\n"+e.getTargetException().toString()+endException;
		}
		catch (Exception e){
        	excption=e.getMessage();
  		  	logger.warning(excption);
  		       
		  	// Any other failure, including one thrown by the connector, a translator or the
		  	// serializer, uses the same layout with the caught exception itself.
		  	result=beginExpection+excption+"\n***********\n"+e.toString()+endException;
		  		      
		}
		
		// Either the response XML or the exception XML; every path that reaches this return has
		// assigned result.
		return result;
}
}
