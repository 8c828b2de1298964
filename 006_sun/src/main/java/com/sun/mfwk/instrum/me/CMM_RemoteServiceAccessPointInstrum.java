package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_RemoteServiceAccessPoint: what an application sets for its MBean.
 */
public interface CMM_RemoteServiceAccessPointInstrum extends CMM_MonitoredObjectInstrum {
}
