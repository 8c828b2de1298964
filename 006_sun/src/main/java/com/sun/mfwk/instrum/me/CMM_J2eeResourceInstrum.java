package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_J2eeResource: what an application sets for its MBean.
 */
public interface CMM_J2eeResourceInstrum extends CMM_MonitoredObjectInstrum {
}
