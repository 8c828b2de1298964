package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_LogicalComponent: what an application sets for its MBean.
 */
public interface CMM_LogicalComponentInstrum extends CMM_MonitoredObjectInstrum {
}
