package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for ReportFormatTypes.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ReportFormatTypes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="ASCII"/>
 *     &lt;enumeration value="ANS1"/>
 *     &lt;enumeration value="BINARY"/>
 *     &lt;enumeration value="XML"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum JAXBReportFormatTypes {

    ASCII("ASCII"),
    /**
     * The XML token is "ANS1", which is not a legal Java identifier pattern here, so the constant
     * name differs. XmlEnumValue keeps the wire spelling.
     */
    @XmlEnumValue("ANS1")
    ANS_1("ANS1"),
    BINARY("BINARY"),
    XML("XML");

    private final String value;

    JAXBReportFormatTypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches exact, case-sensitive tokens, for example "XML" returns XML but "xml" throws
     * IllegalArgumentException. A null argument throws NullPointerException from v.toString()
     * after the loop.
     */
    public static JAXBReportFormatTypes fromValue(String v) {
        for (JAXBReportFormatTypes c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
