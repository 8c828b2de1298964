package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityKeyResult;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ThresholdMonitorKeyResult complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdMonitorKeyResult", propOrder = {
        "thresholdMonitorKey"
})
public class JAXBThresholdMonitorKeyResult
    extends JAXBManagedEntityKeyResult
{

    // The JAXBElement wrapper tells an absent key (null field) apart from a nil one (wrapper
    // holding a null value). The QName must match the ObjectFactory declaration for
    // thresholdMonitorKey in this namespace.
    @XmlElementRef(name = "thresholdMonitorKey", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBThresholdMonitorKey> thresholdMonitorKey;

    /**
     * Gets the value of the thresholdMonitorKey property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBThresholdMonitorKey }{@code >}
     */
    public JAXBElement<JAXBThresholdMonitorKey> getThresholdMonitorKey() {
        return thresholdMonitorKey;
    }

    /**
     * Sets the value of the thresholdMonitorKey property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBThresholdMonitorKey }{@code >}
     */
    public void setThresholdMonitorKey(JAXBElement<JAXBThresholdMonitorKey> value) {
        this.thresholdMonitorKey = value;
    }

}
