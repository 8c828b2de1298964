package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_RFC2788ApplicationTableStats: what an application sets for its MBean.
 */
public interface CMM_RFC2788ApplicationTableStatsInstrum extends CMM_ApplicationSystemStatsInstrum {
}
