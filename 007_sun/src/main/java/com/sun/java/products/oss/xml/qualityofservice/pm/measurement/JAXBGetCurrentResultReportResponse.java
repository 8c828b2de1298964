package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Response for getCurrentResultReport
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getCurrentResultReportResponse&gt;
 *     &lt;currentResultReport&gt;
 *         &lt;!-- @see JAXBCurrentResultReport --&gt;
 *     &lt;/currentResultReport&gt;
 * &lt;/getCurrentResultReportResponse&gt;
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
 *         &lt;element name="currentResultReport" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBCurrentResultReport"/>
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
    "currentResultReport"
})
@XmlRootElement(name = "getCurrentResultReportResponse")
public class JAXBGetCurrentResultReportResponse {

    // Required in the schema but not enforced when unmarshalling. A response lacking
    // currentResultReport yields null here, so readers check before use.
    @XmlElement(required = true)
    protected JAXBCurrentResultReport currentResultReport;

    /**
	 * Gets the currentResultReport of this JAXBGetCurrentResultReportResponse.
	 * 
	 * @return the currentResultReport
	 */
    public JAXBCurrentResultReport getCurrentResultReport() {
	// Returns the stored object itself, so changes made through it alter this response.
	return currentResultReport;
    }


    /**
	 * Sets the currentResultReport of this JAXBGetCurrentResultReportResponse.
	 *
	 * @param value the currentResultReport to set 
	 * @return void
	 */
    public void setCurrentResultReport(JAXBCurrentResultReport value) {
	// JAXB fills the field directly and bypasses this setter. Setting null makes the marshalled
	// response omit currentResultReport, so it fails schema validation.
	this.currentResultReport = value;
    }

}
