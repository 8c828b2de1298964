package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_CacaoApplicationSystemStatsInstrum;

/**
 * The instrumentation of a CMM_CacaoApplicationSystemStats: keeps the values an application sets for its MBean.
 */
public class CMM_CacaoApplicationSystemStatsInstrumImpl extends CMM_ApplicationSystemStatsInstrumImpl implements CMM_CacaoApplicationSystemStatsInstrum {
}
