package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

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
    "pmValue"
})
@XmlRootElement(name = "getSupportedGranularitiesRequest")
public class JAXBGetSupportedGranularitiesRequest {

    // A single value, not an array, and not nillable. A null is omitted despite being required.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorValue pmValue;

    /**
     * Gets the value of the pmValue property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBPerformanceMonitorValue }
     *     
     */
    public JAXBPerformanceMonitorValue getPmValue() {
        // Null when the element was absent from the document.
        return pmValue;
    }

    /**
     * Sets the value of the pmValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBPerformanceMonitorValue }
     *     
     */
    public void setPmValue(JAXBPerformanceMonitorValue value) {
        // Stored by reference, so later changes to the value show up in this request.
        this.pmValue = value;
    }

}
