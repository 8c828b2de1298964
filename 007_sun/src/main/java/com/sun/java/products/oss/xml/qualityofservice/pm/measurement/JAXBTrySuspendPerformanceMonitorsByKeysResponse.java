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
    "suspendPerformanceMonitorsByKeys"
})
@XmlRootElement(name = "trySuspendPerformanceMonitorsByKeysResponse")
public class JAXBTrySuspendPerformanceMonitorsByKeysResponse {

    // Required by the schema but not enforced. Null means the element was absent.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorKeyResult suspendPerformanceMonitorsByKeys;

    /**
     * Gets the value of the suspendPerformanceMonitorsByKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public JAXBArrayOfPerformanceMonitorKeyResult getSuspendPerformanceMonitorsByKeys() {
        // Returns the live result array.
        return suspendPerformanceMonitorsByKeys;
    }

    /**
     * Sets the value of the suspendPerformanceMonitorsByKeys property.
     * 
     * @param suspendPerformanceMonitorsByKeys
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public void setSuspendPerformanceMonitorsByKeys(JAXBArrayOfPerformanceMonitorKeyResult suspendPerformanceMonitorsByKeys) {
        // Stores the reference unchecked.
        this.suspendPerformanceMonitorsByKeys = suspendPerformanceMonitorsByKeys;
    }

}
