package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_CommonDatabase: what an application sets for its MBean.
 */
public interface CMM_CommonDatabaseInstrum extends CMM_MonitoredObjectInstrum {
}
