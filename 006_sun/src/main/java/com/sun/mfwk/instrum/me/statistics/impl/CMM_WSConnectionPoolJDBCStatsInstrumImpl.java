package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_WSConnectionPoolJDBCStatsInstrum;

/**
 * The instrumentation of a CMM_WSConnectionPoolJDBCStats: keeps the values an application sets for its MBean.
 */
public class CMM_WSConnectionPoolJDBCStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_WSConnectionPoolJDBCStatsInstrum {
}
