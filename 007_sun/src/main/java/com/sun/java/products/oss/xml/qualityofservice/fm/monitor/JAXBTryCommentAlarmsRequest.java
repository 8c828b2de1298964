/*
 * Carries a request to attach a comment to alarms as the tryCommentAlarmsRequest element: the
 * alarm keys, the commenting user, the comment text and an optional system id, in that order.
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
    "commentUserId",
    "commentText",
    "commentSystemId"
})
@XmlRootElement(name = "tryCommentAlarmsRequest")
public class JAXBTryCommentAlarmsRequest {

    @XmlElement(required = true)
    protected JAXBArrayOfAlarmKey alarmReferenceList;
    @XmlElement(required = true)
    protected String commentUserId;
    // Required in the schema but not checked here. An empty string is still a present element,
    // while null leaves the element out.
    @XmlElement(required = true)
    protected String commentText;
    // The only JAXBElement here. Null omits it, and a JAXBElement with setNil(true) sends it as
    // nil; its name and namespace must match the registered element declaration.
    @XmlElementRef(name = "commentSystemId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> commentSystemId;

    public JAXBArrayOfAlarmKey getAlarmReferenceList() {
        return alarmReferenceList;
    }

    public void setAlarmReferenceList(JAXBArrayOfAlarmKey value) {
        this.alarmReferenceList = value;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String value) {
        this.commentUserId = value;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String value) {
        this.commentText = value;
    }

    public JAXBElement<String> getCommentSystemId() {
        return commentSystemId;
    }

    public void setCommentSystemId(JAXBElement<String> value) {
        this.commentSystemId = value;
    }

}
