/*
 * Ties one alarm key to the result content inherited from the generic key result, which JAXB
 * writes before the alarmKey element.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityKeyResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The outcome of a bulk operation (acknowledge, comment, ...) on one alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmKeyResult", propOrder = {
    "alarmKey"
})
public class JAXBAlarmKeyResult
    extends JAXBManagedEntityKeyResult
{

    // Says which alarm the inherited result refers to; null omits the element and leaves the
    // result without an alarm.
    protected JAXBAlarmKey alarmKey;

    public JAXBAlarmKey getAlarmKey() {
        return alarmKey;
    }

    public void setAlarmKey(JAXBAlarmKey value) {
        this.alarmKey = value;
    }

}
