package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p/>
 * Java class for CollectionMethods.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="CollectionMethods">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CUMULATIVE_COUNTER"/>
 *     &lt;enumeration value="GAUGE"/>
 *     &lt;enumeration value="DISCRETE_EVENT_REGISTRATION"/>
 *     &lt;enumeration value="STATUS_INSPECTION"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum JAXBCollectionMethods {


    /**
     * Cumulative Counter
     */
    CUMULATIVE_COUNTER,

    /**
     * Gauge
     */
    GAUGE,

    /**
     * Discrete Event Registration
     */
    DISCRETE_EVENT_REGISTRATION,

    /**
     * Status Inspection
     */
    STATUS_INSPECTION;

    /**
     * Returns the constant name, which is the schema value.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static JAXBCollectionMethods fromValue(String v) {
        return valueOf(v);
    }

}
