/*
 * Adds the addressing, speed, MTU, link type and duplex properties of a port to CIM_LogicalDevice.
 * setRequestedSpeed is its only setter, and its one relation lookup returns a single string.
 */
package com.sun.cmm.cim;

/**
 * A port of a device.
 */
public interface CIM_LogicalPort extends CIM_LogicalDevice {

    String computerSystemNetworkPort_UnitaryComputerSystem() throws UnsupportedOperationException;
    long getActiveMaximumTransmissionUnit();
    String getAddressType();
    String getBroadcast();
    String getIPAddress();
    int getIndex();
    String getInterfaceName();
    LinkTechnology getLinkTechnology();
    long getMaxSpeed();
    long getMtu();
    String getNetmask();
    String[] getNetworkAddresses();
    String getOptionsEnabled();
    String getOtherLinkTechnology();
    String getOtherNetworkPortType();
    String getPermanentAddress();
    short getPortNumber();
    PortType getPortType();
    long getRequestedSpeed();
    long getSpeed();
    long getSupportedMaximumTransmissionUnit();
    UsageRestriction getUsageRestriction();
    boolean isAutoSense();
    boolean isFullDuplex();
    /**
     * Pairs with getRequestedSpeed. An implementation may throw the unchecked
     * UnsupportedOperationException instead of storing the value.
     */
    void setRequestedSpeed(long speed) throws UnsupportedOperationException;
}
