package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_PSServiceStatsInstrum;

/**
 * The instrumentation of a CMM_PSServiceStats: keeps the values an application sets for its MBean.
 */
public class CMM_PSServiceStatsInstrumImpl extends CMM_ServiceStatsInstrumImpl implements CMM_PSServiceStatsInstrum {
}
