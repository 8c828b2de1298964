package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ReportInfo complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ReportInfo">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}reportFormat"/>
 *       &lt;element name="expirationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportInfo", propOrder = {
    "url",
    "reportFormat",
    "expirationDate"
})
public class JAXBReportInfo {

    // All three elements are required and written in the order url, reportFormat, expirationDate.
    // Null remains possible without validation.
    @XmlElement(required = true)
    protected String url;
    @XmlElement(required = true)
    protected JAXBReportFormat reportFormat;
    // Maps xs:dateTime. The XMLGregorianCalendar may omit the timezone if the source did.
    @XmlElement(required = true)
    protected XMLGregorianCalendar expirationDate;

    /**
     * Gets the value of the url property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setUrl(String value) {
        this.url = value;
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

    /**
     * Gets the value of the expirationDate property.
     *
     * @return possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     *
     * @param value allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setExpirationDate(XMLGregorianCalendar value) {
        this.expirationDate = value;
    }

}
