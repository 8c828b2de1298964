package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_FileCacheInstrum;

/**
 * The instrumentation of a CMM_FileCache: keeps the values an application sets for its MBean.
 */
public class CMM_FileCacheInstrumImpl extends CMM_SWRCacheInstrumImpl implements CMM_FileCacheInstrum {
}
