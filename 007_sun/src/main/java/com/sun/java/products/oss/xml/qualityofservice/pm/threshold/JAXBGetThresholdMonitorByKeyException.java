package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}objectNotFoundException"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}illegalArgumentException"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}remoteException"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectNotFoundException",
    "illegalArgumentException",
    "remoteException"
})
@XmlRootElement(name = "getThresholdMonitorByKeyException")
public class JAXBGetThresholdMonitorByKeyException {

    // None of the three fault fields is marked required, so any combination may be null. The field
    // order must match propOrder, because it fixes the element order objectNotFoundException,
    // illegalArgumentException, remoteException on output.
    protected JAXBObjectNotFoundException objectNotFoundException;
    // Independent of the other two faults. Nothing in this class enforces that exactly one fault
    // is set.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Null when the message carried no remoteException element.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the objectNotFoundException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBObjectNotFoundException }
     *     
     */
    public JAXBObjectNotFoundException getObjectNotFoundException() {
        // Returns null unless an objectNotFoundException element was present or set.
        return objectNotFoundException;
    }

    /**
     * Sets the value of the objectNotFoundException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBObjectNotFoundException }
     *     
     */
    public void setObjectNotFoundException(JAXBObjectNotFoundException value) {
        // Accepts null, and does not clear the other fault fields.
        this.objectNotFoundException = value;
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
        // Returns null unless an illegalArgumentException element was present or set.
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
        // Accepts null, and leaves objectNotFoundException and remoteException untouched.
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
        // Returns null unless a remoteException element was present or set.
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
        // Accepts null. The other two fault fields are unaffected.
        this.remoteException = value;
    }

}
