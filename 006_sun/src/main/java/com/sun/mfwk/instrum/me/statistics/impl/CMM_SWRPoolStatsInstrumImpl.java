package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRPoolStatsInstrum;

/**
 * The instrumentation of a CMM_SWRPoolStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRPoolStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRPoolStatsInstrum {
}
