package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_QueueTimeoutStats: what an application sets for its MBean.
 */
public interface CMM_QueueTimeoutStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
