/*
 * Query that matches threshold monitors by value type, name, granularity period and state;
 * QUERY_TYPE holds this interface's fully qualified name.
 */
package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.QueryValue;

public interface QueryByMonitorValue extends QueryValue {
    public static final String QUERY_TYPE = "com.sun.management.oss.pm.threshold.QueryByMonitorValue";

    public String getValueType() throws IllegalStateException;

    public void setValueType(String value) throws IllegalArgumentException;

    public String getName() throws IllegalStateException;

    public void setName(String value) throws IllegalArgumentException;

    public int getGranularityPeriod() throws IllegalStateException;

    public void setGranularityPeriod(int value) throws IllegalArgumentException;

    public int getState() throws IllegalStateException;

    public void setState(int value) throws IllegalArgumentException;
}
