package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceMonitorValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceMonitorValue", propOrder = { "name", "granularityPeriod", "reportByFile", "reportByEvent", "reportPeriod", "reportFormat", "schedule", "basePerformanceMonitorState", "performanceMonitorKey" })
public class JAXBPerformanceMonitorValue
    extends JAXBManagedEntityValue
{

    // Every field here is a JAXBElement, so each one can be absent (null), nil, or set; this is
    // how partial updates are told apart from clearing a value.
    @XmlElementRef(name = "name", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<String> name;
    // Wrapped Integer; a nil element gives a JAXBElement whose value is null, not zero.
    @XmlElementRef(name = "granularityPeriod", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<Integer> granularityPeriod;
    // reportByFile and reportByEvent have the same value type, so only the element name tells them
    // apart.
    @XmlElementRef(name = "reportByFile", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBReportMode> reportByFile;
    @XmlElementRef(name = "reportByEvent", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBReportMode> reportByEvent;
    // Wrapped like granularityPeriod; the unit is not fixed by this class.
    @XmlElementRef(name = "reportPeriod", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<Integer> reportPeriod;
    @XmlElementRef(name = "reportFormat", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBReportFormat> reportFormat;
    // Schedule type comes from the pm.util package; its namespace differs, but the element itself
    // is in the measurement namespace.
    @XmlElementRef(name = "schedule", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBSchedule> schedule;
    // The wildcard lets the element carry whatever type the registry maps to this name; callers
    // must cast the value.
    @XmlElementRef(name = "basePerformanceMonitorState", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<?> basePerformanceMonitorState;
    // Last in propOrder, so the key is written after all the other attributes.
    @XmlElementRef(name = "performanceMonitorKey", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBPerformanceMonitorKey> performanceMonitorKey;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    /**
     * Gets the value of the granularityPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public JAXBElement<Integer> getGranularityPeriod() {
        return granularityPeriod;
    }

    /**
     * Sets the value of the granularityPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public void setGranularityPeriod(JAXBElement<Integer> value) {
        this.granularityPeriod = value;
    }

    /**
     * Gets the value of the reportByFile property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportMode }{@code >}
     *     
     */
    public JAXBElement<JAXBReportMode> getReportByFile() {
        return reportByFile;
    }

    /**
     * Sets the value of the reportByFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportMode }{@code >}
     *     
     */
    public void setReportByFile(JAXBElement<JAXBReportMode> value) {
        this.reportByFile = value;
    }

    /**
     * Gets the value of the reportByEvent property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportMode }{@code >}
     *     
     */
    public JAXBElement<JAXBReportMode> getReportByEvent() {
        return reportByEvent;
    }

    /**
     * Sets the value of the reportByEvent property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportMode }{@code >}
     *     
     */
    public void setReportByEvent(JAXBElement<JAXBReportMode> value) {
        this.reportByEvent = value;
    }

    /**
     * Gets the value of the reportPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public JAXBElement<Integer> getReportPeriod() {
        return reportPeriod;
    }

    /**
     * Sets the value of the reportPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public void setReportPeriod(JAXBElement<Integer> value) {
        this.reportPeriod = value;
    }

    /**
     * Gets the value of the reportFormat property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportFormat }{@code >}
     *     
     */
    public JAXBElement<JAXBReportFormat> getReportFormat() {
        return reportFormat;
    }

    /**
     * Sets the value of the reportFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBReportFormat }{@code >}
     *     
     */
    public void setReportFormat(JAXBElement<JAXBReportFormat> value) {
        this.reportFormat = value;
    }

    /**
     * Gets the value of the schedule property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBSchedule }{@code >}
     *     
     */
    public JAXBElement<JAXBSchedule> getSchedule() {
        return schedule;
    }

    /**
     * Sets the value of the schedule property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBSchedule }{@code >}
     *     
     */
    public void setSchedule(JAXBElement<JAXBSchedule> value) {
        this.schedule = value;
    }

    /**
     * Gets the value of the basePerformanceMonitorState property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Object }{@code >}
     *     
     */
    public JAXBElement<?> getBasePerformanceMonitorState() {
        return basePerformanceMonitorState;
    }

    /**
     * Sets the value of the basePerformanceMonitorState property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Object }{@code >}
     *     
     */
    public void setBasePerformanceMonitorState(JAXBElement<?> value) {
        this.basePerformanceMonitorState = value;
    }

    /**
     * Gets the value of the performanceMonitorKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBPerformanceMonitorKey }{@code >}
     *     
     */
    public JAXBElement<JAXBPerformanceMonitorKey> getPerformanceMonitorKey() {
        return performanceMonitorKey;
    }

    /**
     * Sets the value of the performanceMonitorKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBPerformanceMonitorKey }{@code >}
     *     
     */
    public void setPerformanceMonitorKey(JAXBElement<JAXBPerformanceMonitorKey> value) {
        this.performanceMonitorKey = value;
    }

}
