package com.sun.cmm.statistics;

import javax.management.InvalidAttributeValueException;

/**
 * Statistics of a Linux ethernet port.
 */
public interface CMM_LinuxEthernetPortStats extends CMM_EthernetPortStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxEthernetPortStats";

    long getCollisionsTransmit();
    long getCompressedReceived();
    long getCompressedTransmitted();
    long getDropReceived();
    long getDropTransmit();
    long getFifoReceived();
    long getFifoTransmit();
    /**
     * Declared here because this type extends CMM_EthernetPortStats, not
     * CMM_LinuxNetworkPortStats, so it inherits nothing from that type.
     */
    int resetSelectedStats(String[] selectedStats) throws UnsupportedOperationException, InvalidAttributeValueException;
}
