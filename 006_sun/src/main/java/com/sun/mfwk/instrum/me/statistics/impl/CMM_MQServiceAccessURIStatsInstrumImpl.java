package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_MQServiceAccessURIStatsInstrum;

/**
 * The instrumentation of a CMM_MQServiceAccessURIStats: keeps the values an application sets for its MBean.
 */
public class CMM_MQServiceAccessURIStatsInstrumImpl extends CMM_ServiceAccessURIStatsInstrumImpl implements CMM_MQServiceAccessURIStatsInstrum {
}
