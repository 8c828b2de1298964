package com.sun.mfwk.instrum.me.statistics;

import com.sun.mfwk.instrum.me.CIM_StatisticalDataInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;

/**
 * The instrumentation of a CMM_ServiceAccessBySAPStats: what an application sets for its MBean.
 */
public interface CMM_ServiceAccessBySAPStatsInstrum extends CIM_StatisticalDataInstrum {

    /**
     * Sets the ServiceName attribute of these statistics.
     */
    void setServiceName(String value) throws MfManagedElementInstrumException;

    /**
     * Sets the SAPName attribute of these statistics.
     */
    void setSAPName(String value) throws MfManagedElementInstrumException;
}
