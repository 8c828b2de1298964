package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 *          An object for holding request arguments.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pmKey",
    "date"
})
@XmlRootElement(name = "getPerformanceReportInfoRequest")
public class JAXBGetPerformanceReportInfoRequest
    extends JAXBIteratorRequest
{

    // nillable means a null here marshals as an element with xsi:nil="true" instead of being left
    // out. The element therefore always appears on output.
    @XmlElement(required = true, nillable = true)
    protected JAXBPerformanceMonitorKey pmKey;
    // Also nillable. An unset date is sent as an explicit nil element, not omitted.
    @XmlElement(required = true, nillable = true)
    protected XMLGregorianCalendar date;

    /**
     * Gets the value of the pmKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBPerformanceMonitorKey }
     *     
     */
    public JAXBPerformanceMonitorKey getPmKey() {
        // Null both for an xsi:nil element and for a missing one after unmarshalling.
        return pmKey;
    }

    /**
     * Sets the value of the pmKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBPerformanceMonitorKey }
     *     
     */
    public void setPmKey(JAXBPerformanceMonitorKey value) {
        // Null is allowed and produces a nil element rather than an absent one.
        this.pmKey = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDate() {
        // Returns the same mutable XMLGregorianCalendar that is stored. Changes to it alter this
        // request.
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDate(XMLGregorianCalendar value) {
        // Stored without copying, so later changes to the calendar by the caller carry through.
        this.date = value;
    }

}
