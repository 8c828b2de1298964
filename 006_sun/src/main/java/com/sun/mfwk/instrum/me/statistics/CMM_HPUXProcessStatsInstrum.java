package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_HPUXProcessStats: what an application sets for its MBean.
 */
public interface CMM_HPUXProcessStatsInstrum extends CMM_UnixProcessStatsInstrum {
}
