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
 *         &lt;element name="event" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}NotifyAlarmCommentsEventType"/>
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
@XmlRootElement(name = "notifyAlarmCommentsEvent")
public class JAXBNotifyAlarmCommentsEvent {

    // This is the single payload of the root element notifyAlarmCommentsEvent. The comment list is
    // carried inside the event type.
    @XmlElement(required = true)
    protected JAXBNotifyAlarmCommentsEventType event;

    /**
     * Obtient la valeur de la propriété event.
     * 
     * @return
     *     possible object is
     *     {@link JAXBNotifyAlarmCommentsEventType }
     *     
     */
    public JAXBNotifyAlarmCommentsEventType getEvent() {
        // This returns null until the event is set or read from XML.
        return event;
    }

    /**
     * Définit la valeur de la propriété event.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBNotifyAlarmCommentsEventType }
     *     
     */
    public void setEvent(JAXBNotifyAlarmCommentsEventType value) {
        this.event = value;
    }

}
