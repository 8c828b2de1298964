package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_ServiceAccessURI: what an application sets for its MBean.
 */
public interface CMM_ServiceAccessURIInstrum extends CMM_MonitoredObjectInstrum {
}
