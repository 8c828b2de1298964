package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_PSServiceStats: what an application sets for its MBean.
 */
public interface CMM_PSServiceStatsInstrum extends CMM_ServiceStatsInstrum {
}
