package com.sun.symon.base.client.alarm;

import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): one page of alarms; the stand-in gives every alarm in the first page. */
public class SMAlarmIteratorSync {
    private final Vector data;

    public SMAlarmIteratorSync(Vector data) { this.data = data; }

    public Vector getData() { return data; }

    public SMAlarmIteratorSync getNextAlarms() { return new SMAlarmIteratorSync(new Vector()); }
}
