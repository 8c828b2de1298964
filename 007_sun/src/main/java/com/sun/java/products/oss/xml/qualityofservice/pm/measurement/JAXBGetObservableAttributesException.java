package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Wrapper for exceptions thrown by:
 *  <table border="1">
 *  <tr><td>Exception</td><td>Description</td></tr>
 *  <tr><td>JAXBIllegalArgumentException</td><td>If null is returned</td></tr>
 *  <tr><td>JAXBRemoteException</td><td>getRemoteException</td></tr>
 *  </table>
 * 
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *    &lt;getObservableAttributesException&gt;
 *        &lt;illegalArgumentException&gt;
 *            &lt;!-- @see JAXBIllegalArgumentException --&gt;
 *        &lt;/illegalArgumentException&gt;
 *    &lt;/getObservableAttributesException&gt;
 *  
 *    &lt;getObservableAttributesException&gt;
 *       &lt;remoteException&gt;
 *          &lt;!-- @see JAXBRemoteException --&gt;
 *       &lt;/remoteException&gt;
 *    &lt;/getObservableAttributesException&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element name="illegalArgumentException" type="{http://java.sun.com/products/oss/xml/Common}JAXBIllegalArgumentException"/>
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}JAXBRemoteException"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "remoteException"
})
@XmlRootElement(name = "getObservableAttributesException")
public class JAXBGetObservableAttributesException {

    // Schema choice, so exactly one of these two fields should be non-null. Neither setter clears
    // the other, so switching the reported error on a reused instance needs the old field set to
    // null.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Declaration order matches propOrder here, but only propOrder decides output order. Keep
    // field names and propOrder entries in step, or the JAXBContext cannot be built.
    protected JAXBRemoteException remoteException;

    /**
	 * Gets the illegalArgumentException of this JAXBGetObservableAttributesException.
	 * 
	 * @return the illegalArgumentException
	 */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
	// Null unless the message carried an illegalArgumentException child. An empty child still
	// gives a non-null object.
	return illegalArgumentException;
    }


    /**
	 * Sets the illegalArgumentException of this JAXBGetObservableAttributesException.
	 *
	 * @param value the illegalArgumentException to set 
	 * @return void
	 */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
	this.illegalArgumentException = value;
    }


    /**
	 * Gets the remoteException of this JAXBGetObservableAttributesException.
	 * 
	 * @return the remoteException
	 */
    public JAXBRemoteException getRemoteException() {
	return remoteException;
    }


    /**
	 * Sets the remoteException of this JAXBGetObservableAttributesException.
	 *
	 * @param value the remoteException to set 
	 * @return void
	 */
    public void setRemoteException(JAXBRemoteException value) {
	// Only callers use this; JAXB unmarshalling writes the field directly.
	this.remoteException = value;
    }

}
