package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_MQDestinationQueue: what an application sets for its MBean.
 */
public interface CMM_MQDestinationQueueInstrum extends CMM_SoftwareResourceInstrum {
}
