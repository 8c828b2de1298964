package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}OSSJRemoteException"/>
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
@XmlRootElement(name = "getVersionException")
public class JAXBGetVersionException {

    // There is no @XmlElement here, but FIELD access still maps this field to the element
    // "remoteException". Because required is not set, a generated schema would mark it minOccurs
    // 0, even though the fragment above lists it as mandatory.
    protected JAXBRemoteException remoteException;

    /**
     * Obtient la valeur de la propriété remoteException.
     * 
     * @return
     *     possible object is
     *     {@link JAXBRemoteException }
     *     
     */
    public JAXBRemoteException getRemoteException() {
        // This returns null when the fault element carried no remoteException.
        return remoteException;
    }

    /**
     * Définit la valeur de la propriété remoteException.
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
