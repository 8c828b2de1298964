package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRAllocationStatsInstrum;

/**
 * The instrumentation of a CMM_SWRAllocationStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRAllocationStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRAllocationStatsInstrum {
}
