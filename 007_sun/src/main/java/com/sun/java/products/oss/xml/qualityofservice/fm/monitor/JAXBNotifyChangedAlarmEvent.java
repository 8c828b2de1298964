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
 *         &lt;element name="event" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}NotifyChangedAlarmEventType"/>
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
@XmlRootElement(name = "notifyChangedAlarmEvent")
public class JAXBNotifyChangedAlarmEvent {

    // This is the single payload of the root element notifyChangedAlarmEvent. The event type adds
    // no fields to JAXBAlarmEventType.
    @XmlElement(required = true)
    protected JAXBNotifyChangedAlarmEventType event;

    /**
     * Obtient la valeur de la propriété event.
     * 
     * @return
     *     possible object is
     *     {@link JAXBNotifyChangedAlarmEventType }
     *     
     */
    public JAXBNotifyChangedAlarmEventType getEvent() {
        // This returns null until the event is set or read from XML.
        return event;
    }

    /**
     * Définit la valeur de la propriété event.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBNotifyChangedAlarmEventType }
     *     
     */
    public void setEvent(JAXBNotifyChangedAlarmEventType value) {
        this.event = value;
    }

}
