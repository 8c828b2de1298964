/*
 * Lists perceived alarm severities, each written to XML as its exact constant name.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum JAXBPerceivedAlarmSeverity {

    INDETERMINATE,
    CRITICAL,
    MAJOR,
    MINOR,
    WARNING,
    CLEARED;

    public String value() {
        return name();
    }

    public static JAXBPerceivedAlarmSeverity fromValue(String v) {
        // Unknown or differently cased text throws IllegalArgumentException.
        return valueOf(v);
    }

}
