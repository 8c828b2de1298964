package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pmValues"
})
@XmlRootElement(name = "tryCreatePerformanceMonitorsByValuesRequest")
public class JAXBTryCreatePerformanceMonitorsByValuesRequest {

    // Required by the schema, so a request unmarshalled without this element still leaves the
    // field null, because JAXB does not validate unless a schema is set. With field access,
    // renaming this field changes the XML element name.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceMonitorValue pmValues;

    /**
     * Gets the value of the pmValues property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceMonitorValue }
     *     
     */
    public JAXBArrayOfPerformanceMonitorValue getPmValues() {
        // Returns the live object, not a copy, so changes made through it alter this request.
        return pmValues;
    }

    /**
     * Sets the value of the pmValues property.
     * 
     * @param pmValues
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceMonitorValue }
     *     
     */
    public void setPmValues(JAXBArrayOfPerformanceMonitorValue pmValues) {
        // Stores the reference as given. Null is accepted here, and the element is then left out
        // when marshalled.
        this.pmValues = pmValues;
    }

}
