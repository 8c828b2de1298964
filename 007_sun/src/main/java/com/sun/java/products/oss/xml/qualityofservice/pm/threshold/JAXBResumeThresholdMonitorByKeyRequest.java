package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for resumeThresholdMonitorByKeyRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "tmKey"
})
@XmlRootElement(name = "resumeThresholdMonitorByKeyRequest")
public class JAXBResumeThresholdMonitorByKeyRequest {

    // The element is required in the schema, but a missing tmKey still unmarshals as null unless
    // validation is on; callers of getTmKey should handle null.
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
