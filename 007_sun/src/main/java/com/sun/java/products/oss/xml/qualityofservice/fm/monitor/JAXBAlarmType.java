package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The ITU-T X.733/X.736 alarm (event) types. value() is the string an alarm carries as its
 * alarm type, and fromValue accepts only those strings.
 */
@XmlType(name = "AlarmType")
@XmlEnum
public enum JAXBAlarmType {

    COMMUNICATIONS_ALARM,
    ENVIRONMENTAL_ALARM,
    EQUIPMENT_ALARM,
    INTEGRITY_VIOLATION,
    OPERATIONAL_VIOLATION,
    PHYSICAL_VIOLATION,
    PROCESSING_ERROR_ALARM,
    QUALITY_OF_SERVICE_ALARM,
    SECURITY_VIOLATION,
    TIME_DOMAIN_VIOLATION;

    public String value() {
        return name();
    }

    /**
     * valueOf is exact and case-sensitive: anything but one of the ten constant names throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static JAXBAlarmType fromValue(String v) {
        return valueOf(v);
    }

}
