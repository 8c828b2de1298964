package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReportFormat complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ReportFormat">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="owner" type="{http://java.sun.com/products/oss/xml/Common}Owner"/>
 *       &lt;element name="specification" type="{http://java.sun.com/products/oss/xml/Common}Specification"/>
 *       &lt;element name="technology" type="{http://java.sun.com/products/oss/xml/Common}Technology"/>
 *       &lt;element name="version" type="{http://java.sun.com/products/oss/xml/Common}Version"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}reportFormat"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportFormat", propOrder = {
    "owner",
    "specification",
    "technology",
    "version",
    "reportFormat"
})
public class JAXBReportFormat {

    // The first four string fields are required, but a null value is still possible unless
    // validation is enabled. They are written in propOrder order ahead of reportFormat.
    @XmlElement(required = true)
    protected String owner;
    @XmlElement(required = true)
    protected String specification;
    @XmlElement(required = true)
    protected String technology;
    @XmlElement(required = true)
    protected String version;
    // Wrapped in JAXBElement because it refers to a global element by name and namespace rather
    // than a local field. The wrapper keeps the element name, so setters must pass a JAXBElement
    // built for that exact QName or marshalling will not match it.
    @XmlElementRef(name = "reportFormat", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBReportFormatTypes> reportFormat;

    /**
     * Gets the value of the owner property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setOwner(String value) {
        this.owner = value;
    }

    /**
     * Gets the value of the specification property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getSpecification() {
        return specification;
    }

    /**
     * Sets the value of the specification property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setSpecification(String value) {
        this.specification = value;
    }

    /**
     * Gets the value of the technology property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getTechnology() {
        return technology;
    }

    /**
     * Sets the value of the technology property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setTechnology(String value) {
        this.technology = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the reportFormat property.
     *
     * @return possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportFormatTypes }{@code >}
     *
     */
    public JAXBElement<JAXBReportFormatTypes> getReportFormat() {
        return reportFormat;
    }

    /**
     * Sets the value of the reportFormat property.
     *
     * @param value allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportFormatTypes }{@code >}
     *
     */
    public void setReportFormat(JAXBElement<JAXBReportFormatTypes> value) {
        this.reportFormat = value;
    }

}
