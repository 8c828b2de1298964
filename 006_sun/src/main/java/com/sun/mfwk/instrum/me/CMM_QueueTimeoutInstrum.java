package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_QueueTimeout: what an application sets for its MBean.
 */
public interface CMM_QueueTimeoutInstrum extends CMM_SoftwareResourceInstrum {
}
