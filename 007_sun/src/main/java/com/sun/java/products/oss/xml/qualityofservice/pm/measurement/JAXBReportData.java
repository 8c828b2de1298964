package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReportData complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ReportData">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}performanceMonitorReport"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}reportFormat"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportData", propOrder = {
    "performanceMonitorReport",
    "reportFormat"
})
public class JAXBReportData {

    // Typed as Object because the schema element carries arbitrary content. The runtime class
    // depends on how the JAXB context resolves it, so callers must check the type before casting.
    @XmlElement(required = true)
    protected Object performanceMonitorReport;
    // Required. It describes how performanceMonitorReport is encoded, so the two values are
    // expected to be set together.
    @XmlElement(required = true)
    protected JAXBReportFormat reportFormat;

    /**
     * Gets the value of the performanceMonitorReport property.
     *
     * @return possible object is
     *     {@link Object }
     *
     */
    public Object getPerformanceMonitorReport() {
        return performanceMonitorReport;
    }

    /**
     * Sets the value of the performanceMonitorReport property.
     *
     * @param value allowed object is
     *     {@link Object }
     *
     */
    public void setPerformanceMonitorReport(Object value) {
        this.performanceMonitorReport = value;
    }

    /**
     * Gets the value of the reportFormat property.
     *
     * @return possible object is
     *     {@link JAXBReportFormat }
     *
     */
    public JAXBReportFormat getReportFormat() {
        return reportFormat;
    }

    /**
     * Sets the value of the reportFormat property.
     *
     * @param value allowed object is
     *     {@link JAXBReportFormat }
     *
     */
    public void setReportFormat(JAXBReportFormat value) {
        this.reportFormat = value;
    }

}
