package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_Service: what an application sets for its MBean.
 */
public interface CMM_ServiceInstrum extends CMM_MonitoredObjectInstrum {
}
