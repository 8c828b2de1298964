package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_MQServiceAccessURIStats: what an application sets for its MBean.
 */
public interface CMM_MQServiceAccessURIStatsInstrum extends CMM_ServiceAccessURIStatsInstrum {
}
