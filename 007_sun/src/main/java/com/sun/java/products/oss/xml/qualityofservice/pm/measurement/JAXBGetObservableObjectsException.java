package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Wrapper for the getObservableObjects exception.
 *  <table border="1">
 *  <tr><td>Exception</td><td>Description</td></tr>
 *  <tr><td>JAXBRemoteException</td><td>Access to managed object failure</td></tr>
 *  <tr><td>JAXBIllegalArgumentException</td><td>If the cast failed</td></tr>
 *  </table>
 * 
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *    &lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  &lt;getObservableObjectsException&gt;
 *  	&lt;illegalArgumentException&gt;
 *  		&lt;!-- @see JAXBIllegalArgumentException --&gt;
 *  	&lt;/illegalArgumentException&gt;
 *  &lt;/getObservableObjectsException&gt;
 *  
 *    &lt;!-- @see JAXBRemoteException --&gt;
 *  &lt;getObservableObjectsException&gt;
 *  	&lt;remoteException&gt;
 *  		&lt;!-- @see JAXBRemoteException --&gt;
 *  	&lt;/remoteException&gt;
 *  &lt;/getObservableObjectsException&gt;
 *  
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
@XmlRootElement(name = "getObservableObjectsException")
public class JAXBGetObservableObjectsException {

    // A choice of two, so one field is set and the other is null. The setters are independent, so
    // a reused instance must have the previous field cleared. Otherwise both children are written
    // and validation against the schema fails.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Output order comes from propOrder, which names these fields. Renaming one without updating
    // propOrder stops the JAXBContext from being created.
    protected JAXBRemoteException remoteException;

    /**
	 * Gets the illegalArgumentException of this JAXBGetObservableObjectsException.
	 * 
	 * @return the illegalArgumentException
	 */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
	// A present but empty illegalArgumentException element still yields a non-null object. Test
	// for null to learn which error came back.
	return illegalArgumentException;
    }


    /**
	 * Sets the illegalArgumentException of this JAXBGetObservableObjectsException.
	 *
	 * @param value the illegalArgumentException to set 
	 * @return void
	 */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
	this.illegalArgumentException = value;
    }


    /**
	 * Gets the remoteException of this JAXBGetObservableObjectsException.
	 * 
	 * @return the remoteException
	 */
    public JAXBRemoteException getRemoteException() {
	return remoteException;
    }


    /**
	 * Sets the remoteException of this JAXBGetObservableObjectsException.
	 *
	 * @param value the remoteException to set 
	 * @return void
	 */
    public void setRemoteException(JAXBRemoteException value) {
	// JAXB assigns the field directly and bypasses this setter. Nothing here checks the other
	// member.
	this.remoteException = value;
    }

}
