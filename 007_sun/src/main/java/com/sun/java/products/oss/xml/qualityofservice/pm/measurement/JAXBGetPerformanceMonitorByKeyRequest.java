package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Factory method parameters for getPerformanceMonitorByKey
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getPerformanceMonitorByKeyRequest&gt;
 *     &lt;pmKey&gt;
 *         &lt;!-- @see JAXBPerformanceMonitorKey --&gt;
 *     &lt;/pmKey&gt;
 *     attributes&gt;
 *         &lt;!-- string array --&gt;
 *     &lt;/attributes&gt;
 * &lt;/getPerformanceMonitorByKeyRequest&gt;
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
 *         &lt;element name="pmKey" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBPerformanceMonitorKey"/>
 *         &lt;element name="attributes" type="{http://java.sun.com/products/oss/xml/Common}JAXBArrayOfString"/>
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
    "pmKey",
    "attributes"
})
@XmlRootElement(name = "getPerformanceMonitorByKeyRequest")
public class JAXBGetPerformanceMonitorByKeyRequest {

    // pmKey is written before attributes, as propOrder requires. Required marks only the generated
    // schema, so a null key is omitted on marshalling rather than rejected.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorKey pmKey;
    // Also required, so null drops the attributes element from the output and leaves a document
    // the schema rejects. Typed as a string array wrapper, not a Java list.
    @XmlElement(required = true)
    protected JAXBArrayOfString attributes;

    /**
	 * Gets the pmKey of this JAXBGetPerformanceMonitorByKeyRequest.
	 * 
	 * @return the pmKey
	 */
    public JAXBPerformanceMonitorKey getPmKey() {
	return pmKey;
    }


    /**
	 * Sets the pmKey of this JAXBGetPerformanceMonitorByKeyRequest.
	 *
	 * @param value the pmKey to set 
	 * @return void
	 */
    public void setPmKey(JAXBPerformanceMonitorKey value) {
	this.pmKey = value;
    }


    /**
	 * Gets the attributes of this JAXBGetPerformanceMonitorByKeyRequest.
	 * 
	 * @return the attributes
	 */
    public JAXBArrayOfString getAttributes() {
	// Returns the stored wrapper itself, so changes to it alter this request.
	return attributes;
    }


    /**
	 * Sets the attributes of this JAXBGetPerformanceMonitorByKeyRequest.
	 *
	 * @param value the attributes to set 
	 * @return void
	 */
    public void setAttributes(JAXBArrayOfString value) {
	// JAXB bypasses this setter when reading and assigns the field directly.
	this.attributes = value;
    }

}
