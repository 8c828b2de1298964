package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_VirtualServerWebModuleStatsInstrum;

/**
 * The instrumentation of a CMM_VirtualServerWebModuleStats: keeps the values an application sets for its MBean.
 */
public class CMM_VirtualServerWebModuleStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_VirtualServerWebModuleStatsInstrum {
}
