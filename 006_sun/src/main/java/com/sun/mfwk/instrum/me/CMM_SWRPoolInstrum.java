package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRPool: what an application sets for its MBean.
 */
public interface CMM_SWRPoolInstrum extends CMM_SoftwareResourceInstrum {
}
