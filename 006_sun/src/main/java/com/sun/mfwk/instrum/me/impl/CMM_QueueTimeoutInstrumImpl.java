package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_QueueTimeoutInstrum;

/**
 * The instrumentation of a CMM_QueueTimeout: keeps the values an application sets for its MBean.
 */
public class CMM_QueueTimeoutInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_QueueTimeoutInstrum {
}
