package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_MQDestinationTopicInstrum;

/**
 * The instrumentation of a CMM_MQDestinationTopic: keeps the values an application sets for its MBean.
 */
public class CMM_MQDestinationTopicInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_MQDestinationTopicInstrum {
}
