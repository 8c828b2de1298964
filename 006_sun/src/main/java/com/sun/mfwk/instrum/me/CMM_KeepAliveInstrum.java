package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_KeepAlive: what an application sets for its MBean.
 */
public interface CMM_KeepAliveInstrum extends CMM_SoftwareResourceInstrum {
}
