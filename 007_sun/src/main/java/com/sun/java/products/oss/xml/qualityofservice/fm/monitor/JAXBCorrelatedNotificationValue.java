package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour CorrelatedNotificationValue complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="CorrelatedNotificationValue">
 *   &lt;sequence>
 *     &lt;element name="notificationIds" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfString"/>
 *     &lt;element name="managedObjectInstance" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CorrelatedNotificationValue", propOrder = {
    "notificationIds",
    "managedObjectInstance"
})
public class JAXBCorrelatedNotificationValue {

    // notificationIds is a nested wrapper type from the common package, so the ids are read
    // through its own list and not through this class.
    @XmlElement(required = true)
    protected JAXBArrayOfString notificationIds;
    // managedObjectInstance is required by the schema but is not checked here. A null value is
    // simply left out of the output.
    @XmlElement(required = true)
    protected String managedObjectInstance;

    /**
     * Obtient la valeur de la propriété notificationIds.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getNotificationIds() {
        // This returns the shared wrapper object itself, so any change to its contents is visible
        // to this value.
        return notificationIds;
    }

    /**
     * Définit la valeur de la propriété notificationIds.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setNotificationIds(JAXBArrayOfString value) {
        this.notificationIds = value;
    }

    /**
     * Obtient la valeur de la propriété managedObjectInstance.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManagedObjectInstance() {
        return managedObjectInstance;
    }

    /**
     * Définit la valeur de la propriété managedObjectInstance.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManagedObjectInstance(String value) {
        this.managedObjectInstance = value;
    }

}
