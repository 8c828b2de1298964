package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_CacaoServiceAccessURIStats: what an application sets for its MBean.
 */
public interface CMM_CacaoServiceAccessURIStatsInstrum extends CMM_ServiceAccessURIStatsInstrum {
}
