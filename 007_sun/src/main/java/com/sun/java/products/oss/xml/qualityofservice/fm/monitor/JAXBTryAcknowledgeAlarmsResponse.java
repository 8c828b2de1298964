/*
 * Carries the per-alarm results of an acknowledgement attempt as the tryAcknowledgeAlarmsResponse
 * element, with one required array of alarm key results bound directly to its field.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acknowledgeAlarms"
})
@XmlRootElement(name = "tryAcknowledgeAlarmsResponse")
public class JAXBTryAcknowledgeAlarmsResponse {

    // Because of field access, JAXB sets this field without calling the setter.
    @XmlElement(required = true)
    protected JAXBArrayOfAlarmKeyResult acknowledgeAlarms;

    public JAXBArrayOfAlarmKeyResult getAcknowledgeAlarms() {
        return acknowledgeAlarms;
    }

    public void setAcknowledgeAlarms(JAXBArrayOfAlarmKeyResult value) {
        this.acknowledgeAlarms = value;
    }

}
