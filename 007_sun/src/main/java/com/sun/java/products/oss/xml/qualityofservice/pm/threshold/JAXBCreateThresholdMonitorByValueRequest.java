package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorValue"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "createThresholdMonitorByValueRequest")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBCreateThresholdMonitorByValueRequest {

    // Required by the schema, yet null is not rejected here; a null value is omitted when
    // marshalling.
    @XmlElement(required = true)
    protected JAXBThresholdMonitorValue value;

    /**
     * Gets the value of the value property.
     * 
     * @return The threshold monitor value.
     */
    public JAXBThresholdMonitorValue
    getValue() {
        // Null until set or unmarshalled.
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is {@link JAXBThresholdMonitorValue }
     */
    public void setValue(JAXBThresholdMonitorValue value) {
        this.value = value;
    }

}
