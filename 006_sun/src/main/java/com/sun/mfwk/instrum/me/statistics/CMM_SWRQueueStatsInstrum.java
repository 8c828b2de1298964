package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRQueueStats: what an application sets for its MBean.
 */
public interface CMM_SWRQueueStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
