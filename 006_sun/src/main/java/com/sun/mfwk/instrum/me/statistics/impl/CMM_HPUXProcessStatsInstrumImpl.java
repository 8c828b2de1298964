package com.sun.mfwk.instrum.me.statistics.impl;

import com.sun.mfwk.instrum.me.statistics.CMM_HPUXProcessStatsInstrum;

/**
 * The instrumentation of a CMM_HPUXProcessStats: keeps the values an application sets for its MBean.
 */
public class CMM_HPUXProcessStatsInstrumImpl extends CMM_UnixProcessStatsInstrumImpl implements CMM_HPUXProcessStatsInstrum {
}
