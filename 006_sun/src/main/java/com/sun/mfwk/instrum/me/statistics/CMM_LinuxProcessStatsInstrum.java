package com.sun.mfwk.instrum.me.statistics;

/**
 * The instrumentation of a CMM_LinuxProcessStats: what an application sets for its MBean.
 */
public interface CMM_LinuxProcessStatsInstrum extends CMM_UnixProcessStatsInstrum {
}
