package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_ThreadPoolStatsInstrum;

/**
 * The instrumentation of a CMM_ThreadPoolStats: keeps the values an application sets for its MBean.
 */
public class CMM_ThreadPoolStatsInstrumImpl extends CMM_SWRPoolStatsInstrumImpl implements CMM_ThreadPoolStatsInstrum {
}
