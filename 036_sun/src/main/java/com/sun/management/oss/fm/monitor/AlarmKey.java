/*
 * The key of an alarm: a ManagedEntityKey that also carries a string alarm primary key.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.ManagedEntityKey;

public interface AlarmKey extends ManagedEntityKey {
    public String getAlarmPrimaryKey() throws IllegalStateException;

    public void setAlarmPrimaryKey(String value) throws IllegalArgumentException;
}
