package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;
import com.sun.java.products.oss.xml.common.JAXBQueryValue;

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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}QueryValue"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}arrayOfString"/>
 *       &lt;/sequence>
 *       &lt;attribute name="iteratorOperationId" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="maxElements" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="continue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "query",
    "attrNames"
})
@XmlRootElement(name = "queryThresholdMonitorsRequest")
public class JAXBQueryThresholdMonitorsRequest
    extends JAXBIteratorRequest
{

    // Declared as the base JAXBQueryValue, so a subtype such as JAXBQueryByMonitorValue is told
    // apart on the wire by its xsi:type. Paging attributes come from JAXBIteratorRequest.
    @XmlElement(required = true)
    protected JAXBQueryValue query;
    // Required, but null if the element is missing on input.
    @XmlElement(required = true)
    protected JAXBArrayOfString attrNames;

    /**
     * Gets the value of the query property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBQueryValue }
     *     
     */
    public JAXBQueryValue getQuery() {
        // May return a subclass instance. Callers should test its type before casting.
        return query;
    }

    /**
     * Sets the value of the query property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBQueryValue }
     *     
     */
    public void setQuery(JAXBQueryValue value) {
        this.query = value;
    }

    /**
     * Gets the value of the attrNames property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getAttrNames() {
        // May be null if the request had no attrNames element.
        return attrNames;
    }

    /**
     * Sets the value of the attrNames property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setAttrNames(JAXBArrayOfString value) {
        // Accepts null, which omits the required element.
        this.attrNames = value;
    }

}
