package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ThresholdMonitorKey complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdMonitorKey", propOrder = {
        "thresholdMonitorPrimaryKey"
})
public class JAXBThresholdMonitorKey
    extends JAXBManagedEntityKey
{

    // This is the only element this type adds to the fields of JAXBManagedEntityKey. It is stored
    // as an opaque string and is required in the schema, though it may still be null at runtime.
    @XmlElement(required = true)
    protected String thresholdMonitorPrimaryKey;

    /**
     * Gets the value of the thresholdMonitorPrimaryKey property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getThresholdMonitorPrimaryKey() {
        return thresholdMonitorPrimaryKey;
    }

    /**
     * Sets the value of the thresholdMonitorPrimaryKey property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setThresholdMonitorPrimaryKey(String value) {
        this.thresholdMonitorPrimaryKey = value;
    }

}
