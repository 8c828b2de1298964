package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRQueueInstrum;

/**
 * The instrumentation of a CMM_SWRQueue: keeps the values an application sets for its MBean.
 */
public class CMM_SWRQueueInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRQueueInstrum {
}
