package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBFinderException;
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
 *  <tr><td>JAXBRemoteException </td><td>Multiple people or services are accessing this Measurement MBean</td></tr>
 *  <tr><td>JAXBIllegalArgumentException</td><td></td></tr>
 *  <tr><td>JAXBFinderException</td><td>Cannot find performance monitors with one or more of these keys.</td></tr>
 *  </table>
 * 
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *    &lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  &lt;getPerformanceMonitorsByKeysException&gt;
 *  	&lt;illegalArgumentException&gt;
 *  		&lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  	&lt;/illegalArgumentException&gt;
 *  &lt;/getPerformanceMonitorsByKeysException&gt;
 *  
 *    &lt;!-- @see JAXBRemoteException --&gt;
 *  &lt;getPerformanceMonitorsByKeysException&gt;
 *  	&lt;remoteException&gt;
 *  		&lt;!-- @see JAXBRemoteException --&gt;
 *  	&lt;/remoteException&gt;
 *  &lt;/getPerformanceMonitorsByKeysException&gt;
 *  
 *    &lt;!-- @see JAXBFinderException --&gt;
 *  &lt;getPerformanceMonitorsByKeysException&gt;
 *  	&lt;finderException&gt;
 *  		&lt;reason/&gt;
 *  	&lt;/finderException&gt;
 *  &lt;/getPerformanceMonitorsByKeysException&gt;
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
 *         &lt;element name="finderException" type="{http://java.sun.com/products/oss/xml/Common}JAXBFinderException"/>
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
    "finderException",
    "remoteException",
    "illegalArgumentException"
})
@XmlRootElement(name = "getPerformanceMonitorsByKeysException")
public class JAXBGetPerformanceMonitorsByKeysException {

    // A three-way schema choice held as three fields, so one is non-null and the others are null.
    // The setters leave the other fields untouched, so reusing an instance for another failure
    // needs the old field cleared first. Otherwise marshalling emits two children that the choice
    // rejects.
    protected JAXBFinderException finderException;
    protected JAXBRemoteException remoteException;
    // Output order comes from propOrder: finderException, remoteException,
    // illegalArgumentException. Renaming a field without updating propOrder stops the JAXBContext
    // from being built.
    protected JAXBIllegalArgumentException illegalArgumentException;

    /**
	 * Gets the finderException of this JAXBGetPerformanceMonitorsByKeysException.
	 * 
	 * @return the finderException
	 */
    public JAXBFinderException getFinderException() {
	// An empty finderException element still unmarshals to a non-null object. Test each getter for
	// null to see which failure arrived.
	return finderException;
    }


    /**
	 * Sets the finderException of this JAXBGetPerformanceMonitorsByKeysException.
	 *
	 * @param value the finderException to set 
	 * @return void
	 */
    public void setFinderException(JAXBFinderException value) {
	// JAXB sets the fields directly and never calls these setters, so none of them checks the
	// one-of-three rule.
	this.finderException = value;
    }


    /**
	 * Gets the remoteException of this JAXBGetPerformanceMonitorsByKeysException.
	 * 
	 * @return the remoteException
	 */
    public JAXBRemoteException getRemoteException() {
	return remoteException;
    }


    /**
	 * Sets the remoteException of this JAXBGetPerformanceMonitorsByKeysException.
	 *
	 * @param value the remoteException to set 
	 * @return void
	 */
    public void setRemoteException(JAXBRemoteException value) {
	this.remoteException = value;
    }


    /**
	 * Gets the illegalArgumentException of this JAXBGetPerformanceMonitorsByKeysException.
	 * 
	 * @return the illegalArgumentException
	 */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
	// Null whenever one of the other two failures was sent.
	return illegalArgumentException;
    }


    /**
	 * Sets the illegalArgumentException of this JAXBGetPerformanceMonitorsByKeysException.
	 *
	 * @param value the illegalArgumentException to set 
	 * @return void
	 */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
	this.illegalArgumentException = value;
    }

}
