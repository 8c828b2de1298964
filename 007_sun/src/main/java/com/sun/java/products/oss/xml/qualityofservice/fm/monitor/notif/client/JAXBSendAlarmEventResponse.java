package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * sendAlarmEventResponse.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "sendAlarmEventResponse")
public class JAXBSendAlarmEventResponse {

}
