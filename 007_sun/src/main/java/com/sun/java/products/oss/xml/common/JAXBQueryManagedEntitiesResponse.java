package com.sun.java.products.oss.xml.common;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

    /**
     * The inherited sequence and endOfReply elements are written before value.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    @XmlRootElement(name = "queryManagedEntitiesResponse")
    public class JAXBQueryManagedEntitiesResponse
        extends JAXBIteratorResponse
    {

        // Wrapped in JAXBElement so an absent page (null) can be told apart from a present but nil
        // value element.
        @XmlElementRef(name = "value", namespace = "http://java.sun.com/products/oss/xml/Common", type = JAXBElement.class)
        protected JAXBElement<JAXBArrayOfManagedEntityValue> value;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link JAXBElement }{@code <}{@link JAXBArrayOfManagedEntityValue }{@code >}
         *     
         */
        public JAXBElement<JAXBArrayOfManagedEntityValue> getValue() {
            // Null means no value element was present.
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link JAXBElement }{@code <}{@link JAXBArrayOfManagedEntityValue }{@code >}
         *     
         */
        public void setValue(JAXBElement<JAXBArrayOfManagedEntityValue> value) {
            // Pass null to omit the value element when marshalling.
            this.value = value;
        }

    }
