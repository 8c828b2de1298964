package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_ConnectionPoolStatsInstrum;

/**
 * The instrumentation of a CMM_ConnectionPoolStats: keeps the values an application sets for its MBean.
 */
public class CMM_ConnectionPoolStatsInstrumImpl extends CMM_SWRPoolStatsInstrumImpl implements CMM_ConnectionPoolStatsInstrum {
}
