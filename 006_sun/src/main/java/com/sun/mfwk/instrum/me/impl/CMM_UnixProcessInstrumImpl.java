package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_UnixProcessInstrum;

/**
 * The instrumentation of a CMM_UnixProcess: keeps the values an application sets for its MBean.
 */
public class CMM_UnixProcessInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_UnixProcessInstrum {
}
