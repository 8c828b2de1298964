package com.sun.symon.base.client.alarm;

/** Stand-in for the Sun Management Center server API (com.sun.symon): alarm severities: a lower index is more severe, 0 is an unknown severity. */
public class SMAlarmStatusRequest {
    private static final String[] SEVERITIES = {"", "DWN", "ERR", "WRN", "INF", "OFF"};

    public static int getStatusIndex(String severity) {
        for (int i = 1; i < SEVERITIES.length; i++) if (SEVERITIES[i].equals(severity)) return i;
        return 0;
    }
}
