package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_RFC2605ServiceAccessURIStats: what an application sets for its MBean.
 */
public interface CMM_RFC2605ServiceAccessURIStatsInstrum extends CMM_ServiceAccessURIStatsInstrum {
}
