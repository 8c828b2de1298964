package com.sun.management.oss.ws.fm.monitor.notif.common;

import com.sun.management.oss.fm.monitor.AlarmEvent;

/**
 *
 * This interface is used by the client, whatever is its type (SOAP client or JMX client),
 * to be notified of alarm event.
 * 
 * 
 */
public interface AlarmMonitorNotifClientIf {

    /**
     * This method is called by the server whatever the client type
     * each time an Alarm Event is sent.
     *
     * @param ev
     *            The event carrying all information about the new Alarm.
     */
    public void sendAlarmEvent(AlarmEvent ev) throws IllegalArgumentException;
}
