package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_UnixProcessStatsInstrum;

/**
 * The instrumentation of a CMM_UnixProcessStats: keeps the values an application sets for its MBean.
 */
public class CMM_UnixProcessStatsInstrumImpl extends CMM_ProcessStatsInstrumImpl implements CMM_UnixProcessStatsInstrum {
}
