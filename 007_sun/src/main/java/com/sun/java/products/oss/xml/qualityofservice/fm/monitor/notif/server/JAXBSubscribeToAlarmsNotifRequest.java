package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries the address of the notification client's web service that alarm events are sent to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "url"
})
@XmlRootElement(name = "subscribeToAlarmsNotifRequest")
public class JAXBSubscribeToAlarmsNotifRequest {

    // The url is taken as given, with no check of its form. The schema requires the element, but
    // the setter accepts null.
    @XmlElement(required = true)
    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

}
