package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRAllocationStats: what an application sets for its MBean.
 */
public interface CMM_SWRAllocationStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
