package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_ConnectionQueueStats: what an application sets for its MBean.
 */
public interface CMM_ConnectionQueueStatsInstrum extends CMM_SWRQueueStatsInstrum {
}
