package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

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
 *     &lt;sequence>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}pmKey"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pmKey"
})
@XmlRootElement(name = "resumePerformanceMonitorByKeyRequest")
public class JAXBResumePerformanceMonitorByKeyRequest {

    // Required, unlike the remove request whose key is optional. Without validation, an incoming
    // request may still carry a null pmKey.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorKey pmKey;

    /**
     * Gets the value of the pmKey property.
     *
     * @return possible object is
     *     {@link JAXBPerformanceMonitorKey }
     *
     */
    public JAXBPerformanceMonitorKey getPmKey() {
        return pmKey;
    }

    /**
     * Sets the value of the pmKey property.
     *
     * @param value allowed object is
     *     {@link JAXBPerformanceMonitorKey }
     *
     */
    public void setPmKey(JAXBPerformanceMonitorKey value) {
        this.pmKey = value;
    }

}
