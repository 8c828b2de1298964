package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          An object for holding return results.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pmValue"
})
@XmlRootElement(name = "getPerformanceMonitorsByKeysResponse")
public class JAXBGetPerformanceMonitorsByKeysResponse
    extends JAXBIteratorResponse
{

    // The only element this response adds; the iterator fields come from JAXBIteratorResponse.
    // Required in the schema, but a null is still written out as an omitted element rather than
    // rejected.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorValue pmValue;

    /**
     * Gets the value of the pmValue property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorValue }
     *     
     */
    public JAXBArrayOfPerformanceMonitorValue getPmValue() {
        // Null when an unmarshalled response lacked the pmValue element.
        return pmValue;
    }

    /**
     * Sets the value of the pmValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorValue }
     *     
     */
    public void setPmValue(JAXBArrayOfPerformanceMonitorValue value) {
        // Keeps the caller's reference, so later edits to the wrapper alter this response.
        this.pmValue = value;
    }

}
