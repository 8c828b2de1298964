package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_VirtualServer: what an application sets for its MBean.
 */
public interface CMM_VirtualServerInstrum extends CMM_ServiceInstrum {
}
