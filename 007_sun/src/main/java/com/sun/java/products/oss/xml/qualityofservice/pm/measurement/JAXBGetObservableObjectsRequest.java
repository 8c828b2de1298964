package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  getObservableObjects parameters
 * 
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *      &lt;getObservableObjectsRequest&gt;
 *         &lt;observableObjectClassName&gt;
 *             &lt;!-- @see JAXBManagedObjectMetricsHook --&gt;
 *         &lt;/observableObjectClassName&gt;
 *         &lt;base&gt;            
 *  &lt;name&gt;\\host\\domain\\hook1&lt;/name&gt;
 *         &lt;/base&gt;
 *     &lt;!-- @see JAXBIteratorRequest --&gt;
 * &lt;getObservableObjectsRequest&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;extension base="http://java.sun.com/products/oss/xml/Common/JAXBIteratorRequest">
 *       &lt;sequence>
 *         &lt;element name="observableObjectClassName">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{}&lt;anyType"/>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="base" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBObjectIdentifier"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "observableObjectClassName",
    "base"
})
@XmlRootElement(name = "getObservableObjectsRequest")
public class JAXBGetObservableObjectsRequest
    extends JAXBIteratorRequest
{

    // Inherited JAXBIteratorRequest content is marshalled before this element, since a
    // superclass's properties come first. propOrder covers only the two fields declared here.
    @XmlElement(required = true)
    protected String observableObjectClassName;
    // Kept as a String and written as base's text content after observableObjectClassName.
    // Required marks only the schema, so null is omitted on output rather than rejected.
    @XmlElement(required = true)
    protected String base;

    /**
	 * Gets the observableObjectClassName of this JAXBGetObservableObjectsRequest.
	 * 
	 * @return the observableObjectClassName
	 */
    public String getObservableObjectClassName() {
	// Null when the element was absent from an unvalidated document.
	return observableObjectClassName;
    }


    /**
	 * Sets the observableObjectClassName of this JAXBGetObservableObjectsRequest.
	 *
	 * @param value the observableObjectClassName to set 
	 * @return void
	 */
    public void setObservableObjectClassName(String value) {
	// No format check is made. Unmarshalling writes the field directly without calling this.
	this.observableObjectClassName = value;
    }


    /**
	 * Gets the base of this JAXBGetObservableObjectsRequest.
	 * 
	 * @return the base
	 */
    public String getBase() {
	// Null when base was absent from an unvalidated document.
	return base;
    }


    /**
	 * Sets the base of this JAXBGetObservableObjectsRequest.
	 *
	 * @param value the base to set 
	 * @return void
	 */
    public void setBase(String value) {
	this.base = value;
    }

}
