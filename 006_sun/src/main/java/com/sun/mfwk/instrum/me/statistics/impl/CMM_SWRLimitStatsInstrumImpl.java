package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SWRLimitStatsInstrum;

/**
 * The instrumentation of a CMM_SWRLimitStats: keeps the values an application sets for its MBean.
 */
public class CMM_SWRLimitStatsInstrumImpl extends CMM_SoftwareResourceStatsInstrumImpl implements CMM_SWRLimitStatsInstrum {
}
