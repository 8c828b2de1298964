package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityKeyResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceMonitorKeyResult complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceMonitorKeyResult", propOrder = { "performanceMonitorKey" })
public class JAXBPerformanceMonitorKeyResult
    extends JAXBManagedEntityKeyResult
{

    // Required nested key; a null value marshals without the element even though the schema
    // demands it.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorKey performanceMonitorKey;

    /**
     * Gets the value of the performanceMonitorKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBPerformanceMonitorKey }
     *     
     */
    public JAXBPerformanceMonitorKey getPerformanceMonitorKey() {
        return performanceMonitorKey;
    }

    /**
     * Sets the value of the performanceMonitorKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBPerformanceMonitorKey }
     *     
     */
    public void setPerformanceMonitorKey(JAXBPerformanceMonitorKey value) {
        this.performanceMonitorKey = value;
    }

}
