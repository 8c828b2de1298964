package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_WSSessionReplication: what an application sets for its MBean.
 */
public interface CMM_WSSessionReplicationInstrum extends CMM_ServiceInstrum {
}
