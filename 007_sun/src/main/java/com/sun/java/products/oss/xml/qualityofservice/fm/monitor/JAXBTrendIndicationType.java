/*
 * Maps three trend indications to and from their XML strings, which the XmlEnumValue annotations
 * give to JAXB and fromValue gives to callers.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum JAXBTrendIndicationType {

    @XmlEnumValue("LessSevere")
    LESS_SEVERE("LessSevere"),
    @XmlEnumValue("NoChange")
    NO_CHANGE("NoChange"),
    @XmlEnumValue("MoreSevere")
    MORE_SEVERE("MoreSevere");
    private final String value;

    JAXBTrendIndicationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive linear match: "MoreSevere" gives MORE_SEVERE, "moresevere" throws
     * IllegalArgumentException, and null throws NullPointerException from v.toString().
     */
    public static JAXBTrendIndicationType fromValue(String v) {
        for (JAXBTrendIndicationType c: JAXBTrendIndicationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
