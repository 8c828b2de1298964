package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_UnixProcessStats: what an application sets for its MBean.
 */
public interface CMM_UnixProcessStatsInstrum extends CMM_ProcessStatsInstrum {
}
