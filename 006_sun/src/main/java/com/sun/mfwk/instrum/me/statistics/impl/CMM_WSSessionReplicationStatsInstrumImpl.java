package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_WSSessionReplicationStatsInstrum;

/**
 * The instrumentation of a CMM_WSSessionReplicationStats: keeps the values an application sets for its MBean.
 */
public class CMM_WSSessionReplicationStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_WSSessionReplicationStatsInstrum {
}
