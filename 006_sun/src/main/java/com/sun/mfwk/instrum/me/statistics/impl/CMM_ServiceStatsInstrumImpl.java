package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_ServiceStatsInstrum;

/**
 * The instrumentation of a CMM_ServiceStats: keeps the values an application sets for its MBean.
 */
public class CMM_ServiceStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_ServiceStatsInstrum {
}
