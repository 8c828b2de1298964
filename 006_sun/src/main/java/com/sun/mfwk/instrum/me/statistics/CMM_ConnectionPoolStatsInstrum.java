package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_ConnectionPoolStats: what an application sets for its MBean.
 */
public interface CMM_ConnectionPoolStatsInstrum extends CMM_SWRPoolStatsInstrum {
}
