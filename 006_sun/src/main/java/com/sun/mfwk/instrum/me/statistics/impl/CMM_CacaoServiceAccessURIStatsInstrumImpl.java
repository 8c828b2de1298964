package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_CacaoServiceAccessURIStatsInstrum;

/**
 * The instrumentation of a CMM_CacaoServiceAccessURIStats: keeps the values an application sets for its MBean.
 */
public class CMM_CacaoServiceAccessURIStatsInstrumImpl extends CMM_ServiceAccessURIStatsInstrumImpl implements CMM_CacaoServiceAccessURIStatsInstrum {
}
