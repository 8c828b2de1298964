package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_J2eeWebModule: what an application sets for its MBean.
 */
public interface CMM_J2eeWebModuleInstrum extends CMM_MonitoredObjectInstrum {
}
