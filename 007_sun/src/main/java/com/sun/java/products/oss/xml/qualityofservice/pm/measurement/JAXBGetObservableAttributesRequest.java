package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  getObservableAttributes parameters
 * 
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getObservableAttributesRequest&gt;
 *  	&lt;observableObjectClassName&gt;
 *              &lt;!-- JAXBManagedObjectMetricsHook --&gt;
 *              &lt;aClass&gt;javax.resources.Reference&lt;/aClass&gt;
 *     &lt;/observableObjectClassName&gt;
 *  &lt;/getObservableAttributesRequest&gt;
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
 *         &lt;element name="observableObjectClassName">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://www.w3.org/2001/XMLSchema}anyType">
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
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
    "observableObjectClassName"
})
@XmlRootElement(name = "getObservableAttributesRequest")
public class JAXBGetObservableAttributesRequest {

    // Required only in the generated schema, so a null value is marshalled as an absent element
    // rather than rejected. An empty string still produces an empty observableObjectClassName
    // element.
    @XmlElement(required = true)
    protected String observableObjectClassName;

    /**
	 * Gets the observableObjectClassName of this JAXBGetObservableAttributesRequest.
	 * 
	 * @return the observableObjectClassName
	 */
    public String getObservableObjectClassName() {
	// Null when the element was missing from an unvalidated document.
	return observableObjectClassName;
    }


    /**
	 * Sets the observableObjectClassName of this JAXBGetObservableAttributesRequest.
	 *
	 * @param value the observableObjectClassName to set 
	 * @return void
	 */
    public void setObservableObjectClassName(String value) {
	// No check is made on the name's form, and whatever string is set becomes the element's text.
	// JAXB bypasses this setter when reading.
	this.observableObjectClassName = value;
    }

}
