package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_RemoteServiceAccessPointStats: what an application sets for its MBean.
 */
public interface CMM_RemoteServiceAccessPointStatsInstrum extends CMM_ServiceAccessBySAPStatsInstrum {
}
