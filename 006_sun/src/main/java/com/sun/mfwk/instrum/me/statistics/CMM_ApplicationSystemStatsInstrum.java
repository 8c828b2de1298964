package com.sun.mfwk.instrum.me.statistics;

import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;

/**
 * The instrumentation of a CMM_ApplicationSystemStats: what an application sets for its MBean.
 */
public interface CMM_ApplicationSystemStatsInstrum extends CMM_ServiceStatsInstrum {

    /**
     * Sets the OutboundAssociations count reported for this application system.
     */
    void setOutboundAssociations(long value) throws MfManagedElementInstrumException;
}
