package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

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
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}IteratorRequest">
 *       &lt;sequence>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}query"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}attrNames"/>
 *       &lt;/sequence>
 *     &lt;/extension>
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
@XmlRootElement(name = "queryPerformanceMonitorsRequest")
public class JAXBQueryPerformanceMonitorsRequest
    extends JAXBIteratorRequest
{

    // Marked required, yet JAXB does not enforce this when unmarshalling unless schema validation
    // is on. A null query can still reach callers.
    @XmlElement(required = true)
    protected JAXBQueryValue query;
    // Also required and listed second in propOrder. The base JAXBIteratorRequest content is
    // written before both elements because this type extends it in the schema.
    @XmlElement(required = true)
    protected JAXBArrayOfString attrNames;

    /**
     * Gets the value of the query property.
     *
     * @return possible object is
     *     {@link JAXBQueryValue }
     *
     */
    public JAXBQueryValue getQuery() {
        return query;
    }

    /**
     * Sets the value of the query property.
     *
     * @param value allowed object is
     *     {@link JAXBQueryValue }
     *
     */
    public void setQuery(JAXBQueryValue value) {
        this.query = value;
    }

    /**
     * Gets the value of the attrNames property.
     *
     * @return possible object is
     *     {@link JAXBArrayOfString }
     *
     */
    public JAXBArrayOfString getAttrNames() {
        return attrNames;
    }

    /**
     * Sets the value of the attrNames property.
     *
     * @param value allowed object is
     *     {@link JAXBArrayOfString }
     *
     */
    public void setAttrNames(JAXBArrayOfString value) {
        this.attrNames = value;
    }

}
