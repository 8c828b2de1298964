package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Class for the GetQueryTypes response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "queryType"
})
@XmlRootElement(name = "getQueryTypesResponse")
public class JAXBGetQueryTypesResponse {

    // Required in the schema, but JAXB does not enforce it at runtime; a null here yields output
    // that lacks the queryType element.
    @XmlElement(required = true)
    protected JAXBArrayOfString queryType;

    /**
     * Gets the value of the queryType property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getQueryType() {
        // Null when the response had no queryType element.
        return queryType;
    }

    /**
     * Sets the value of the queryType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setQueryType(JAXBArrayOfString value) {
        // Should be non-null before marshalling, since the element is required.
        this.queryType = value;
    }

}
