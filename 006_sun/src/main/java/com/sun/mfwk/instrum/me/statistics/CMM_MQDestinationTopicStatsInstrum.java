package com.sun.mfwk.instrum.me.statistics;

import com.sun.mfwk.instrum.me.CIM_StatisticalDataInstrum;

/**
 * The instrumentation of a CMM_MQDestinationTopicStats: what an application sets for its MBean.
 */
public interface CMM_MQDestinationTopicStatsInstrum extends CIM_StatisticalDataInstrum {
}
