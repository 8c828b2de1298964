package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_ServiceAccessURIStatsInstrum;

/**
 * The instrumentation of a CMM_ServiceAccessURIStats: keeps the values an application sets for its MBean.
 */
public class CMM_ServiceAccessURIStatsInstrumImpl extends CMM_ServiceAccessBySAPStatsInstrumImpl implements CMM_ServiceAccessURIStatsInstrum {
}
