/*
 * Stores two named attributes of a by-SAP stats element, "ServiceName" and "SAPName", through the
 * inherited attribute store; each setter runs the inherited stats check before it writes.
 */
package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_ServiceAccessBySAPStatsInstrum;

/**
 * The instrumentation of a CMM_ServiceAccessBySAPStats: keeps the values an application sets for its MBean.
 */
public class CMM_ServiceAccessBySAPStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_ServiceAccessBySAPStatsInstrum {

    public void setServiceName(String value) throws MfManagedElementInstrumException {
        // The check comes first, so if it throws, the attribute is not written.
        enteringSetStatsChecking();
        setAttributeValue("ServiceName", value);
    }

    public void setSAPName(String value) throws MfManagedElementInstrumException {
        enteringSetStatsChecking();
        setAttributeValue("SAPName", value);
    }
}
