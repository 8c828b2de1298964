package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Response for getObservableObjectClasses
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getObservableObjectClassesResponse&gt;
 *         &lt;classes&gt;
 *             &lt;!-- arrayOfString --&gt;
 *         &lt;/classes&gt;
 *        &lt;!-- @see JAXBIteratorResponse --&gt;
 * &lt;/getObservableObjectClassesResponse&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}JAXBIteratorResponse">
 *       &lt;sequence>
 *         &lt;element name="classes" type="{http://java.sun.com/products/oss/xml/Common}JAXBArrayOfString"/>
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
    "classes"
})
@XmlRootElement(name = "getObservableObjectClassesResponse")
public class JAXBGetObservableObjectClassesResponse
    extends JAXBIteratorResponse
{

    // Written after the inherited JAXBIteratorResponse content, since JAXB places a superclass's
    // properties before those of an extending class. propOrder here lists only this class's own
    // field.
    @XmlElement(required = true)
    protected JAXBArrayOfString classes;

    /**
	 * Gets the classes of this JAXBGetObservableObjectClassesResponse.
	 * 
	 * @return the classes
	 */
    public JAXBArrayOfString getClasses() {
	// Returns the stored wrapper itself, not a copy.
	return classes;
    }


    /**
	 * Sets the classes of this JAXBGetObservableObjectClassesResponse.
	 *
	 * @param value the classes to set 
	 * @return void
	 */
    public void setClasses(JAXBArrayOfString value) {
	// Null leaves classes out of the marshalled response despite the required flag. JAXB fills the
	// field directly when unmarshalling.
	this.classes = value;
    }

}
