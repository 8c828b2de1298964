/*
 * Names the NotifyClearedAlarmEventPropertyDescriptor schema type and declares no members beyond
 * those inherited from JAXBAlarmEventPropertyDescriptor.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyClearedAlarmEventPropertyDescriptor")

public class JAXBNotifyClearedAlarmEventPropertyDescriptor extends JAXBAlarmEventPropertyDescriptor{
}
