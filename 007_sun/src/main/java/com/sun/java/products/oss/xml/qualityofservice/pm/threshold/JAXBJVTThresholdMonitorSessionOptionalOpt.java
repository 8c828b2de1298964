/*
 * Enumerates the six optional threshold monitor session operations for JAXB; each constant's XML
 * value is its own name, so value and fromValue convert back and forth.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlEnum;


/**
 * This type provides the optional Operation part of the ThresholdMonitor Session Interface.
 * 
 */
@XmlEnum
public enum JAXBJVTThresholdMonitorSessionOptionalOpt {

    TRY_CREATE_THRESHOLD_MONITORS_BY_VALUES,
    TRY_REMOVE_THRESHOLD_MONITORS_BY_KEYS,
    SUSPEND_THRESHOLD_MONITOR_BY_KEY,
    TRY_SUSPEND_THRESHOLD_MONITORS_BY_KEYS,
    RESUME_THRESHOLD_MONITOR_BY_KEY,
    TRY_RESUME_THRESHOLD_MONITORS_BY_KEYS;

    public String value() {
        return name();
    }

    /**
     * Relies on valueOf, so an unknown or differently cased string throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static JAXBJVTThresholdMonitorSessionOptionalOpt fromValue(String v) {
        return valueOf(v);
    }

}
