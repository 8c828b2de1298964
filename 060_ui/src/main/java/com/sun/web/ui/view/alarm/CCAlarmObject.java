/*
 * An alarm severity shown as its icon (a table cell's value, say): 1 down, 2 critical, 3 major, 4 minor,
 * 5 none.
 */
package com.sun.web.ui.view.alarm;

import com.sun.web.ui.common.CCImage;
import java.io.Serializable;

public class CCAlarmObject implements Serializable {
    public static final int SEVERITY_DOWN = 1;
    public static final int SEVERITY_CRITICAL = 2;
    public static final int SEVERITY_MAJOR = 3;
    public static final int SEVERITY_MINOR = 4;
    public static final int SEVERITY_OK = 5;

    /**
     * The index is severity minus 1: 1 is "down" through 4, "minor". Severity 5 has no entry.
     */
    private static final String[] NAMES = { "down", "critical", "major", "minor" };

    private final int severity;

    public CCAlarmObject(int severity) {
        this.severity = severity;
    }

    public int getSeverity() { return severity; }

    /** The icon's path, or null for no alarm. */
    public String getImage() {
        // Only 1 to 4 have an icon, so for example 3 gives IMAGE_DIR + "alarms/major.gif". 5, 0
        // and any other value give null.
        return severity >= SEVERITY_DOWN && severity <= SEVERITY_MINOR
            ? CCImage.IMAGE_DIR + "alarms/" + NAMES[severity - 1] + ".gif" : null;
    }

    /** The key of the icon's text in the components' bundle, or null for no alarm. */
    public String getAltTextKey() {
        // Checking getImage first keeps the NAMES index in range. For example, 2 gives
        // "alarm.criticalAltText".
        return getImage() == null ? null : "alarm." + NAMES[severity - 1] + "AltText";
    }

    public String toString() { return String.valueOf(severity); }
}
