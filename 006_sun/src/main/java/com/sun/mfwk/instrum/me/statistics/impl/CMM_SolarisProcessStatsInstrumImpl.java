package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_SolarisProcessStatsInstrum;

/**
 * The instrumentation of a CMM_SolarisProcessStats: keeps the values an application sets for its MBean.
 */
public class CMM_SolarisProcessStatsInstrumImpl extends CMM_UnixProcessStatsInstrumImpl implements CMM_SolarisProcessStatsInstrum {
}
