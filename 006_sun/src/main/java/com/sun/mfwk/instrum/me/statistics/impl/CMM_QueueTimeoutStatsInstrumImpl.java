package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_QueueTimeoutStatsInstrum;

/**
 * The instrumentation of a CMM_QueueTimeoutStats: keeps the values an application sets for its MBean.
 */
public class CMM_QueueTimeoutStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_QueueTimeoutStatsInstrum {
}
