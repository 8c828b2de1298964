package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryByDNValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryByDNValue", propOrder = { "distinguishedNames" })
public class JAXBQueryByDNValue
    extends JAXBQueryPerformanceMonitorValue
{

    // Adds one element after the inherited query fields; a null field means no names are sent.
    @XmlElementRef(name = "distinguishedNames", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfString> distinguishedNames;

    /**
     * Gets the value of the distinguishedNames property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public JAXBElement<JAXBArrayOfString> getDistinguishedNames() {
        return distinguishedNames;
    }

    /**
     * Sets the value of the distinguishedNames property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public void setDistinguishedNames(JAXBElement<JAXBArrayOfString> value) {
        this.distinguishedNames = value;
    }

}
