package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRCacheStats: what an application sets for its MBean.
 */
public interface CMM_SWRCacheStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
