/*
 * Lists the optional operations of a performance monitor session, and JAXB writes each one in XML
 * as its constant name.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Optional operations of a performance monitor session.
 * 
 */
@XmlEnum
public enum JAXBJVTPerformanceMonitorSessionOptionalOpt {

    TRY_CREATE_PERFORMANCE_MONITORS_BY_VALUES,
    TRY_REMOVE_PERFORMANCE_MONITORS_BY_KEYS,
    SUSPEND_PERFORMANCE_MONITOR_BY_KEY,
    TRY_SUSPEND_PERFORMANCE_MONITORS_BY_KEYS,
    RESUME_PERFORMANCE_MONITOR_BY_KEY,
    TRY_RESUME_PERFORMANCE_MONITORS_BY_KEYS,
    GET_CURRENT_RESULT_REPORT;

    /**
     * Returns the exact constant name, so fromValue(value()) gives back the same constant.
     */
    public String value() {
        return name();
    }

    /**
     * Uses valueOf, which needs the exact, case-sensitive constant name: an unknown string throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static JAXBJVTPerformanceMonitorSessionOptionalOpt fromValue(String v) {
        return valueOf(v);
    }

}
