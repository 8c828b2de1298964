/*
 * Edit modes for JAXBMultiValueList's required modifier; each constant's XML text is its own name.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum Modifier {

    NONE,
    SET,
    ADD,
    REMOVE;

    public String value() {
        return name();
    }

    /**
     * valueOf rejects unknown or differently cased text with IllegalArgumentException.
     */
    public static Modifier fromValue(String v) {
        return valueOf(v);
    }

}
