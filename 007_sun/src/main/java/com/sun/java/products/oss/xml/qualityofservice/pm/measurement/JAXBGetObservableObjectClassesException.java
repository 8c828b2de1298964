package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Throws JAXBRemoteException
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getObservableObjectClassesException&gt;
 *     &lt;remoteException&gt;
 *          &lt;!-- JAXBRemoteException --&gt;
 *     &lt;/remoteException&gt;
 * &lt;/getObservableObjectClassesException&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}JAXBRemoteException"/>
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
    "remoteException"
})
@XmlRootElement(name = "getObservableObjectClassesException")
public class JAXBGetObservableObjectClassesException {

    // The only member, so a remote failure is the wrapper's sole content. Unmarshalling does not
    // check that it is present.
    protected JAXBRemoteException remoteException;

    /**
	 * Gets the remoteException of this JAXBGetObservableObjectClassesException.
	 * 
	 * @return the remoteException
	 */
    public JAXBRemoteException getRemoteException() {
	// Null when the wrapper element had no remoteException child.
	return remoteException;
    }


    /**
	 * Sets the remoteException of this JAXBGetObservableObjectClassesException.
	 *
	 * @param value the remoteException to set 
	 * @return void
	 */
    public void setRemoteException(JAXBRemoteException value) {
	// Field access means JAXB never calls this setter.
	this.remoteException = value;
    }

}
