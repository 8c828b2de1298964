package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_RFC2605RemoteServiceAccessPointStatsInstrum;

/**
 * The instrumentation of a CMM_RFC2605RemoteServiceAccessPointStats: keeps the values an application sets for its MBean.
 */
public class CMM_RFC2605RemoteServiceAccessPointStatsInstrumImpl extends CMM_RemoteServiceAccessPointStatsInstrumImpl implements CMM_RFC2605RemoteServiceAccessPointStatsInstrum {
}
