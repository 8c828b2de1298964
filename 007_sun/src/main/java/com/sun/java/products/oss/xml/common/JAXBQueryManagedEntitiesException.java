package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

    /**
     * Fault wrapper listing three possible causes, each an optional element written in propOrder
     * order.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "createException",
        "illegalArgumentException",
        "remoteException"
    })
    @XmlRootElement(name = "queryManagedEntitiesException")
    public class JAXBQueryManagedEntitiesException {

        // Each cause is a separate nullable field; nothing here limits how many are set, so
        // callers decide whether more than one may be non-null.
        protected JAXBCreateException createException;
        protected JAXBIllegalArgumentException illegalArgumentException;
        protected JAXBRemoteException remoteException;

        /**
         * Gets the value of the createException property.
         * 
         * @return
         *     possible object is
         *     {@link JAXBCreateException }
         *     
         */
        public JAXBCreateException getCreateException() {
            // Null when the XML had no createException element.
            return createException;
        }

        /**
         * Sets the value of the createException property.
         * 
         * @param value
         *     allowed object is
         *     {@link JAXBCreateException }
         *     
         */
        public void setCreateException(JAXBCreateException value) {
            // Null leaves the element out when marshalling.
            this.createException = value;
        }

        /**
         * Gets the value of the illegalArgumentException property.
         * 
         * @return
         *     possible object is
         *     {@link JAXBIllegalArgumentException }
         *     
         */
        public JAXBIllegalArgumentException getIllegalArgumentException() {
            // Null when the XML had no illegalArgumentException element.
            return illegalArgumentException;
        }

        /**
         * Sets the value of the illegalArgumentException property.
         * 
         * @param value
         *     allowed object is
         *     {@link JAXBIllegalArgumentException }
         *     
         */
        public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
            // Null leaves the element out when marshalling.
            this.illegalArgumentException = value;
        }

        /**
         * Gets the value of the remoteException property.
         * 
         * @return
         *     possible object is
         *     {@link JAXBRemoteException }
         *     
         */
        public JAXBRemoteException getRemoteException() {
            // Null when the XML had no remoteException element.
            return remoteException;
        }

        /**
         * Sets the value of the remoteException property.
         * 
         * @param value
         *     allowed object is
         *     {@link JAXBRemoteException }
         *     
         */
        public void setRemoteException(JAXBRemoteException value) {
            // Null leaves the element out when marshalling.
            this.remoteException = value;
        }

    }
