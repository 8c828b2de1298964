package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_HTTPResponsesStatsInstrum;

/**
 * The instrumentation of a CMM_HTTPResponsesStats: keeps the values an application sets for its MBean.
 */
public class CMM_HTTPResponsesStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_HTTPResponsesStatsInstrum {
}
