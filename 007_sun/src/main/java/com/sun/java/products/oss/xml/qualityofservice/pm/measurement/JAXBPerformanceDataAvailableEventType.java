package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceDataAvailableEventType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceDataAvailableEventType", propOrder = { "reportInformation" })
public class JAXBPerformanceDataAvailableEventType
    extends JAXBIRPEventType
{

    // Required element written after the fields inherited from JAXBIRPEventType, following the
    // propOrder on the subclass.
    @XmlElement(required = true)
    protected JAXBReportInfo reportInformation;

    /**
     * Gets the value of the reportInformation property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBReportInfo }
     *     
     */
    public JAXBReportInfo getReportInformation() {
        return reportInformation;
    }

    /**
     * Sets the value of the reportInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBReportInfo }
     *     
     */
    public void setReportInformation(JAXBReportInfo value) {
        this.reportInformation = value;
    }

}
