package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Response for getPerformanceMonitorByKey
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getPerformanceMonitorByKeyResponse&gt;
 *     &lt;pmValue&gt;
 *         &lt;!-- @see JAXBPerformanceMonitorValue --&gt;
 *     &lt;/pmValue&gt;
 * &lt;/getPerformanceMonitorByKeyResponse&gt;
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
 *         &lt;element name="pmValue" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBPerformanceMonitorValue"/>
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
    "pmValue"
})
@XmlRootElement(name = "getPerformanceMonitorByKeyResponse")
public class JAXBGetPerformanceMonitorByKeyResponse {

    // Required only in the schema. A response without pmValue unmarshals with this field null, and
    // a null here is marshalled by leaving pmValue out.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorValue pmValue;

    /**
	 * Gets the pmValue of this JAXBGetPerformanceMonitorByKeyResponse.
	 * 
	 * @return the pmValue
	 */
    public JAXBPerformanceMonitorValue getPmValue() {
	// Returns the stored value itself, which may be null as above.
	return pmValue;
    }


    /**
	 * Sets the pmValue of this JAXBGetPerformanceMonitorByKeyResponse.
	 *
	 * @param value the pmValue to set 
	 * @return void
	 */
    public void setPmValue(JAXBPerformanceMonitorValue value) {
	// Stores the reference without copying. JAXB assigns the field directly and never calls this.
	this.pmValue = value;
    }

}
