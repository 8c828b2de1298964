package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRRemoteInterface: what an application sets for its MBean.
 */
public interface CMM_SWRRemoteInterfaceInstrum extends CMM_SoftwareResourceInstrum {
}
