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
    "resumePerformanceMonitorsByKeys"
})
@XmlRootElement(name = "tryResumePerformanceMonitorsByKeysResponse")
public class JAXBTryResumePerformanceMonitorsByKeysResponse {

    // Required by the schema but not enforced. Null after unmarshalling means the element was
    // absent.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorKeyResult resumePerformanceMonitorsByKeys;

    /**
     * Gets the value of the resumePerformanceMonitorsByKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public JAXBArrayOfPerformanceMonitorKeyResult getResumePerformanceMonitorsByKeys() {
        // Returns the live result array.
        return resumePerformanceMonitorsByKeys;
    }

    /**
     * Sets the value of the resumePerformanceMonitorsByKeys property.
     * 
     * @param resumePerformanceMonitorsByKeys
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public void setResumePerformanceMonitorsByKeys(JAXBArrayOfPerformanceMonitorKeyResult resumePerformanceMonitorsByKeys) {
        // Stores the reference unchecked.
        this.resumePerformanceMonitorsByKeys = resumePerformanceMonitorsByKeys;
    }

}
