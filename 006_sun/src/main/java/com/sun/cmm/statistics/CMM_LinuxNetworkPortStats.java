package com.sun.cmm.statistics;

import javax.management.InvalidAttributeValueException;

/**
 * Statistics of a Linux network port.
 */
public interface CMM_LinuxNetworkPortStats extends CMM_NetworkPortStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxNetworkPortStats";

    /**
     * InvalidAttributeValueException is checked, so callers must catch or declare it, while
     * UnsupportedOperationException is unchecked.
     */
    int resetSelectedStats(String[] selectedStats) throws UnsupportedOperationException, InvalidAttributeValueException;
}
