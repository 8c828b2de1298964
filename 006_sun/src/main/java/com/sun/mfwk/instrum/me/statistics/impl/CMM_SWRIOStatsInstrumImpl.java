package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRIOStatsInstrum;

/**
 * The instrumentation of a CMM_SWRIOStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRIOStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRIOStatsInstrum {
}
