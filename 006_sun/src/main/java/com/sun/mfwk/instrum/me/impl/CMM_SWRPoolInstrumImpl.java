package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRPoolInstrum;

/**
 * The instrumentation of a CMM_SWRPool: keeps the values an application sets for its MBean.
 */
public class CMM_SWRPoolInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRPoolInstrum {
}
