package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_DatabaseServiceStats: what an application sets for its MBean.
 */
public interface CMM_DatabaseServiceStatsInstrum extends CMM_ServiceStatsInstrum {
}
