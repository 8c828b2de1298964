package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_CacaoApplicationSystemStats: what an application sets for its MBean.
 */
public interface CMM_CacaoApplicationSystemStatsInstrum extends CMM_ApplicationSystemStatsInstrum {
}
