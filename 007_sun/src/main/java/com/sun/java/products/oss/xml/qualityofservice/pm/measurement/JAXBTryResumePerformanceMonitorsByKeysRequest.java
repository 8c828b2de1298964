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
    "pmKeys"
})
@XmlRootElement(name = "tryResumePerformanceMonitorsByKeysRequest")
public class JAXBTryResumePerformanceMonitorsByKeysRequest {

    // Required by the schema but not validated. Null marshals with no key list.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorKey pmKeys;

    /**
     * Gets the value of the pmKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorKey }
     *     
     */
    public JAXBArrayOfPerformanceMonitorKey getPmKeys() {
        // Returns the held reference, not a copy.
        return pmKeys;
    }

    /**
     * Sets the value of the pmKeys property.
     * 
     * @param pmKeys
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorKey }
     *     
     */
    public void setPmKeys(JAXBArrayOfPerformanceMonitorKey pmKeys) {
        // Replaces the key list by reference. Null is accepted.
        this.pmKeys = pmKeys;
    }

}
