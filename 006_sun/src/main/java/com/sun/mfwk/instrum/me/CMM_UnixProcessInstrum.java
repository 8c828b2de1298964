package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_UnixProcess: what an application sets for its MBean.
 */
public interface CMM_UnixProcessInstrum extends CMM_MonitoredObjectInstrum {
}
