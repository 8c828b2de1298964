package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_RFC2605ServiceAccessURIStatsInstrum;

/**
 * The instrumentation of a CMM_RFC2605ServiceAccessURIStats: keeps the values an application sets for its MBean.
 */
public class CMM_RFC2605ServiceAccessURIStatsInstrumImpl extends CMM_ServiceAccessURIStatsInstrumImpl implements CMM_RFC2605ServiceAccessURIStatsInstrum {
}
