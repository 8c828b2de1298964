package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRLimitStats: what an application sets for its MBean.
 */
public interface CMM_SWRLimitStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
