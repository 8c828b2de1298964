package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p/>
 * Java class for AttributeTypes.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="AttributeTypes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BIGDECIMAL"/>
 *     &lt;enumeration value="BIGINTEGER"/>
 *     &lt;enumeration value="BOOLEAN"/>
 *     &lt;enumeration value="BYTE"/>
 *     &lt;enumeration value="CHARACTER"/>
 *     &lt;enumeration value="DOUBLE"/>
 *     &lt;enumeration value="FLOAT"/>
 *     &lt;enumeration value="INTEGER"/>
 *     &lt;enumeration value="LONG"/>
 *     &lt;enumeration value="SHORT"/>
 *     &lt;enumeration value="STRING"/>
 *     &lt;enumeration value="DATE"/>
 *     &lt;enumeration value="SET"/>
 *     &lt;enumeration value="ENABLED_STATE"/>
 *     &lt;enumeration value="ENABLED_DEFAULT"/>
 *     &lt;enumeration value="REQUESTED_STATE"/>
 *     &lt;enumeration value="CLUSTER_STATE"/>
 *     &lt;enumeration value="SERVING_STATUS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum JAXBAttributeTypes {

    /**
     * Constant names double as the XML values, because value() returns name(). Renaming a constant
     * changes what is sent on the wire.
     */
    BIGDECIMAL,
    BIGINTEGER,
    BOOLEAN,
    BYTE,
    CHARACTER,
    DOUBLE,
    FLOAT,
    INTEGER,
    LONG,
    SHORT,
    STRING,
    DATE,
    SET,
    ENABLED_STATE,
    ENABLED_DEFAULT,
    REQUESTED_STATE,
    CLUSTER_STATE,
    SERVING_STATUS;

    /**
     * Returns the exact schema string, for example "BIGDECIMAL" for BIGDECIMAL.
     */
    public String value() {
        return name();
    }

    /**
     * The match is exact and case-sensitive. valueOf throws IllegalArgumentException for unknown
     * text such as "bigdecimal", and NullPointerException for null.
     */
    public static JAXBAttributeTypes fromValue(String v) {
        return valueOf(v);
    }

}
