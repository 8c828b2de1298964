package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_RFC2605ApplicationSystemStats: what an application sets for its MBean.
 */
public interface CMM_RFC2605ApplicationSystemStatsInstrum extends CMM_ApplicationSystemStatsInstrum {
}
