package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_RFC2605RemoteServiceAccessPointStats: what an application sets for its MBean.
 */
public interface CMM_RFC2605RemoteServiceAccessPointStatsInstrum extends CMM_RemoteServiceAccessPointStatsInstrum {
}
