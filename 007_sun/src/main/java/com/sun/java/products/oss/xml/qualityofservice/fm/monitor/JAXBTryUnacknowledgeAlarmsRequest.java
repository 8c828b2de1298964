/*
 * Carries a request to unacknowledge alarms as the tryUnacknowledgeAlarmsRequest element, with the
 * same three fields and order as the acknowledge request: alarm keys, user id and optional system
 * id.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "alarmReferenceList",
    "ackUserId",
    "ackSystemId"
})
@XmlRootElement(name = "tryUnacknowledgeAlarmsRequest")
public class JAXBTryUnacknowledgeAlarmsRequest {

    // Required in the schema, though the setter accepts null without complaint.
    @XmlElement(required = true)
    protected JAXBArrayOfAlarmKey alarmReferenceList;
    @XmlElement(required = true)
    protected String ackUserId;
    // A JAXBElement lets null mean absent and a nil-flagged JAXBElement mean present but nil. The
    // reference must match a registered ackSystemId element declaration in this namespace.
    @XmlElementRef(name = "ackSystemId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> ackSystemId;

    public JAXBArrayOfAlarmKey getAlarmReferenceList() {
        return alarmReferenceList;
    }

    public void setAlarmReferenceList(JAXBArrayOfAlarmKey value) {
        this.alarmReferenceList = value;
    }

    public String getAckUserId() {
        return ackUserId;
    }

    public void setAckUserId(String value) {
        this.ackUserId = value;
    }

    public JAXBElement<String> getAckSystemId() {
        return ackSystemId;
    }

    public void setAckSystemId(JAXBElement<String> value) {
        this.ackSystemId = value;
    }

}
