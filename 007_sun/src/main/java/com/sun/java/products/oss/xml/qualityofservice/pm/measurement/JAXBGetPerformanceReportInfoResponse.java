package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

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
    "performanceReportInfo"
})
@XmlRootElement(name = "getPerformanceReportInfoResponse")
public class JAXBGetPerformanceReportInfoResponse
    extends JAXBIteratorResponse
{

    // Required and not nillable, so a null value is simply omitted on marshalling.
    @XmlElement(required = true)
    protected JAXBArrayOfReportInfo performanceReportInfo;

    /**
     * Gets the value of the performanceReportInfo property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfReportInfo }
     *     
     */
    public JAXBArrayOfReportInfo getPerformanceReportInfo() {
        // Null when the element was absent from the document.
        return performanceReportInfo;
    }

    /**
     * Sets the value of the performanceReportInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfReportInfo }
     *     
     */
    public void setPerformanceReportInfo(JAXBArrayOfReportInfo value) {
        // Stored by reference; null omits the element.
        this.performanceReportInfo = value;
    }

}
