package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * unsubscribeToAlarmsNotifResponse.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "unsubscribeToAlarmsNotifResponse")
public class JAXBUnsubscribeToAlarmsNotifResponse {

}
