package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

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
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}IteratorResponse">
 *       &lt;sequence>
 *         &lt;element name="ooDNs" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfString" nillable="true"/>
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
    "ooDNs"
})
@XmlRootElement(name = "getObservableObjectsResponse")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetObservableObjectsResponse
    extends JAXBIteratorResponse
{

    // Nillable: a null value is written as an explicit nil element rather than being omitted, so
    // null is a legal outgoing value.
    @XmlElement(required = true, nillable = true)
    protected JAXBArrayOfString ooDNs;

    /**
     * Gets the value of the ooDNs property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getOoDNs() {
        // Null may mean either an explicit nil or a missing element.
        return ooDNs;
    }

    /**
     * Sets the value of the ooDNs property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setOoDNs(JAXBArrayOfString value) {
        this.ooDNs = value;
    }
}
