package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_J2eeServlet: what an application sets for its MBean.
 */
public interface CMM_J2eeServletInstrum extends CMM_MonitoredObjectInstrum {
}
