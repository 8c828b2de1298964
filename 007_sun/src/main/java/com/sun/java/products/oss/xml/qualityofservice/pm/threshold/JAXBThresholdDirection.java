/*
 * Lists the two threshold directions that XML binding maps, with string conversion by constant
 * name.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for ThresholdDirection.
 */
@XmlEnum
public enum JAXBThresholdDirection {

    RISING,
    FALLING;

    public String value() {
        return name();
    }

    /**
     * Unknown or wrongly cased names make valueOf throw IllegalArgumentException.
     */
    public static JAXBThresholdDirection fromValue(String value) {
        return valueOf(value);
    }

}
