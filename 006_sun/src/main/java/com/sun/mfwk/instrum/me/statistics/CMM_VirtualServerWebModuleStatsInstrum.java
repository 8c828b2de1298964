package com.sun.mfwk.instrum.me.statistics;

import com.sun.mfwk.instrum.me.CIM_StatisticalDataInstrum;

/**
 * The instrumentation of a CMM_VirtualServerWebModuleStats: what an application sets for its MBean.
 */
public interface CMM_VirtualServerWebModuleStatsInstrum extends CIM_StatisticalDataInstrum {
}
