/*
 * Carries the per-alarm results of an unacknowledgement attempt as the
 * tryUnacknowledgeAlarmsResponse element: one required array of alarm key results, bound by field.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "unacknowledgeAlarms"
})
@XmlRootElement(name = "tryUnacknowledgeAlarmsResponse")
public class JAXBTryUnacknowledgeAlarmsResponse {

    // The setter accepts null even though the schema marks the element required.
    @XmlElement(required = true)
    protected JAXBArrayOfAlarmKeyResult unacknowledgeAlarms;

    public JAXBArrayOfAlarmKeyResult getUnacknowledgeAlarms() {
        return unacknowledgeAlarms;
    }

    public void setUnacknowledgeAlarms(JAXBArrayOfAlarmKeyResult value) {
        this.unacknowledgeAlarms = value;
    }

}
