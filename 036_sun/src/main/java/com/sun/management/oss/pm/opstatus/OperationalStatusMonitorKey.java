/*
 * Managed entity key for an operational status monitor, whose primary key is a plain string.
 */
package com.sun.management.oss.pm.opstatus;

import com.sun.management.oss.ManagedEntityKey;

public interface OperationalStatusMonitorKey extends ManagedEntityKey {
    public String getOperationalStatusMonitorPrimaryKey() throws IllegalStateException;

    public void setOperationalStatusMonitorPrimaryKey(String value) throws IllegalArgumentException;
}
