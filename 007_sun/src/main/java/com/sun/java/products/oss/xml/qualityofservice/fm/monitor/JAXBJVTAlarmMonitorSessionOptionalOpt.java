package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Classe Java pour JVTAlarmMonitorSessionOptionalOpt.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;simpleType name="JVTAlarmMonitorSessionOptionalOpt">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TRY_UNACKNOWLEDGE_ALARMS"/>
 *     &lt;enumeration value="QUERY_ALARM_COUNTS"/>
 *     &lt;enumeration value="TRY_COMMENT_ALARMS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum JAXBJVTAlarmMonitorSessionOptionalOpt {

    TRY_UNACKNOWLEDGE_ALARMS,
    QUERY_ALARM_COUNTS,
    TRY_COMMENT_ALARMS;

    public String value() {
        return name();
    }

    public static JAXBJVTAlarmMonitorSessionOptionalOpt fromValue(String v) {
        // valueOf is case-sensitive. It throws IllegalArgumentException for an unknown literal and
        // NullPointerException for null.
        return valueOf(v);
    }

}
