package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SoftwareResourceInstrum;

/**
 * The instrumentation of a CMM_SoftwareResource: keeps the values an application sets for its MBean.
 */
public class CMM_SoftwareResourceInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_SoftwareResourceInstrum {
}
