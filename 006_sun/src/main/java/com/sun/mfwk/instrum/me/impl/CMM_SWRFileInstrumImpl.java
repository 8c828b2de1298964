package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRFileInstrum;

/**
 * The instrumentation of a CMM_SWRFile: keeps the values an application sets for its MBean.
 */
public class CMM_SWRFileInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRFileInstrum {
}
