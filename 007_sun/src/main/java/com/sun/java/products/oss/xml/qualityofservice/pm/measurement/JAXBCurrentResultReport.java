package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for CurrentResultReport complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="CurrentResultReport">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="reportData" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}ReportData" nillable="true"/>
 *         &lt;element name="reportInformation" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}ReportInfo" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CurrentResultReport", propOrder = {
    "reportData",
    "reportInformation"
})
public class JAXBCurrentResultReport {

    // Both elements are required but nillable, so null is written as xsi:nil rather than omitted.
    @XmlElement(required = true, nillable = true)
    protected JAXBReportData reportData;
    // Like reportData, a null value here is sent as a nil element.
    @XmlElement(required = true, nillable = true)
    protected JAXBReportInfo reportInformation;

    /**
     * Gets the value of the reportData property.
     *
     * @return
     *     possible object is {@link JAXBReportData }
     *
     */
    public JAXBReportData getReportData() {
        // Returns null for an absent or nil reportData.
        return reportData;
    }

    /**
     * Sets the value of the reportData property.
     *
     * @param value
     *     allowed object is {@link JAXBReportData }
     *
     */
    public void setReportData(JAXBReportData value) {
        // Setting null produces a nil element on marshalling.
        this.reportData = value;
    }

    /**
     * Gets the value of the reportInformation property.
     *
     * @return
     *     possible object is {@link JAXBReportInfo }
     *
     */
    public JAXBReportInfo getReportInformation() {
        // Returns null for an absent or nil reportInformation.
        return reportInformation;
    }

    /**
     * Sets the value of the reportInformation property.
     *
     * @param value
     *     allowed object is {@link JAXBReportInfo }
     *
     */
    public void setReportInformation(JAXBReportInfo value) {
        // Setting null produces a nil element on marshalling.
        this.reportInformation = value;
    }

}
