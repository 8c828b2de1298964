package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_ConnectionQueue: what an application sets for its MBean.
 */
public interface CMM_ConnectionQueueInstrum extends CMM_SWRQueueInstrum {
}
