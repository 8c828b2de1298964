package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_LinuxProcessStatsInstrum;

/**
 * The instrumentation of a CMM_LinuxProcessStats: keeps the values an application sets for its MBean.
 */
public class CMM_LinuxProcessStatsInstrumImpl extends CMM_UnixProcessStatsInstrumImpl implements CMM_LinuxProcessStatsInstrum {
}
