/*
 * Lists three monitor states for XML binding; value() and fromValue convert by exact constant
 * name.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for ThresholdMonitorState.
 */
@XmlEnum
public enum JAXBThresholdMonitorState {

    ACTIVE_ON_DUTY,
    ACTIVE_OFF_DUTY,
    SUSPENDED;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive, so "suspended" throws IllegalArgumentException.
     */
    public static JAXBThresholdMonitorState fromValue(String value) {
        return valueOf(value);
    }

}
