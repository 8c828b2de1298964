package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_WebModuleStatsInstrum;

/**
 * The instrumentation of a CMM_WebModuleStats: keeps the values an application sets for its MBean.
 */
public class CMM_WebModuleStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_WebModuleStatsInstrum {
}
