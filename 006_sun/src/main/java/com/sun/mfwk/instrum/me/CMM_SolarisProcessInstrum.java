package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SolarisProcess: what an application sets for its MBean.
 */
public interface CMM_SolarisProcessInstrum extends CMM_UnixProcessInstrum {
}
