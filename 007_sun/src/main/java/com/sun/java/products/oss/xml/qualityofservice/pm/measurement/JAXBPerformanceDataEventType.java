package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceDataEventType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceDataEventType", propOrder = { "performanceMonitorReport", "reportFormat" })
public class JAXBPerformanceDataEventType
    extends JAXBIRPEventType
{

    // Typed as Object, so JAXB can only marshal it if the runtime class is known to the
    // JAXBContext.
    @XmlElement(required = true)
    protected Object performanceMonitorReport;
    // Listed after performanceMonitorReport in propOrder; swapping them changes the element order
    // on the wire.
    @XmlElement(required = true)
    protected JAXBReportFormat reportFormat;

    /**
     * Gets the value of the performanceMonitorReport property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getPerformanceMonitorReport() {
        return performanceMonitorReport;
    }

    /**
     * Sets the value of the performanceMonitorReport property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setPerformanceMonitorReport(Object value) {
        this.performanceMonitorReport = value;
    }

    /**
     * Gets the value of the reportFormat property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBReportFormat }
     *     
     */
    public JAXBReportFormat getReportFormat() {
        return reportFormat;
    }

    /**
     * Sets the value of the reportFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBReportFormat }
     *     
     */
    public void setReportFormat(JAXBReportFormat value) {
        this.reportFormat = value;
    }

}
