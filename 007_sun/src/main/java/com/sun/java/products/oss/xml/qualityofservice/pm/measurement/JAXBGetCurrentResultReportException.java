package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBIllegalStateException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Wrapper for exceptions thrown by:
 *  <table border="1">
 *  <tr><td>Exception</td><td>Description</td></tr>
 *  <tr><td>JAXBIllegalArgumentException</td><td>If a param is invalid; e.g., negative</td></tr>
 *  <tr><td>JAXBIllegalStateException </td><td>Metric not in a valid state to return results</td></tr>
 *  <tr><td>JAXBObjectNotFoundException</td><td>Object not found</td></tr>
 *  <tr><td>JAXBUnsupportedOperationException</td><td>If implementation class does not support feature</td></tr>
 *  <tr><td>JAXBRemoteException</td><td>If this object is created by a remote reference</td></tr>
 *  </table>
 * 
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *    &lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  &lt;getCurrentResultReportException&gt;
 *  	&lt;illegalArgumentException&gt;
 *  		&lt;reason/&gt;
 *  	&lt;/illegalArgumentException&gt;
 *  &lt;/getCurrentResultReportException&gt;
 *  
 *    &lt;!-- JAXBIllegalStateException --&gt;
 *  &lt;getCurrentResultReportException&gt;
 *  	&lt;illegalStateException&gt;
 *  	&lt;/illegalStateException&gt;
 *  &lt;/getCurrentResultReportException&gt;
 *  
 *    &lt;!-- JAXBUnsupportedOperationException --&gt;
 *  &lt;getCurrentResultReportException&gt;
 *  	&lt;unsupportedOperationException&gt;
 *  	&lt;/unsupportedOperationException&gt;
 *   &lt;/getCurrentResultReportException&gt;
 *  
 *    &lt;!-- JAXBObjectNotFoundException --&gt;
 *  &lt;getCurrentResultReportException&gt;
 *  	&lt;objectNotFoundException&gt;
 *  		&lt;reason/&gt;
 *  	&lt;/objectNotFoundException&gt;
 *  &lt;/getCurrentResultReportException&gt;
 *  
 *    &lt;!-- @see JAXBRemoteException --&gt;
 *  &lt;getCurrentResultReportException&gt;
 *  	&lt;remoteException&gt;
 *  		&lt;reason/&gt;
 *  	&lt;/remoteException&gt;
 *  &lt;/getCurrentResultReportException&gt;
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
 *         &lt;element name="unsupportedOperationException" type="{http://java.sun.com/products/oss/xml/Common}JAXBUnsupportedOperationException"/>
 *         &lt;element name="objectNotFoundException" type="{http://java.sun.com/products/oss/xml/Common}JAXBObjectNotFoundException"/>
 *         &lt;element name="illegalStateException" type="{http://java.sun.com/products/oss/xml/Common}JAXBIllegalStateException"/>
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
    "unsupportedOperationException",
    "objectNotFoundException",
    "illegalStateException",
    "remoteException"
})
@XmlRootElement(name = "getCurrentResultReportException")
public class JAXBGetCurrentResultReportException {

    // The schema makes these five a choice, yet each is a separate field, so exactly one should be
    // non-null. The setters below never clear the others. A caller reusing an instance must null
    // out the previous field first, or the marshalled document holds two children and breaks the
    // choice.
    protected JAXBIllegalArgumentException illegalArgumentException;
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    protected JAXBObjectNotFoundException objectNotFoundException;
    protected JAXBIllegalStateException illegalStateException;
    // Marshalling follows propOrder, not the order of these declarations. A renamed field must be
    // renamed in propOrder too, or creating the JAXBContext fails.
    protected JAXBRemoteException remoteException;

    /**
	 * Gets the illegalArgumentException of this JAXBGetCurrentResultReportException.
	 * 
	 * @return the illegalArgumentException
	 */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
	// Returns null unless this exception kind was the one unmarshalled. Readers test each getter
	// in turn to find which one was set.
	return illegalArgumentException;
    }


    /**
	 * Sets the illegalArgumentException of this JAXBGetCurrentResultReportException.
	 *
	 * @param value the illegalArgumentException to set 
	 * @return void
	 */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
	// JAXB does not call this; it assigns the field directly. Nothing here keeps the choice to one
	// member.
	this.illegalArgumentException = value;
    }


    /**
	 * Gets the unsupportedOperationException of this JAXBGetCurrentResultReportException.
	 * 
	 * @return the unsupportedOperationException
	 */
    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
	return unsupportedOperationException;
    }


    /**
	 * Sets the unsupportedOperationException of this JAXBGetCurrentResultReportException.
	 *
	 * @param value the unsupportedOperationException to set 
	 * @return void
	 */
    public void setUnsupportedOperationException(JAXBUnsupportedOperationException value) {
	this.unsupportedOperationException = value;
    }


    /**
	 * Gets the objectNotFoundException of this JAXBGetCurrentResultReportException.
	 * 
	 * @return the objectNotFoundException
	 */
    public JAXBObjectNotFoundException getObjectNotFoundException() {
	return objectNotFoundException;
    }


    /**
	 * Sets the objectNotFoundException of this JAXBGetCurrentResultReportException.
	 *
	 * @param value the objectNotFoundException to set 
	 * @return void
	 */
    public void setObjectNotFoundException(JAXBObjectNotFoundException value) {
	this.objectNotFoundException = value;
    }


    /**
	 * Gets the illegalStateException of this JAXBGetCurrentResultReportException.
	 * 
	 * @return the illegalStateException
	 */
    public JAXBIllegalStateException getIllegalStateException() {
	// An empty illegalStateException element, as in the example, still unmarshals to a non-null
	// object. A null test, not the content, tells whether this case occurred.
	return illegalStateException;
    }


    /**
	 * Sets the illegalStateException of this JAXBGetCurrentResultReportException.
	 *
	 * @param value the illegalStateException to set 
	 * @return void
	 */
    public void setIllegalStateException(JAXBIllegalStateException value) {
	// Setting this alongside another member marshals without error, but the resulting document
	// fails the schema's choice on validation.
	this.illegalStateException = value;
    }


    /**
	 * Gets the remoteException of this JAXBGetCurrentResultReportException.
	 * 
	 * @return the remoteException
	 */
    public JAXBRemoteException getRemoteException() {
	// remoteException comes last in propOrder, so if several members are set it is written after
	// the others.
	return remoteException;
    }


    /**
	 * Sets the remoteException of this JAXBGetCurrentResultReportException.
	 *
	 * @param value the remoteException to set 
	 * @return void
	 */
    public void setRemoteException(JAXBRemoteException value) {
	this.remoteException = value;
    }

}
