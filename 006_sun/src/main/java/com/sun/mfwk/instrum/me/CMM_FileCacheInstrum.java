package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_FileCache: what an application sets for its MBean.
 */
public interface CMM_FileCacheInstrum extends CMM_SWRCacheInstrum {
}
