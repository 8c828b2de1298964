package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRCacheInstrum;

/**
 * The instrumentation of a CMM_SWRCache: keeps the values an application sets for its MBean.
 */
public class CMM_SWRCacheInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRCacheInstrum {
}
