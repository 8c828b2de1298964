package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBArrayOfQueryValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="query"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"query"})
@XmlRootElement(name = "queryAlarmCountsRequest")
public class JAXBQueryAlarmCountsRequest {

    // Marking the field required makes the generated schema require the query element, but it does
    // not stop a null from being set here. A missing element in the input can still leave the
    // field null, depending on whether validation is on.
    @XmlElement(required = true)
    protected JAXBArrayOfQueryValue query;

    /**
     * Gets the value of the query property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfQueryValue }
     *     
     */
    public JAXBArrayOfQueryValue getQuery() {
        return query;
    }

    /**
     * Sets the value of the query property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfQueryValue }
     *     
     */
    public void setQuery(JAXBArrayOfQueryValue value) {
        // No copy is taken; the request keeps a reference to the given array object, so later
        // changes to it are visible here.
        this.query = value;
    }

}
