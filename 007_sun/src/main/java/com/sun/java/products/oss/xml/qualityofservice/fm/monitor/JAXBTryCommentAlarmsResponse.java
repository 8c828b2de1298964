/*
 * Carries the per-alarm results of a comment attempt as the tryCommentAlarmsResponse element,
 * holding one required array of alarm key results.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "commentAlarms"
})
@XmlRootElement(name = "tryCommentAlarmsResponse")
public class JAXBTryCommentAlarmsResponse {

    // Same result type as the acknowledge and unacknowledge responses; only the element name
    // differs.
    @XmlElement(required = true)
    protected JAXBArrayOfAlarmKeyResult commentAlarms;

    public JAXBArrayOfAlarmKeyResult getCommentAlarms() {
        return commentAlarms;
    }

    public void setCommentAlarms(JAXBArrayOfAlarmKeyResult value) {
        this.commentAlarms = value;
    }

}
