package com.sun.symon.base.client.alarm;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMAlarmStatusData, as the container manager calls it. */
public class SMAlarmStatusData {
}
