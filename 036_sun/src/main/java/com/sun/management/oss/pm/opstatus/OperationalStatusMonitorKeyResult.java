/*
 * Managed entity key result typed to carry an operational status monitor key.
 */
package com.sun.management.oss.pm.opstatus;

import com.sun.management.oss.ManagedEntityKeyResult;

public interface OperationalStatusMonitorKeyResult extends ManagedEntityKeyResult {
    public OperationalStatusMonitorKey getOperationalStatusMonitorKey();

    public void setManagedEntityKey(OperationalStatusMonitorKey key);
}
