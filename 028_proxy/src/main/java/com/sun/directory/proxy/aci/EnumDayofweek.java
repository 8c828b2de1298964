package com.sun.directory.proxy.aci;

import java.util.Calendar;

/**
 * The day names a dayofweek bind rule may list, each tied to its java.util.Calendar day.
 */
public enum EnumDayofweek {
    SUN("sun", Calendar.SUNDAY),
    MON("mon", Calendar.MONDAY),
    TUE("tue", Calendar.TUESDAY),
    WED("wed", Calendar.WEDNESDAY),
    THU("thu", Calendar.THURSDAY),
    FRI("fri", Calendar.FRIDAY),
    SAT("sat", Calendar.SATURDAY);

    private final String day;
    private final int calendarDay;

    private EnumDayofweek(String day, int calendarDay) {
        this.day = day;
        this.calendarDay = calendarDay;
    }

    public static EnumDayofweek createDayofweek(String myday) {
        if (myday != null) {
            for (EnumDayofweek t : EnumDayofweek.values()) {
                // Only the three-letter names match, ignoring case; "Sunday" gives null.
                if (t.day.equalsIgnoreCase(myday)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Returns the name of the given Calendar day, or null for a value that is no day. */
    public static String getDayofweek(int calendarDay) {
        // For example, Calendar.MONDAY (2) gives "mon".
        for (EnumDayofweek t : EnumDayofweek.values()) {
            if (t.calendarDay == calendarDay) {
                return t.day;
            }
        }
        return null;
    }
}
