package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRPoolStats: what an application sets for its MBean.
 */
public interface CMM_SWRPoolStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
