package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_MQDestinationTopic: what an application sets for its MBean.
 */
public interface CMM_MQDestinationTopicInstrum extends CMM_SoftwareResourceInstrum {
}
