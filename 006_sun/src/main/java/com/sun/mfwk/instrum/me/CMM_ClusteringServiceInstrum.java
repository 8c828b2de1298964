package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_ClusteringService: what an application sets for its MBean.
 */
public interface CMM_ClusteringServiceInstrum extends CMM_MonitoredObjectInstrum {
}
