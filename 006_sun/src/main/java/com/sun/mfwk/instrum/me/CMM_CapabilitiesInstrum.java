package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of the CMM_Capabilities of a managed element.
 */
public interface CMM_CapabilitiesInstrum extends CIM_ManagedElementInstrum {

    /**
     * The managed element instrumentation that these capabilities belong to.
     */
    CMM_ObjectInstrum getOwner();
}
