package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_DnsCacheStatsInstrum;

/**
 * The instrumentation of a CMM_DnsCacheStats: keeps the values an application sets for its MBean.
 */
public class CMM_DnsCacheStatsInstrumImpl extends CMM_SWRCacheStatsInstrumImpl implements CMM_DnsCacheStatsInstrum {
}
