package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_WindowsProcessStats: what an application sets for its MBean.
 */
public interface CMM_WindowsProcessStatsInstrum extends CMM_ProcessStatsInstrum {
}
