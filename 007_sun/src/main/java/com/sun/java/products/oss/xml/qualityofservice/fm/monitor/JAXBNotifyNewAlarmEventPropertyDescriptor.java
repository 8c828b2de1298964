/*
 * Binds the NotifyNewAlarmEventPropertyDescriptor schema type to a class that adds nothing to
 * JAXBAlarmEventPropertyDescriptor.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyNewAlarmEventPropertyDescriptor")

public class JAXBNotifyNewAlarmEventPropertyDescriptor extends JAXBAlarmEventPropertyDescriptor {
}
