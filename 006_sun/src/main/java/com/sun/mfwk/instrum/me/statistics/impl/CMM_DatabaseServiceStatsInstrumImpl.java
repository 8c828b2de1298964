package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_DatabaseServiceStatsInstrum;

/**
 * The instrumentation of a CMM_DatabaseServiceStats: keeps the values an application sets for its MBean.
 */
public class CMM_DatabaseServiceStatsInstrumImpl extends CMM_ServiceStatsInstrumImpl implements CMM_DatabaseServiceStatsInstrum {
}
