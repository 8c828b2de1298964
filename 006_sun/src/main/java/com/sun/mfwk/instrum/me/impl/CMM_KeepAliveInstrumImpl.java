package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_KeepAliveInstrum;

/**
 * The instrumentation of a CMM_KeepAlive: keeps the values an application sets for its MBean.
 */
public class CMM_KeepAliveInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_KeepAliveInstrum {
}
