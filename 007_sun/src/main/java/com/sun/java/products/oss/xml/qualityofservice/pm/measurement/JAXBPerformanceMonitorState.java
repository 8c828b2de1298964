package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java enum for the performance monitor states; each constant's XML value is its name.
 * 
 */
@XmlEnum
public enum JAXBPerformanceMonitorState {

    /**
     * Constant names double as XML values, so renaming one changes the wire format.
     */
    ACTIVE_ON_DUTY,
    ACTIVE_OFF_DUTY,
    SUSPENDED;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any string that is not an exact constant name, null
     * included (NullPointerException).
     */
    public static JAXBPerformanceMonitorState fromValue(String v) {
        return valueOf(v);
    }

}
