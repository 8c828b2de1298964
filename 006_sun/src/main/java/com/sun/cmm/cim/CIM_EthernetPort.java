package com.sun.cmm.cim;

/**
 * A network port on an ethernet link.
 */
public interface CIM_EthernetPort extends CIM_NetworkPort {

    /**
     * Returns Capabilities values, the same type getEnabledCapabilities returns.
     */
    Capabilities[] getCapabilities();
    String[] getCapabilityDescriptions();
    Capabilities[] getEnabledCapabilities();
    int getMaxDataSize();
    String[] getOtherEnabledCapabilities();
}
