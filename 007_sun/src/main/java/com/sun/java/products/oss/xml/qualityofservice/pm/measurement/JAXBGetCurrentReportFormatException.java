package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="remoteException" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "remoteException"
})
@XmlRootElement(name = "getCurrentReportFormatException")
public class JAXBGetCurrentReportFormatException {

    // The only fault this operation models. It is null when the response carried no fault.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the remoteException property.
     *
     * @return
     *     possible object is {@link JAXBRemoteException }
     *
     */
    public JAXBRemoteException getRemoteException() {
        // Returns null when no remote fault is present.
        return remoteException;
    }

    /**
     * Sets the value of the remoteException property.
     *
     * @param value
     *     allowed object is {@link JAXBRemoteException }
     *
     */
    public void setRemoteException(JAXBRemoteException value) {
        // Setting null omits the element on output.
        this.remoteException = value;
    }

}
