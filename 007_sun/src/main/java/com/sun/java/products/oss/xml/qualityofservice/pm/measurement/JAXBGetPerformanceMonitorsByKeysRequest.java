package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          An object for holding request arguments.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pmKeys",
    "attributes"
})
@XmlRootElement(name = "getPerformanceMonitorsByKeysRequest")
public class JAXBGetPerformanceMonitorsByKeysRequest
    extends JAXBIteratorRequest
{

    // Marshalling emits pmKeys before attributes, as propOrder fixes. Reordering the fields alone
    // changes nothing, but changing propOrder changes the element order on the wire.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorKey pmKeys;
    // Marked required in the schema, yet JAXB does not reject a null here on marshalling. Leaving
    // it unset just omits the element, so callers must set it themselves.
    @XmlElement(required = true)
    protected JAXBArrayOfString attributes;

    /**
     * Gets the value of the pmKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorKey }
     *     
     */
    public JAXBArrayOfPerformanceMonitorKey getPmKeys() {
        // Returns the held reference as is. Changes made through the returned wrapper show up in
        // this request.
        return pmKeys;
    }

    /**
     * Sets the value of the pmKeys property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorKey }
     *     
     */
    public void setPmKeys(JAXBArrayOfPerformanceMonitorKey value) {
        // Stores the reference without copying. Null is accepted and drops pmKeys from the
        // marshalled output.
        this.pmKeys = value;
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
        // Returns null when the element was absent from the unmarshalled document.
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
        // No check is made here; an empty wrapper and a null wrapper marshal differently.
        this.attributes = value;
    }

}
