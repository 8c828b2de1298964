package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_ProcessStatsInstrum;

/**
 * The instrumentation of a CMM_ProcessStats: keeps the values an application sets for its MBean.
 */
public class CMM_ProcessStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_ProcessStatsInstrum {
}
