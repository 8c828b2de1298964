package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_ServiceAccessPointStatsInstrum;

/**
 * The instrumentation of a CMM_ServiceAccessPointStats: keeps the values an application sets for its MBean.
 */
public class CMM_ServiceAccessPointStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_ServiceAccessPointStatsInstrum {
}
