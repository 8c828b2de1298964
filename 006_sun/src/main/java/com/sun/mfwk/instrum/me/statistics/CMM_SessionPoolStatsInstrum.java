package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SessionPoolStats: what an application sets for its MBean.
 */
public interface CMM_SessionPoolStatsInstrum extends CMM_SWRPoolStatsInstrum {
}
