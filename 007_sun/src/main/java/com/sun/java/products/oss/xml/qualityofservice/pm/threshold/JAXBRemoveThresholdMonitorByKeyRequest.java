package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for removeThresholdMonitorByKeyRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "tmKey"
})
@XmlRootElement(name = "removeThresholdMonitorByKeyRequest")
public class JAXBRemoveThresholdMonitorByKeyRequest {

    // required = true marks the element as mandatory in the generated schema, but the JAXB runtime
    // does not reject a null tmKey on marshal or unmarshal unless schema validation is switched
    // on.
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
