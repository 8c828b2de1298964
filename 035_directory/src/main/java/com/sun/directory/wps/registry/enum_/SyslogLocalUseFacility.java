/*
 * Enumerates nine syslog facilities as WPSEnum values. DAEMON is 0 and LOCALn is n + 1, so LOCAL0
 * is 1 and LOCAL7 is 8. These ints are the positions of each facility's name in NAMES and its
 * instance in VALUES.
 */
package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * The syslog facility the central logger writes to when it uses syslog.
 */
public class SyslogLocalUseFacility extends WPSEnum {
    /**
     * The int passed to each constructor is that entry's position in NAMES and VALUES; toString
     * uses it to find the name.
     */
    public static final SyslogLocalUseFacility DAEMON = new SyslogLocalUseFacility(0);
    public static final SyslogLocalUseFacility LOCAL0 = new SyslogLocalUseFacility(1);
    public static final SyslogLocalUseFacility LOCAL1 = new SyslogLocalUseFacility(2);
    public static final SyslogLocalUseFacility LOCAL2 = new SyslogLocalUseFacility(3);
    public static final SyslogLocalUseFacility LOCAL3 = new SyslogLocalUseFacility(4);
    public static final SyslogLocalUseFacility LOCAL4 = new SyslogLocalUseFacility(5);
    public static final SyslogLocalUseFacility LOCAL5 = new SyslogLocalUseFacility(6);
    public static final SyslogLocalUseFacility LOCAL6 = new SyslogLocalUseFacility(7);
    public static final SyslogLocalUseFacility LOCAL7 = new SyslogLocalUseFacility(8);

    /**
     * The names are the constants' own names, in value order. Since WPSEnum sorts by name, DAEMON
     * sorts before the LOCAL values.
     */
    private static final String[] NAMES = { "DAEMON", "LOCAL0", "LOCAL1", "LOCAL2", "LOCAL3", "LOCAL4", "LOCAL5", "LOCAL6", "LOCAL7" };
    private static final SyslogLocalUseFacility[] VALUES = { DAEMON, LOCAL0, LOCAL1, LOCAL2, LOCAL3, LOCAL4, LOCAL5, LOCAL6, LOCAL7 };

    protected SyslogLocalUseFacility(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return NAMES;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return VALUES;
    }
}
