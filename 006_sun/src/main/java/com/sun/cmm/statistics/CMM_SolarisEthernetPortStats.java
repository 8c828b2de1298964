package com.sun.cmm.statistics;

import javax.management.InvalidAttributeValueException;

/**
 * Statistics of a Solaris ethernet port.
 */
public interface CMM_SolarisEthernetPortStats extends CMM_EthernetPortStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisEthernetPortStats";

    long getBroadcastsReceived();
    long getBroadcastsTransmitted();
    /**
     * This repeats the signature of CMM_SolarisNetworkPortStats, which this type does not extend.
     */
    int resetSelectedStats(String[] strings) throws UnsupportedOperationException, InvalidAttributeValueException;
}
