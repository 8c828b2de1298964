package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SWRIOStats: what an application sets for its MBean.
 */
public interface CMM_SWRIOStatsInstrum extends CMM_SoftwareResourceStatsInstrum {
}
