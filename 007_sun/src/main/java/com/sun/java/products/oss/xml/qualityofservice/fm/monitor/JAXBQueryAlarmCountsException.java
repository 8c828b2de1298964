package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="illegalArgumentException" minOccurs="0"/>
 *         &lt;element name="unsupportedOperationException" minOccurs="0"/>
 *         &lt;element name="remoteException" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"illegalArgumentException", "unsupportedOperationException", "remoteException"})
@XmlRootElement(name = "queryAlarmCountsException")
public class JAXBQueryAlarmCountsException {

    // Each field is an optional element in the schema (minOccurs 0), so any of them may be null
    // after unmarshalling. Nothing here requires that exactly one of them is set, so callers
    // should check all three.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // With field access, JAXB binds these fields directly, and the element names come from the
    // field names. Renaming a field therefore changes the XML unless propOrder and an @XmlElement
    // name are updated to match.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // propOrder fixes the output order as illegalArgumentException, then
    // unsupportedOperationException, then remoteException, matching the schema sequence. A new
    // field has to be added to propOrder as well, or JAXB rejects the class.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the illegalArgumentException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBIllegalArgumentException }
     *     
     */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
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
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the unsupportedOperationException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBUnsupportedOperationException }
     *     
     */
    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
        return unsupportedOperationException;
    }

    /**
     * Sets the value of the unsupportedOperationException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBUnsupportedOperationException }
     *     
     */
    public void setUnsupportedOperationException(JAXBUnsupportedOperationException value) {
        this.unsupportedOperationException = value;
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
        this.remoteException = value;
    }

}
