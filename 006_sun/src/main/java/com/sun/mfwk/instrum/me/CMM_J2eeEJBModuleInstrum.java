package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_J2eeEJBModule: what an application sets for its MBean.
 */
public interface CMM_J2eeEJBModuleInstrum extends CMM_MonitoredObjectInstrum {
}
