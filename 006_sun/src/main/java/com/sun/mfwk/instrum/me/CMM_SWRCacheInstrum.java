package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRCache: what an application sets for its MBean.
 */
public interface CMM_SWRCacheInstrum extends CMM_SoftwareResourceInstrum {
}
