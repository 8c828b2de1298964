/*
 * Daily time windows given as paired start and stop times. isActive tells whether the current time
 * of day falls inside any of them.
 */
package com.sun.management.oss.impl.pm.util;

import com.sun.management.oss.pm.util.DailySchedule;

public class DailyScheduleImpl implements DailySchedule {
    private java.util.Calendar[] startTimes;
    private java.util.Calendar[] stopTimes;

    public java.util.Calendar[] getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(java.util.Calendar[] value) {
        this.startTimes = value;
    }

    public java.util.Calendar[] getStopTimes() {
        return stopTimes;
    }

    public void setStopTimes(java.util.Calendar[] value) {
        this.stopTimes = value;
    }

    public boolean isActive() {
        // Without both arrays there are no windows, so the schedule counts as always active.
        if (startTimes == null || stopTimes == null) {
            return true;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        // Pairs run only to the length of the shorter array, and extra times are ignored. Empty
        // arrays make the schedule never active.
        for (int i = 0; i < startTimes.length && i < stopTimes.length; i++) {
            int start = startTimes[i].get(java.util.Calendar.HOUR_OF_DAY) * 60 + startTimes[i].get(java.util.Calendar.MINUTE);
            int stop = stopTimes[i].get(java.util.Calendar.HOUR_OF_DAY) * 60 + stopTimes[i].get(java.util.Calendar.MINUTE);
            // Each window includes its start and excludes its stop; if start is later than stop,
            // it wraps past midnight. For 22:00 to 06:00 (1320 to 360), 23:30 (1410) and 05:59
            // (359) match, but 12:00 (720) does not. Equal start and stop match nothing.
            if (start <= stop ? (minute >= start && minute < stop) : (minute >= start || minute < stop)) {
                return true;
            }
        }
        return false;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
