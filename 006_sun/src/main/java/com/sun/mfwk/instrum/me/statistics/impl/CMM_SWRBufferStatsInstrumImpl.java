package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRBufferStatsInstrum;

/**
 * The instrumentation of a CMM_SWRBufferStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRBufferStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRBufferStatsInstrum {
}
