package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

    /**
     * The inherited howMany element is written before query and attrNames.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "query",
        "attrNames"
    })
    @XmlRootElement(name = "queryManagedEntitiesRequest")
    public class JAXBQueryManagedEntitiesRequest
        extends JAXBIteratorRequest
    {

        // Required in the schema but not checked by JAXB; a null query is written as a missing
        // element.
        @XmlElement(required = true)
        protected JAXBQueryValue query;
        // Required, though not enforced at runtime; a null value is written as a missing element.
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
            // Null when the request had no query element.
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
            // Null when the request had no attrNames element.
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
            // Should be non-null before marshalling, since the element is required.
            this.attrNames = value;
        }

    }
