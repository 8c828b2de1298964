package com.sun.management.oss.ws.pm.common;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBDailySchedule;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBWeeklySchedule;
import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.management.ObjectName;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This Class provide some method to convert OSS Object to PmUtil JAXB Object.
 * 
 * 
 */
public class PmUtilToJAXB {

    /**
     * A shared factory is created once when the class loads.
     */
    protected static DatatypeFactory datatypeFactory = null;

    static {
        try {
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            // Failure here makes the class unusable, through ExceptionInInitializerError.
            throw new IllegalStateException(
                    "Could not instanciate XML DatatypeFactory: " + e.getMessage());
        }
    }

    /**
     * This method is used to create a JAXBSchedule containing the data
     * contained in the PM schedule.
     * @param sched The PM schedule.
     * @return JAXBSchedule object.
     */
    public static JAXBSchedule createJAXBSchedule(Schedule sched) {
        // A null schedule maps to a null result rather than an empty JAXBSchedule.
        if (sched == null) {
            return null;
        }
        JAXBSchedule jaxbSchedule = new JAXBSchedule();
        // StartTime
        Calendar startTime = sched.getStartTime();
        if (startTime != null) {
            jaxbSchedule.setStartTime(calendarToXmlGregorianCalendar(startTime));
        }

        // StopTime
        Calendar stopTime = sched.getStopTime();
        if (stopTime != null) {
            jaxbSchedule.setStopTime(calendarToXmlGregorianCalendar(stopTime));
        }

        // DailySchedule
        DailySchedule dailySched = sched.getDailySchedule();
        if (dailySched != null) {
            JAXBDailySchedule jaxbDailySched = new JAXBDailySchedule();


            // The live JAXB list is filled directly, so no setter is needed.
            List<XMLGregorianCalendar> jaxbDailyStart =
                    jaxbDailySched.getStartTimes();
            if (jaxbDailyStart != null) {
                Calendar[] array = dailySched.getStartTimes();
                if (array != null) {
                    for (int i = 0; i < array.length; i++) {
                        // A null array element throws NullPointerException in the conversion.
                        jaxbDailyStart.add(
                                calendarToXmlGregorianCalendar(array[i]));
                    }
                }
            }

            List<XMLGregorianCalendar> jaxbDailyStop =
                    jaxbDailySched.getStopTimes();
            if (jaxbDailyStop != null) {
                Calendar[] array = dailySched.getStopTimes();
                if (array != null) {
                    for (int i = 0; i < array.length; i++) {
                        jaxbDailyStop.add(
                                calendarToXmlGregorianCalendar(array[i]));
                    }
                }
            }

            // A daily schedule is attached even when both arrays were null, in which case its
            // lists are empty.
            jaxbSchedule.setDailySchedule(jaxbDailySched);
        }
        // WeeklySchedule
        WeeklySchedule weeklySched = sched.getWeeklySchedule();
        if (weeklySched != null) {
            JAXBWeeklySchedule jaxbWeeklySched = new JAXBWeeklySchedule();
            TimeZone timeZone = weeklySched.getTimeZone();
            if (timeZone != null) {
                // The zone ID is written, so TimeZone.getTimeZone in JAXBToPmUtil reads the same
                // zone back.
                jaxbWeeklySched.setTimeZone(timeZone.getID());
            }
            jaxbWeeklySched.setFriday(weeklySched.isFridayActive());
            jaxbWeeklySched.setMonday(weeklySched.isMondayActive());
            jaxbWeeklySched.setSaturday(weeklySched.isSaturdayActive());
            jaxbWeeklySched.setSunday(weeklySched.isSundayActive());
            jaxbWeeklySched.setThursday(weeklySched.isThursdayActive());
            jaxbWeeklySched.setTuesday(weeklySched.isTuesdayActive());
            jaxbWeeklySched.setWednesday(weeklySched.isWednesdayActive());
            jaxbSchedule.setWeeklySchedule(jaxbWeeklySched);
        }
        return jaxbSchedule;
    }

    /**
     * This method is used to convert a Calendar to a XMLGregorianCalendar.
     * @param cal The Calendar.
     * @return The XMLGregorianCalendar.
     */
    protected static XMLGregorianCalendar calendarToXmlGregorianCalendar(Calendar cal) {
        // The calendar is passed directly, so its zone, fields and milliseconds are kept.
        if (cal instanceof GregorianCalendar) {
            return datatypeFactory.newXMLGregorianCalendar((GregorianCalendar) cal);
        } else {
            // For other Calendar types, the instant and the zone are copied into a new
            // GregorianCalendar.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(cal.getTime());
            calendar.setTimeZone(cal.getTimeZone());
            return datatypeFactory.newXMLGregorianCalendar(calendar);
        }
    }

    /**
     * This method creates the JAXB String representation of a ObservableObjectClassIterator.
     * The iterator is drained in batches of 100 entries.
     * @param iterator The ObservableObjectClassIterator
     * @return The JAXB string representation of the ObservableObjectClassIterator.
     */
    public static JAXBArrayOfString createJAXBArrayOfString(ObservableObjectClassIterator iterator) {
        if (iterator == null) {
            return null;
        }
        JAXBArrayOfString jaxbArrayOfString = new JAXBArrayOfString();
        List<String> list = jaxbArrayOfString.getItem();
        // The loop ends only on an empty batch, so getNext has to return a zero-length array
        // rather than null once the iterator is exhausted.
        String[] it = iterator.getNext(100);
        // Example: 250 entries come back as batches of 100, 100, 50 and then 0.
        while (it.length > 0) {
            for (int i = 0; i < it.length; i++) {
                list.add(it[i]);

            }
            it = iterator.getNext(100);
        }
        return jaxbArrayOfString;
    }

    /**
     * This method creates the JAXB String representation of a ObservableObjectIterator.
     * The iterator is drained in batches of 100 entries.
     * @param iterator The ObservableObjectIterator
     * @return The JAXB string representation of the ObservableObjectIterator.
     */
    public static JAXBArrayOfString createJAXBArrayOfString(ObservableObjectIterator iterator) {
        if (iterator == null) {
            return null;
        }
        JAXBArrayOfString jaxbArrayOfString = new JAXBArrayOfString();
        List<String> list = jaxbArrayOfString.getItem();
        // The same rule applies: a zero-length array ends the loop, and null would throw.
        ObjectName[] it = iterator.getNext(100);
        while (it.length > 0) {
            for (int i = 0; i < it.length; i++) {
                // A null ObjectName in a batch throws NullPointerException here. Names are written
                // in canonical form.
                list.add(it[i].getCanonicalName());

            }
            it = iterator.getNext(100);
        }
        return jaxbArrayOfString;
    }
}
