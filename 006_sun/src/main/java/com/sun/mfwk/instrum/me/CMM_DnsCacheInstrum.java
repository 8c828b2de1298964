package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_DnsCache: what an application sets for its MBean.
 */
public interface CMM_DnsCacheInstrum extends CMM_SWRCacheInstrum {
}
