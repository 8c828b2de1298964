package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pmValue" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}PerformanceMonitorValue"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "pmValue"
})
@XmlRootElement(name = "createPerformanceMonitorByValueRequest")
public class JAXBCreatePerformanceMonitorByValueRequest {

    // Required by the schema, but a null value is simply not written unless validation is on.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorValue pmValue;

    /**
     * Gets the value of the pmValue property.
     *
     * @return
     *     possible object is {@link JAXBPerformanceMonitorValue }
     *
     */
    public JAXBPerformanceMonitorValue getPmValue() {
        // Null until it is set or unmarshalled.
        return pmValue;
    }

    /**
     * Sets the value of the pmValue property.
     *
     * @param value
     *     allowed object is {@link JAXBPerformanceMonitorValue }
     *
     */
    public void setPmValue(JAXBPerformanceMonitorValue value) {
        // Stores the caller's reference without copying it.
        this.pmValue = value;
    }

}
