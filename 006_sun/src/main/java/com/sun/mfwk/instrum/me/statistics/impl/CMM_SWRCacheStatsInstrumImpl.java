package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRCacheStatsInstrum;

/**
 * The instrumentation of a CMM_SWRCacheStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRCacheStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRCacheStatsInstrum {
}
