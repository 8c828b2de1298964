package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_ConnectionQueueStatsInstrum;

/**
 * The instrumentation of a CMM_ConnectionQueueStats: keeps the values an application sets for its MBean.
 */
public class CMM_ConnectionQueueStatsInstrumImpl extends CMM_SWRQueueStatsInstrumImpl implements CMM_ConnectionQueueStatsInstrum {
}
