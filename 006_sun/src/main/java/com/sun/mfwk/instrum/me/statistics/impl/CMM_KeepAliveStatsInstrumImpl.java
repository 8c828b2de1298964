package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_KeepAliveStatsInstrum;

/**
 * The instrumentation of a CMM_KeepAliveStats: keeps the values an application sets for its MBean.
 */
public class CMM_KeepAliveStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_KeepAliveStatsInstrum {
}
