package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_CapabilitiesInstrum;
import com.sun.mfwk.instrum.me.CMM_ObjectInstrum;

/**
 * The instrumentation of the capabilities of a managed element (its owner).
 */
public class CMM_CapabilitiesInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_CapabilitiesInstrum {

    private final CMM_ObjectInstrum owner;

    /**
     * The owner is fixed here; nothing checks it for null.
     */
    public CMM_CapabilitiesInstrumImpl(CMM_ObjectInstrum owner) {
        this.owner = owner;
    }

    public CMM_ObjectInstrum getOwner() {
        return owner;
    }
}
