package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SessionPoolStatsInstrum;

/**
 * The instrumentation of a CMM_SessionPoolStats: keeps the values an application sets for its MBean.
 */
public class CMM_SessionPoolStatsInstrumImpl extends CMM_SWRPoolStatsInstrumImpl implements CMM_SessionPoolStatsInstrum {
}
