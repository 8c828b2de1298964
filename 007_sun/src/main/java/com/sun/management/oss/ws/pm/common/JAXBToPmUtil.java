package com.sun.management.oss.ws.pm.common;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBDailySchedule;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBWeeklySchedule;
import com.sun.management.oss.impl.pm.util.ObservableObjectClassIteratorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectIteratorImpl;
import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This Class provide some method to convert PmUtil JAXB Object to OSS Object.
 * 
 * 
 */
public class JAXBToPmUtil {

    /**
     * This method fills a Schedule from a JAXBSchedule.
     * The PM Schedule will be initialized with data contained in the
     * JAXBSchedule object.
     * @param jaxbSched JAXB Object containing the schedule configuration.
     * @param sched The Schedule Object to fill.
     */
    public static void createSchedule(JAXBSchedule jaxbSched, Schedule sched) {

        // The target schedule is required. A null source leaves it untouched.
        if (sched == null) {
            throw new IllegalArgumentException("Schedule is null.");
        }
        if (jaxbSched == null) {
            return;

        }
        // Start Time
        XMLGregorianCalendar jaxbStartTime = jaxbSched.getStartTime();
        if (jaxbStartTime != null) {
            // The XML zone is kept by toGregorianCalendar.
            sched.setStartTime(xmlGregorianCalendarToCalendar(jaxbStartTime));
        }
        // Stop Time
        XMLGregorianCalendar jaxbStopTime = jaxbSched.getStopTime();
        if (jaxbStopTime != null) {
            sched.setStopTime(xmlGregorianCalendarToCalendar(jaxbStopTime));
        }
        // DailySchedule
        JAXBDailySchedule jaxbDailySched = jaxbSched.getDailySchedule();
        if (jaxbDailySched != null) {
            // The daily schedule is created from the target schedule and filled in before it is
            // attached.
            DailySchedule dailySched = sched.makeDailySchedule();
            List<XMLGregorianCalendar> jaxbDailySchedStart = jaxbDailySched.getStartTimes();
            if (jaxbDailySchedStart != null) {
                Iterator<XMLGregorianCalendar> it = jaxbDailySchedStart.iterator();
                List<Calendar> list = new ArrayList<Calendar>();
                while (it.hasNext()) {
                    // A null element in the list throws NullPointerException in the conversion.
                    list.add(xmlGregorianCalendarToCalendar(it.next()));
                }
                Calendar[] array = list.toArray(new Calendar[list.size()]);
                dailySched.setStartTimes(array);
            }
            List<XMLGregorianCalendar> jaxbDailySchedStop = jaxbDailySched.getStopTimes();
            if (jaxbDailySchedStop != null) {
                Iterator<XMLGregorianCalendar> it = jaxbDailySchedStop.iterator();
                List<Calendar> list = new ArrayList<Calendar>();
                while (it.hasNext()) {
                    list.add(xmlGregorianCalendarToCalendar(it.next()));
                }
                Calendar[] array = list.toArray(new Calendar[list.size()]);
                dailySched.setStopTimes(array);
                // The daily schedule is attached only inside the stop-times branch, so without
                // stop times it is never set.
                sched.setDailySchedule(dailySched);
            }
        }
        // WeeklySchedule
        JAXBWeeklySchedule jaxbWeeklySched = jaxbSched.getWeeklySchedule();
        if (jaxbWeeklySched != null) {
            WeeklySchedule weeklySched = sched.makeWeeklySchedule();
            String timeZone = jaxbWeeklySched.getTimeZone();
            if (timeZone != null) {
                // An unknown zone ID makes TimeZone.getTimeZone return GMT and throw nothing.
                weeklySched.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
            // The unboxed Boolean getters throw NullPointerException if a day flag is absent.
            weeklySched.setFridayActive(jaxbWeeklySched.isFriday());
            weeklySched.setMondayActive(jaxbWeeklySched.isMonday());
            weeklySched.setSaturdayActive(jaxbWeeklySched.isSaturday());
            weeklySched.setSundayActive(jaxbWeeklySched.isSunday());
            weeklySched.setThursdayActive(jaxbWeeklySched.isThursday());
            weeklySched.setTuesdayActive(jaxbWeeklySched.isTuesday());
            weeklySched.setWednesdayActive(jaxbWeeklySched.isWednesday());
            // The weekly schedule is always attached once the XML contains it.
            sched.setWeeklySchedule(weeklySched);
        }

    }

    /**
     * This method is used to convert a XMLGregorianCalendar to a Calendar.
     * @param cal The XMLGregorianCalendar.
     * @return The Calendar.
     */
    public static Calendar xmlGregorianCalendarToCalendar(XMLGregorianCalendar cal) {
        // The result is a GregorianCalendar that keeps the zone of the XML value.
        return cal.toGregorianCalendar();
    }

    /**
     * This method create an Observable Object Class Iterator filled with
     * data contained into the JAXBArrayOfString.
     * @param jaxbArrayOfString A JAXB object containing ObservableObjectClasses.
     * @return The ObservableObjectClassIterator object.
     */
    public static ObservableObjectClassIterator createObservableObjectClassIterator(JAXBArrayOfString jaxbArrayOfString) {
        // A null wrapper and a null item list both give a null iterator, not an empty one.
        if (jaxbArrayOfString == null) {
            return null;
        }
        List<String> list = jaxbArrayOfString.getItem();
        if (list != null) {
            String[] array = list.toArray(new String[list.size()]);
            return new ObservableObjectClassIteratorImpl(array);
        } else {
            return null;
        }
    }

    /**
     * This method create an Observable Object Iterator filled with
     * data contained into a JAXBArrayOfString.
     * @param jaxbArrayOfString A JAXB object containing ObservableObjects.
     * @return The ObservableObjectIterator object.
     */
    public static ObservableObjectIterator createObservableObjectIterator(JAXBArrayOfString jaxbArrayOfString) {
        if (jaxbArrayOfString == null) {
            return null;
        }
        List<String> list = jaxbArrayOfString.getItem();
        if (list != null) {
            String[] array = list.toArray(new String[list.size()]);
            // A string that fails to parse leaves a null slot, so the array always keeps the input
            // length.
            ObjectName[] objectNames = new ObjectName[array.length];
            for (int i = 0; i < array.length; i++) {
                try {
                    objectNames[i] = new ObjectName(array[i]);
                } catch (MalformedObjectNameException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
            // Null slots from failed parses are passed to the iterator.
            return new ObservableObjectIteratorImpl(objectNames);
        } else {
            return null;
        }
    }
}
