package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}thresholdMonitorKey"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}arrayOfString"/>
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
    "tmKey",
    "attributes"
})
@XmlRootElement(name = "getThresholdMonitorByKeyRequest")
public class JAXBGetThresholdMonitorByKeyRequest {

    // propOrder places tmKey before attributes, so the key element is written first. Renaming the
    // field requires renaming the propOrder entry too.
    @XmlElement(required = true)
    protected JAXBThresholdMonitorKey tmKey;
    // Required, but a null here after unmarshalling means the attribute list element was missing,
    // not that it was empty.
    @XmlElement(required = true)
    protected JAXBArrayOfString attributes;

    /**
     * Gets the value of the tmKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBThresholdMonitorKey }
     *     
     */
    public JAXBThresholdMonitorKey getTmKey() {
        // May be null if the request lacked the key element.
        return tmKey;
    }

    /**
     * Sets the value of the tmKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBThresholdMonitorKey }
     *     
     */
    public void setTmKey(JAXBThresholdMonitorKey value) {
        this.tmKey = value;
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
        // May be null if the request lacked the attribute list.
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
        // Accepts null, which produces a request missing its required attribute list.
        this.attributes = value;
    }

}
