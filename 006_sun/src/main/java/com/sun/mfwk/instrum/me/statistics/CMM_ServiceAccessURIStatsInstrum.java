package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_ServiceAccessURIStats: what an application sets for its MBean.
 */
public interface CMM_ServiceAccessURIStatsInstrum extends CMM_ServiceAccessBySAPStatsInstrum {
}
