/*
 * Adds ethernet-specific error, collision and multicast counters to the network port statistics;
 * each is read through a getter that takes no arguments.
 */
package com.sun.cmm.cim.statistics;

/**
 * Statistics of an ethernet port.
 */
public interface CIM_EthernetPortStatistics extends CIM_NetworkPortStatistics {

    int getAlignmentErrors();
    int getCarrierSenseErrors();
    int getDeferredTransmissions();
    int getExcessiveCollisions();
    int getFCSErrors();
    int getFrameTooLongs();
    int getInternalMACReceiveErrors();
    int getInternalMACTransmitErrors();
    int getLateCollisions();
    long getMulticastsReceived();
    long getMulticastsTransmitted();
    int getMultipleCollisionFrames();
    /**
     * Returned as long, wider than the int counters for single kinds of error.
     */
    long getReceiveErrors();
    int getSQETestErrors();
    int getSingleCollisionFrames();
    int getSymbolErrors();
    long getTransmitErrors();
}
