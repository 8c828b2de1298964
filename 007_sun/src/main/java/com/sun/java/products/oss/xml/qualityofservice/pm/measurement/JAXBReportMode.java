package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for ReportMode.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ReportMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="NO_REPORT_MODE"/>
 *     &lt;enumeration value="EVENT_SINGLE"/>
 *     &lt;enumeration value="EVENT_MULTIPLE"/>
 *     &lt;enumeration value="FILE_SINGLE"/>
 *     &lt;enumeration value="FILE_MULTIPLE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum JAXBReportMode {

    NO_REPORT_MODE,
    EVENT_SINGLE,
    EVENT_MULTIPLE,
    FILE_SINGLE,
    FILE_MULTIPLE;

    public String value() {
        return name();
    }

    /**
     * Relies on the constant names equalling the XML tokens. An unknown token throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static JAXBReportMode fromValue(String v) {
        return valueOf(v);
    }

}
