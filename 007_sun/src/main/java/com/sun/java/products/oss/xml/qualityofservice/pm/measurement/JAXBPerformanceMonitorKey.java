package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceMonitorKey complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceMonitorKey", propOrder = { "performanceMonitorPrimaryKey" })
public class JAXBPerformanceMonitorKey
    extends JAXBManagedEntityKey
{

    // Required string key written after the inherited key fields from JAXBManagedEntityKey.
    @XmlElement(required = true)
    protected String performanceMonitorPrimaryKey;

    /**
     * Gets the value of the performanceMonitorPrimaryKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPerformanceMonitorPrimaryKey() {
        return performanceMonitorPrimaryKey;
    }

    /**
     * Sets the value of the performanceMonitorPrimaryKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPerformanceMonitorPrimaryKey(String value) {
        this.performanceMonitorPrimaryKey = value;
    }

}
