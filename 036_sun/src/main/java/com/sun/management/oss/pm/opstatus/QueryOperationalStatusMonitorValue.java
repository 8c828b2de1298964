/*
 * Query that matches operational status monitors by value type, name, granularity period and
 * state; QUERY_TYPE holds this interface's fully qualified name.
 */
package com.sun.management.oss.pm.opstatus;

import com.sun.management.oss.QueryValue;

public interface QueryOperationalStatusMonitorValue extends QueryValue {
    public static final String QUERY_TYPE = "com.sun.management.oss.pm.opstatus.QueryOperationalStatusMonitorValue";

    /**
     * The value type is a plain string, of the same kind as the VALUE_TYPE constants of the
     * monitor value interfaces.
     */
    public String getValueType() throws IllegalStateException;

    public void setValueType(String value) throws IllegalArgumentException;

    public String getName() throws IllegalStateException;

    public void setName(String value) throws IllegalArgumentException;

    public int getGranularityPeriod() throws IllegalStateException;

    public void setGranularityPeriod(int value) throws IllegalArgumentException;

    public int getState() throws IllegalStateException;

    public void setState(int value) throws IllegalArgumentException;
}
