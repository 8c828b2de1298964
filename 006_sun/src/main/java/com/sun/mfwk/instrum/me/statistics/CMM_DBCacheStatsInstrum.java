package com.sun.mfwk.instrum.me.statistics;

import com.sun.mfwk.instrum.me.CIM_StatisticalDataInstrum;

/**
 * The instrumentation of a CMM_DBCacheStats: what an application sets for its MBean.
 */
public interface CMM_DBCacheStatsInstrum extends CIM_StatisticalDataInstrum {
}
