/*
 * Binds a week schedule as an optional time-zone string followed by one optional flag per day,
 * Monday first and Sunday last. JAXB fills the fields directly; the accessors neither validate nor
 * combine them, so deciding whether an instant falls inside the schedule is left to the caller.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.util;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The days of the week on which a schedule is active, with the time zone they are counted in.
 * A day left out of the XML reads as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeeklySchedule", propOrder = {
    "timeZone",
    "monday",
    "tuesday",
    "wednesday",
    "thursday",
    "friday",
    "saturday",
    "sunday"
})
public class JAXBWeeklySchedule {

    // Stored as text; nothing here parses it or checks that it names a known zone.
    protected String timeZone;
    // Boxed so that a day left out stays distinct from one set to false.
    protected Boolean monday;
    protected Boolean tuesday;
    protected Boolean wednesday;
    protected Boolean thursday;
    protected Boolean friday;
    protected Boolean saturday;
    protected Boolean sunday;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String value) {
        this.timeZone = value;
    }

    // Returns the boxed flag, so if (s.isMonday()) throws NullPointerException for an absent day,
    // while Boolean.TRUE.equals(s.isMonday()) treats absence as false; a schedule giving only
    // monday=true yields true for Monday and null for the other six days.
    public Boolean isMonday() {
        return monday;
    }

    public void setMonday(Boolean value) {
        this.monday = value;
    }

    public Boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(Boolean value) {
        this.tuesday = value;
    }

    public Boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(Boolean value) {
        this.wednesday = value;
    }

    public Boolean isThursday() {
        return thursday;
    }

    public void setThursday(Boolean value) {
        this.thursday = value;
    }

    public Boolean isFriday() {
        return friday;
    }

    public void setFriday(Boolean value) {
        this.friday = value;
    }

    public Boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(Boolean value) {
        this.saturday = value;
    }

    public Boolean isSunday() {
        return sunday;
    }

    public void setSunday(Boolean value) {
        this.sunday = value;
    }

}
