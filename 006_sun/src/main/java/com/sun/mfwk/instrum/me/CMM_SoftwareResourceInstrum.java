package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SoftwareResource: what an application sets for its MBean.
 */
public interface CMM_SoftwareResourceInstrum extends CMM_MonitoredObjectInstrum {
}
