package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_DnsCacheInstrum;

/**
 * The instrumentation of a CMM_DnsCache: keeps the values an application sets for its MBean.
 */
public class CMM_DnsCacheInstrumImpl extends CMM_SWRCacheInstrumImpl implements CMM_DnsCacheInstrum {
}
