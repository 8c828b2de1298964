package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRBuffer: what an application sets for its MBean.
 */
public interface CMM_SWRBufferInstrum extends CMM_SoftwareResourceInstrum {
}
