package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for suspendThresholdMonitorByKeyRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "tmKey"
})
@XmlRootElement(name = "suspendThresholdMonitorByKeyRequest")
public class JAXBSuspendThresholdMonitorByKeyRequest {

    // Marked required in the schema only; a null tmKey is not refused at runtime unless schema
    // validation is enabled.
    @XmlElement(required = true)
    protected JAXBThresholdMonitorKey tmKey;

    /**
     * Gets the value of the tmKey property.
     *
     * @return
     *     possible object is
     *     {@link JAXBThresholdMonitorKey }
     */
    public JAXBThresholdMonitorKey getTmKey() {
        return tmKey;
    }

    /**
     * Sets the value of the tmKey property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBThresholdMonitorKey }
     */
    public void setTmKey(JAXBThresholdMonitorKey value) {
        this.tmKey = value;
    }

}
