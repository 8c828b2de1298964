package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Wrapper for exceptions thrown by:
 *  <table border="1">
 *  <tr><td>Exception</td><td>Description </td></tr>
 *  <tr><td>JAXBRemoteException</td><td>Multiple people or services are accessing this Measurement MBean</td></tr>
 *  <tr><td>JAXBIllegalArgumentException</td><td></td></tr>
 *  <tr><td>JAXBObjectNotFoundException</td><td>Cannot find performance monitor with this name.</td></tr>
 *  </table>
 * 
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *    &lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  &lt;getPerformanceMonitorByKeyException&gt;
 *  	&lt;illegalArgumentException&gt;
 *  		&lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  	&lt;/illegalArgumentException&gt;
 *  &lt;/getPerformanceMonitorByKeyException&gt;
 *  
 *    &lt;!-- @see JAXBRemoteException --&gt;
 *  &lt;getPerformanceMonitorByKeyException&gt;
 *  	&lt;remoteException&gt;
 *  		&lt;!-- @see JAXBRemoteException --&gt;
 *  	&lt;/remoteException&gt;
 *  &lt;/getPerformanceMonitorByKeyException&gt;
 *  
 *    &lt;!-- @see JAXBObjectNotFoundException --&gt;
 *  &lt;getPerformanceMonitorByKeyException&gt;
 *  	&lt;objectNotFoundException&gt;
 *  		&lt;reason/&gt;
 *  	&lt;/objectNotFoundException&gt;
 *  &lt;/getPerformanceMonitorByKeyException&gt;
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
 *         &lt;element name="objectNotFoundException" type="{http://java.sun.com/products/oss/xml/Common}JAXBObjectNotFoundException"/>
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}JAXBRemoteException"/>
 *         &lt;element name="illegalArgumentException" type="{http://java.sun.com/products/oss/xml/Common}JAXBIllegalArgumentException"/>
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
    "objectNotFoundException",
    "remoteException",
    "illegalArgumentException"
})
@XmlRootElement(name = "getPerformanceMonitorByKeyException")
public class JAXBGetPerformanceMonitorByKeyException {

    // Schema choice of three, so exactly one field should be non-null. No setter clears the
    // others, so when an instance is reused the earlier field must be set to null. Otherwise two
    // children are marshalled and the document no longer matches the choice.
    protected JAXBObjectNotFoundException objectNotFoundException;
    protected JAXBRemoteException remoteException;
    // propOrder puts objectNotFoundException first and illegalArgumentException last. It fixes
    // output order, not the declaration order, and each entry must name an existing field or
    // JAXBContext creation fails.
    protected JAXBIllegalArgumentException illegalArgumentException;

    /**
	 * Gets the objectNotFoundException of this JAXBGetPerformanceMonitorByKeyException.
	 * 
	 * @return the objectNotFoundException
	 */
    public JAXBObjectNotFoundException getObjectNotFoundException() {
	// Non-null exactly when the message carried this child, even an empty one. Readers test the
	// three getters for null to find which failure was sent.
	return objectNotFoundException;
    }


    /**
	 * Sets the objectNotFoundException of this JAXBGetPerformanceMonitorByKeyException.
	 *
	 * @param value the objectNotFoundException to set 
	 * @return void
	 */
    public void setObjectNotFoundException(JAXBObjectNotFoundException value) {
	this.objectNotFoundException = value;
    }


    /**
	 * Gets the remoteException of this JAXBGetPerformanceMonitorByKeyException.
	 * 
	 * @return the remoteException
	 */
    public JAXBRemoteException getRemoteException() {
	return remoteException;
    }


    /**
	 * Sets the remoteException of this JAXBGetPerformanceMonitorByKeyException.
	 *
	 * @param value the remoteException to set 
	 * @return void
	 */
    public void setRemoteException(JAXBRemoteException value) {
	// JAXB fills fields directly and never calls these setters, so none of them guards the
	// one-of-three rule.
	this.remoteException = value;
    }


    /**
	 * Gets the illegalArgumentException of this JAXBGetPerformanceMonitorByKeyException.
	 * 
	 * @return the illegalArgumentException
	 */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
	// Null in most messages, since the choice allows only one member.
	return illegalArgumentException;
    }


    /**
	 * Sets the illegalArgumentException of this JAXBGetPerformanceMonitorByKeyException.
	 *
	 * @param value the illegalArgumentException to set 
	 * @return void
	 */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
	this.illegalArgumentException = value;
    }

}
