package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_MQDestinationQueueInstrum;

/**
 * The instrumentation of a CMM_MQDestinationQueue: keeps the values an application sets for its MBean.
 */
public class CMM_MQDestinationQueueInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_MQDestinationQueueInstrum {
}
