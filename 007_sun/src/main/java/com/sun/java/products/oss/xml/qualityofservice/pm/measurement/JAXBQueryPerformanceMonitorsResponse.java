package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}IteratorResponse">
 *       &lt;sequence>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}performanceMonitors"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "performanceMonitors"
})
@XmlRootElement(name = "queryPerformanceMonitorsResponse")
public class JAXBQueryPerformanceMonitorsResponse
    extends JAXBIteratorResponse
{

    // Required, but null is possible when the input was not validated. The inherited
    // JAXBIteratorResponse content precedes this element in the XML.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorValue performanceMonitors;

    /**
     * Gets the value of the performanceMonitors property.
     *
     * @return possible object is
     *     {@link JAXBArrayOfPerformanceMonitorValue }
     *
     */
    public JAXBArrayOfPerformanceMonitorValue getPerformanceMonitors() {
        return performanceMonitors;
    }

    /**
     * Sets the value of the performanceMonitors property.
     *
     * @param value allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorValue }
     *
     */
    public void setPerformanceMonitors(JAXBArrayOfPerformanceMonitorValue value) {
        this.performanceMonitors = value;
    }

}
