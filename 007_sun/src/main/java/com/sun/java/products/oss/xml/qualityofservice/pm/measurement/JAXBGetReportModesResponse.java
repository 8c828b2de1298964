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
    "reportModes"
})
@XmlRootElement(name = "getReportModesResponse")
public class JAXBGetReportModesResponse {

    // nillable, so a null list is written as xsi:nil="true". This keeps it distinct from an empty
    // wrapper.
    @XmlElement(required = true, nillable = true)
    protected JAXBArrayOfReportMode reportModes;

    /**
     * Gets the value of the reportModes property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfReportMode }
     *     
     */
    public JAXBArrayOfReportMode getReportModes() {
        // Null both for a nil element and for an absent one after unmarshalling.
        return reportModes;
    }

    /**
     * Sets the value of the reportModes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfReportMode }
     *     
     */
    public void setReportModes(JAXBArrayOfReportMode value) {
        // Null is allowed and marshals as a nil element.
        this.reportModes = value;
    }

}
