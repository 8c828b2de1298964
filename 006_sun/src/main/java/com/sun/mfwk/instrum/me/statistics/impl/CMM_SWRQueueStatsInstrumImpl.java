package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRQueueStatsInstrum;

/**
 * The instrumentation of a CMM_SWRQueueStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRQueueStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRQueueStatsInstrum {
}
