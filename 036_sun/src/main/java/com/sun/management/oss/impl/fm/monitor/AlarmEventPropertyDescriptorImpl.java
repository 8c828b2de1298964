/*
 * Derives an event type's property names and types by reflection over its interface's public
 * getters. This happens once, at construction, and the getters hand out copies of the results. The
 * static fill helper turns an alarm value into an event. It copies the attributes both share, then
 * sets the key and a current timestamp.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.EventPropertyDescriptor;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.impl.AttributeAccessImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

/**
 * Describes an alarm event type: its properties are those the event's interface has getters for.
 */
abstract class AlarmEventPropertyDescriptorImpl implements EventPropertyDescriptor {
    private final String eventType;
    private final String[] names;
    private final String[] types;

    AlarmEventPropertyDescriptorImpl(String eventType, Class eventInterface) {
        this.eventType = eventType;
        ArrayList n = new ArrayList();
        ArrayList t = new ArrayList();
        // getMethods includes inherited interface methods, so the list also holds the AlarmEvent
        // getters. Java reflection does not fix the array order, so the property order is not
        // fixed either.
        Method[] methods = eventInterface.getMethods();
        for (int i = 0; i < methods.length; i++) {
            String m = methods[i].getName();
            // Keeps no-argument getX methods and drops getEventType and getters starting with
            // getAttribute, getPopulated or getAll. That drops getAttributeChanges of
            // NotifyNewAlarmEvent too. Boolean getters named isX are not picked up.
            if (m.startsWith("get") && m.length() > 3 && methods[i].getParameterTypes().length == 0
                && !m.equals("getEventType") && !m.startsWith("getAttribute") && !m.startsWith("getPopulated")
                && !m.startsWith("getAll")) {
                // Lower-cases the first letter after get. For example, getAckUserId becomes
                // ackUserId with type java.lang.String, and getAlarmAckState becomes alarmAckState
                // with type int.
                n.add(Character.toLowerCase(m.charAt(3)) + m.substring(4));
                t.add(methods[i].getReturnType().getName());
            }
        }
        // Names and types are added in the same pass, so index i of one array matches index i of
        // the other.
        this.names = (String[]) n.toArray(new String[n.size()]);
        this.types = (String[]) t.toArray(new String[t.size()]);
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Clones stop callers from altering the descriptor's own arrays.
     */
    public String[] getPropertyNames() {
        return (String[]) names.clone();
    }

    public String[] getPropertyTypes() {
        return (String[]) types.clone();
    }

    /**
     * Fills an event with the alarm's attributes, stamped now.
     */
    static AlarmEvent fill(AttributeAccessImpl event, AlarmValue alarmValue) {
        // Copies only names populated on the alarm that the event also lists. The key needs its
        // own step, because the value keeps it under managedEntityKey and the event under
        // alarmKey. The event must implement AlarmEvent or the casts below throw
        // ClassCastException. Setting the key and time both go through set and raise the version.
        event.copyPopulated(alarmValue);
        ((AlarmEvent) event).setAlarmKey(alarmValue.getAlarmKey());
        ((AlarmEvent) event).setEventTime(new Date());
        return (AlarmEvent) event;
    }
}
