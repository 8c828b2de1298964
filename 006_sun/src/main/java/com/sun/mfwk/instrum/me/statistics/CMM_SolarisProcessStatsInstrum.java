package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_SolarisProcessStats: what an application sets for its MBean.
 */
public interface CMM_SolarisProcessStatsInstrum extends CMM_UnixProcessStatsInstrum {
}
