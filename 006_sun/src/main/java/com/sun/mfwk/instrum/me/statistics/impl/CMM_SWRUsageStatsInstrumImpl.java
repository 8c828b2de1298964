package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRUsageStatsInstrum;

/**
 * The instrumentation of a CMM_SWRUsageStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRUsageStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRUsageStatsInstrum {
}
