package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_ThreadPoolStats: what an application sets for its MBean.
 */
public interface CMM_ThreadPoolStatsInstrum extends CMM_SWRPoolStatsInstrum {
}
