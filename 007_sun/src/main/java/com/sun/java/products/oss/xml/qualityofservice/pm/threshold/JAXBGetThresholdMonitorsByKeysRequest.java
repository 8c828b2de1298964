package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}arrayofThresholdMonitorKey"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}arrayOfString"/>
 *       &lt;/sequence>
 *       &lt;attribute name="iteratorOperationId" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="maxElements" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="continue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tmKeys",
    "attributes"
})
@XmlRootElement(name = "getThresholdMonitorsByKeysRequest")
public class JAXBGetThresholdMonitorsByKeysRequest
    extends JAXBIteratorRequest
{

    // The iteratorOperationId, maxElements and continue attributes shown in the schema come from
    // JAXBIteratorRequest, not from fields in this class. Only tmKeys and attributes are declared
    // here, in that element order.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorKey tmKeys;
    // Required, yet null after unmarshalling if the element is absent.
    @XmlElement(required = true)
    protected JAXBArrayOfString attributes;

    /**
     * Gets the value of the tmKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorKey }
     *     
     */
    public JAXBArrayOfThresholdMonitorKey getTmKeys() {
        // May be null if the request carried no key array.
        return tmKeys;
    }

    /**
     * Sets the value of the tmKeys property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorKey }
     *     
     */
    public void setTmKeys(JAXBArrayOfThresholdMonitorKey value) {
        this.tmKeys = value;
    }

    /**
     * Gets the value of the attributes property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getAttributes() {
        // May be null if the request carried no attribute list.
        return attributes;
    }

    /**
     * Sets the value of the attributes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setAttributes(JAXBArrayOfString value) {
        // Accepts null, which leaves the request without its required element.
        this.attributes = value;
    }

}
