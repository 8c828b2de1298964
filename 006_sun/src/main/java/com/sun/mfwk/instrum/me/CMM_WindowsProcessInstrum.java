package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_WindowsProcess: what an application sets for its MBean.
 */
public interface CMM_WindowsProcessInstrum extends CMM_MonitoredObjectInstrum {
}
