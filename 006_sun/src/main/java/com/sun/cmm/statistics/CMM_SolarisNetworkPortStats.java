package com.sun.cmm.statistics;

import javax.management.InvalidAttributeValueException;

/**
 * Statistics of a Solaris network port.
 */
public interface CMM_SolarisNetworkPortStats extends CMM_NetworkPortStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisNetworkPortStats";

    /**
     * Callers must handle the checked InvalidAttributeValueException, and
     * UnsupportedOperationException is unchecked and listed only for documentation.
     */
    int resetSelectedStats(String[] strings) throws UnsupportedOperationException, InvalidAttributeValueException;
}
