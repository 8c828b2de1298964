package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether an alarm has been acknowledged. The events carry the ordinal of these constants, so
 * their order is part of the wire format.
 */
@XmlType(name = "AlarmAckState")
@XmlEnum
public enum JAXBAlarmAckState {

    ACKNOWLEDGED,
    UNACKNOWLEDGED;

    public String value() {
        return name();
    }

    /**
     * valueOf matches the constant name exactly: other text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static JAXBAlarmAckState fromValue(String v) {
        return valueOf(v);
    }

}
