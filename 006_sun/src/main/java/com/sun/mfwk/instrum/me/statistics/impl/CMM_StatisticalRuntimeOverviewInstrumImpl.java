package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_StatisticalRuntimeOverviewInstrum;

/**
 * The instrumentation of a CMM_StatisticalRuntimeOverview: keeps the values an application sets for its MBean.
 */
public class CMM_StatisticalRuntimeOverviewInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_StatisticalRuntimeOverviewInstrum {
}
