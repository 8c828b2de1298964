package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="event" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}NotifyAckStateChangedEventType"/>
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
    "event"
})
@XmlRootElement(name = "notifyAckStateChangedEvent")
public class JAXBNotifyAckStateChangedEvent {

    // This is the one child element of the root element notifyAckStateChangedEvent. The event's
    // fields from the base type and from this type are marshalled inside it.
    @XmlElement(required = true)
    protected JAXBNotifyAckStateChangedEventType event;

    /**
     * Obtient la valeur de la propriété event.
     * 
     * @return
     *     possible object is
     *     {@link JAXBNotifyAckStateChangedEventType }
     *     
     */
    public JAXBNotifyAckStateChangedEventType getEvent() {
        // This returns null when the event element is absent, because required is not enforced at
        // run time.
        return event;
    }

    /**
     * Définit la valeur de la propriété event.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBNotifyAckStateChangedEventType }
     *     
     */
    public void setEvent(JAXBNotifyAckStateChangedEventType value) {
        this.event = value;
    }

}
