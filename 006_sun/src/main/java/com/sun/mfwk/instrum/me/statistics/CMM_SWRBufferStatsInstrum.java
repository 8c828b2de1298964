package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRBufferStats: what an application sets for its MBean.
 */
public interface CMM_SWRBufferStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
