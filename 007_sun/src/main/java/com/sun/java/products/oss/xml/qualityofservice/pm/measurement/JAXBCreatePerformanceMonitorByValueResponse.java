package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="performanceMonitorByValue" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}PerformanceMonitorKey"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "performanceMonitorByValue"
})
@XmlRootElement(name = "createPerformanceMonitorByValueResponse")
public class JAXBCreatePerformanceMonitorByValueResponse {

    // The response carries the key of the created monitor, not its value, despite the element
    // name.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorKey performanceMonitorByValue;

    /**
     * Gets the value of the performanceMonitorByValue property.
     *
     * @return
     *     possible object is {@link JAXBPerformanceMonitorKey }
     *
     */
    public JAXBPerformanceMonitorKey getPerformanceMonitorByValue() {
        // Null until it is set or unmarshalled.
        return performanceMonitorByValue;
    }

    /**
     * Sets the value of the performanceMonitorByValue property.
     *
     * @param value
     *     allowed object is {@link JAXBPerformanceMonitorKey }
     *
     */
    public void setPerformanceMonitorByValue(JAXBPerformanceMonitorKey value) {
        // Stores the reference as given.
        this.performanceMonitorByValue = value;
    }

}
