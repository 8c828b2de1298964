package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_FileCacheStats: what an application sets for its MBean.
 */
public interface CMM_FileCacheStatsInstrum extends CMM_SWRCacheStatsInstrum {
}
