package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_DnsCacheStats: what an application sets for its MBean.
 */
public interface CMM_DnsCacheStatsInstrum extends CMM_SWRCacheStatsInstrum {
}
