package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_KeepAliveStats: what an application sets for its MBean.
 */
public interface CMM_KeepAliveStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
