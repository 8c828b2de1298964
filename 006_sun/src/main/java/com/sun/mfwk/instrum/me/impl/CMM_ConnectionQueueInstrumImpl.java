package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ConnectionQueueInstrum;

/**
 * The instrumentation of a CMM_ConnectionQueue: keeps the values an application sets for its MBean.
 */
public class CMM_ConnectionQueueInstrumImpl extends CMM_SWRQueueInstrumImpl implements CMM_ConnectionQueueInstrum {
}
