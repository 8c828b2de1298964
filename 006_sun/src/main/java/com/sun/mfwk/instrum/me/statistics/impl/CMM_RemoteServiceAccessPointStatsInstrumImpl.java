package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_RemoteServiceAccessPointStatsInstrum;

/**
 * The instrumentation of a CMM_RemoteServiceAccessPointStats: keeps the values an application sets for its MBean.
 */
public class CMM_RemoteServiceAccessPointStatsInstrumImpl extends CMM_ServiceAccessBySAPStatsInstrumImpl implements CMM_RemoteServiceAccessPointStatsInstrum {
}
