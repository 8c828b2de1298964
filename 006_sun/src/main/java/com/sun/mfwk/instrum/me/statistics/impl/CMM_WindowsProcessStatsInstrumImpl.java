package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_WindowsProcessStatsInstrum;

/**
 * The instrumentation of a CMM_WindowsProcessStats: keeps the values an application sets for its MBean.
 */
public class CMM_WindowsProcessStatsInstrumImpl extends CMM_ProcessStatsInstrumImpl implements CMM_WindowsProcessStatsInstrum {
}
