package com.sun.mfwk.instrum.me.statistics;

import com.sun.mfwk.instrum.me.CIM_StatisticalDataInstrum;

/**
 * The instrumentation of a CMM_StatisticalRuntimeOverview: what an application sets for its MBean.
 */
public interface CMM_StatisticalRuntimeOverviewInstrum extends CIM_StatisticalDataInstrum {
}
