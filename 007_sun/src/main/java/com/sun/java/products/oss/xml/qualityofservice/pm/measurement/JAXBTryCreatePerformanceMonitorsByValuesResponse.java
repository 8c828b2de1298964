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
    "createPerformanceMonitorsByValues"
})
@XmlRootElement(name = "tryCreatePerformanceMonitorsByValuesResponse")
public class JAXBTryCreatePerformanceMonitorsByValuesResponse {

    // Marked required, but nothing in this class enforces that. Null stays possible after
    // unmarshalling and is written out as no element.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorKeyResult createPerformanceMonitorsByValues;

    /**
     * Gets the value of the createPerformanceMonitorsByValues property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public JAXBArrayOfPerformanceMonitorKeyResult getCreatePerformanceMonitorsByValues() {
        // Returns the held reference itself, so the caller sees any later changes made to it.
        return createPerformanceMonitorsByValues;
    }

    /**
     * Sets the value of the createPerformanceMonitorsByValues property.
     * 
     * @param createPerformanceMonitorsByValues
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorKeyResult }
     *     
     */
    public void setCreatePerformanceMonitorsByValues(JAXBArrayOfPerformanceMonitorKeyResult createPerformanceMonitorsByValues) {
        // Stores the reference without copying or checking it. With field access, JAXB reads this
        // field directly when marshalling.
        this.createPerformanceMonitorsByValues = createPerformanceMonitorsByValues;
    }

}
