package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          An object for holding return results.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "reportFormats"
})
@XmlRootElement(name = "getReportFormatsResponse")
public class JAXBGetReportFormatsResponse {

    // Required but not nillable. Unlike reportModes in the modes response, a null here is dropped
    // rather than sent as nil.
    @XmlElement(required = true)
    protected JAXBArrayOfReportFormat reportFormats;

    /**
     * Gets the value of the reportFormats property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfReportFormat }
     *     
     */
    public JAXBArrayOfReportFormat getReportFormats() {
        // Null when the element was absent from the document.
        return reportFormats;
    }

    /**
     * Sets the value of the reportFormats property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfReportFormat }
     *     
     */
    public void setReportFormats(JAXBArrayOfReportFormat value) {
        // Stored by reference; null omits the element.
        this.reportFormats = value;
    }

}
