package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRUsageStats: what an application sets for its MBean.
 */
public interface CMM_SWRUsageStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
