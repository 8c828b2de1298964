package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Javabean for getting the currently used formt for reports
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getCurrentReportFormatResponse&gt;
 * 	   &lt;currentReportFormat&gt;
 * 		   &lt;type&gt;XML&lt;/type&gt;
 * 		   &lt;!-- Use default version --&gt;
 * 		   &lt;version&gt;0.0&lt;/version&gt;
 * 		   &lt;schema&gt;&lt;/schema&gt;
 *     &lt;/currentReportFormat&gt;
 * &lt;/getCurrentReportFormatResponse&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="currentReportFormat" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBReportFormat"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "currentReportFormat"
})
@XmlRootElement(name = "getCurrentReportFormatResponse")
public class JAXBGetCurrentReportFormatResponse {

    // Required only shapes the generated schema. JAXB does not reject a null here; a null field is
    // marshalled by leaving currentReportFormat out, which a schema-validating reader would
    // refuse.
    @XmlElement(required = true)
    protected JAXBReportFormat currentReportFormat;

    /**
	 * Gets the currentReportFormat of this JAXBGetCurrentReportFormatResponse.
	 * 
	 * @return the currentReportFormat
	 */
    public JAXBReportFormat getCurrentReportFormat() {
	return currentReportFormat;
    }


    /**
	 * Sets the currentReportFormat of this JAXBGetCurrentReportFormatResponse.
	 *
	 * @param value the currentReportFormat to set 
	 * @return void
	 */
    public void setCurrentReportFormat(JAXBReportFormat value) {
	// Field access means JAXB writes the field directly when unmarshalling, so the binding never
	// calls this setter and it holds no checks.
	this.currentReportFormat = value;
    }

}
