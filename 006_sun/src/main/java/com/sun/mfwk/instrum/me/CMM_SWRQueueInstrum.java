package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRQueue: what an application sets for its MBean.
 */
public interface CMM_SWRQueueInstrum extends CMM_SoftwareResourceInstrum {
}
