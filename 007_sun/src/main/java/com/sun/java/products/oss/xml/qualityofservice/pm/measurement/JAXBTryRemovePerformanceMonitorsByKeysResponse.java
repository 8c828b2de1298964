package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "removePerformanceMonitorsByKeys"
})
@XmlRootElement(name = "tryRemovePerformanceMonitorsByKeysResponse")
public class JAXBTryRemovePerformanceMonitorsByKeysResponse {

    // Required by the schema but not enforced. Null after unmarshalling means the element was
    // missing.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorKeyResult removePerformanceMonitorsByKeys;

    /**
     * Gets the value of the removePerformanceMonitorsByKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public JAXBArrayOfPerformanceMonitorKeyResult getRemovePerformanceMonitorsByKeys() {
        // Returns the live result array, not a copy.
        return removePerformanceMonitorsByKeys;
    }

    /**
     * Sets the value of the removePerformanceMonitorsByKeys property.
     * 
     * @param removePerformanceMonitorsByKeys
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public void setRemovePerformanceMonitorsByKeys(JAXBArrayOfPerformanceMonitorKeyResult removePerformanceMonitorsByKeys) {
        // Stores the reference unchecked. The element name comes from this field name.
        this.removePerformanceMonitorsByKeys = removePerformanceMonitorsByKeys;
    }

}
