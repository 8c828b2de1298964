package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.CMM_MQDestinationTopicStatsInstrum;

/**
 * The instrumentation of a CMM_MQDestinationTopicStats: keeps the values an application sets for its MBean.
 */
public class CMM_MQDestinationTopicStatsInstrumImpl extends CIM_StatisticalDataInstrumImpl implements CMM_MQDestinationTopicStatsInstrum {
}
