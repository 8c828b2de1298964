package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  getObservableAttributes response
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getObservableAttributesResponse&gt;
 *     &lt;observableAttributes&gt;
 *         &lt;!-- @see JAXBPerformanceAttributeDescriptor --&gt;
 *     &lt;/observableAttributes&gt;
 * &lt;/getObservableAttributesResponse&gt;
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
 *         &lt;element name="observableAttributes" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBArrayOfPerformanceAttributeDescriptor"/>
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
    "observableAttributes"
})
@XmlRootElement(name = "getObservableAttributesResponse")
public class JAXBGetObservableAttributesResponse {

    // Typed as the descriptor array wrapper, not a Java list. Required only in the schema, so null
    // omits observableAttributes on marshalling instead of failing.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceAttributeDescriptor observableAttributes;

    /**
	 * Gets the observableAttributes of this JAXBGetObservableAttributesResponse.
	 * 
	 * @return the observableAttributes
	 */
    public JAXBArrayOfPerformanceAttributeDescriptor getObservableAttributes() {
	// Null if the element was absent from an unvalidated document.
	return observableAttributes;
    }


    /**
	 * Sets the observableAttributes of this JAXBGetObservableAttributesResponse.
	 *
	 * @param value the observableAttributes to set 
	 * @return void
	 */
    public void setObservableAttributes(JAXBArrayOfPerformanceAttributeDescriptor value) {
	// Stores the reference as given. Later changes to that wrapper show up when this response is
	// marshalled, and JAXB never calls this setter.
	this.observableAttributes = value;
    }

}
