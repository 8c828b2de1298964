/*
 * Carries the reply to an alarm list query as the queryAlarmListResponse element, adding one
 * required alarm array to the iterator response base class; JAXB binds the field directly.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "alarm"
})
@XmlRootElement(name = "queryAlarmListResponse")
public class JAXBQueryAlarmListResponse
    extends JAXBIteratorResponse
{

    // If this field is renamed, propOrder must change too, or building the JAXB context fails.
    @XmlElement(required = true)
    protected JAXBArrayOfAlarmValue alarm;

    public JAXBArrayOfAlarmValue getAlarm() {
        return alarm;
    }

    public void setAlarm(JAXBArrayOfAlarmValue value) {
        this.alarm = value;
    }

}
