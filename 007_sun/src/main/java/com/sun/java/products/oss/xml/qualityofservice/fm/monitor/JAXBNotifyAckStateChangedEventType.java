package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Classe Java pour NotifyAckStateChangedEventType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="NotifyAckStateChangedEventType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}AlarmEventType">
 *       &lt;sequence>
 *         &lt;element name="ackUserId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ackTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="alarmAckState" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}ackSystemId"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyAckStateChangedEventType", propOrder = {
    "ackUserId",
    "ackTime",
    "alarmAckState",
    "ackSystemId"
})
public class JAXBNotifyAckStateChangedEventType
    extends JAXBAlarmEventType
{

    // These fields are marshalled after the fields inherited from JAXBAlarmEventType, in the
    // propOrder given above.
    @XmlElement(required = true)
    protected String ackUserId;
    // An xs:dateTime is held as XMLGregorianCalendar so that timezone and precision are kept.
    @XmlElement(required = true)
    protected XMLGregorianCalendar ackTime;
    // alarmAckState is a primitive int and so can never be absent. A value that was never set is
    // written as 0.
    protected int alarmAckState;
    // ackSystemId is a JAXBElement so that an xsi:nil system id (nil wrapper) can be told apart
    // from a missing one (null field).
    @XmlElementRef(name = "ackSystemId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> ackSystemId;

    /**
     * Obtient la valeur de la propriété ackUserId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAckUserId() {
        return ackUserId;
    }

    /**
     * Définit la valeur de la propriété ackUserId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAckUserId(String value) {
        this.ackUserId = value;
    }

    /**
     * Obtient la valeur de la propriété ackTime.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getAckTime() {
        return ackTime;
    }

    /**
     * Définit la valeur de la propriété ackTime.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setAckTime(XMLGregorianCalendar value) {
        this.ackTime = value;
    }

    /**
     * Obtient la valeur de la propriété alarmAckState.
     * 
     */
    public int getAlarmAckState() {
        return alarmAckState;
    }

    /**
     * Définit la valeur de la propriété alarmAckState.
     * 
     */
    public void setAlarmAckState(int value) {
        this.alarmAckState = value;
    }

    /**
     * Obtient la valeur de la propriété ackSystemId.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getAckSystemId() {
        // This returns the wrapper or null. The id string itself comes from getValue().
        return ackSystemId;
    }

    /**
     * Définit la valeur de la propriété ackSystemId.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setAckSystemId(JAXBElement<String> value) {
        // The wrapper's QName has to be ackSystemId in the Monitor namespace, because that QName
        // names the element that is written.
        this.ackSystemId = value;
    }

}
