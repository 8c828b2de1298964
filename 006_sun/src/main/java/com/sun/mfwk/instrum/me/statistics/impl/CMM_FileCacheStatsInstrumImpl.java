package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_FileCacheStatsInstrum;

/**
 * The instrumentation of a CMM_FileCacheStats: keeps the values an application sets for its MBean.
 */
public class CMM_FileCacheStatsInstrumImpl extends CMM_SWRCacheStatsInstrumImpl implements CMM_FileCacheStatsInstrum {
}
