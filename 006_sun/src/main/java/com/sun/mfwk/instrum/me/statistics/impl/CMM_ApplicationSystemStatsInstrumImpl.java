package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.instrum.me.statistics.CMM_ApplicationSystemStatsInstrum;

/**
 * The instrumentation of a CMM_ApplicationSystemStats: keeps the values an application sets for its MBean.
 */
public class CMM_ApplicationSystemStatsInstrumImpl extends CMM_ServiceStatsInstrumImpl implements CMM_ApplicationSystemStatsInstrum {

    public void setOutboundAssociations(long value) throws MfManagedElementInstrumException {
        // The check comes before the store, so the value is stored only if
        // enteringSetStatsChecking returns normally.
        enteringSetStatsChecking();
        setAttributeValue("OutboundAssociations", value);
    }
}
