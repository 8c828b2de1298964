package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRBufferInstrum;

/**
 * The instrumentation of a CMM_SWRBuffer: keeps the values an application sets for its MBean.
 */
public class CMM_SWRBufferInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRBufferInstrum {
}
