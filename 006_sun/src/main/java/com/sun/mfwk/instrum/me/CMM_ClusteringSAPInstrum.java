package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_ClusteringSAP: what an application sets for its MBean.
 */
public interface CMM_ClusteringSAPInstrum extends CMM_MonitoredObjectInstrum {
}
