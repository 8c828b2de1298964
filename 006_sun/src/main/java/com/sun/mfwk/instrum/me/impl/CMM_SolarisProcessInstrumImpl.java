package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SolarisProcessInstrum;

/**
 * The instrumentation of a CMM_SolarisProcess: keeps the values an application sets for its MBean.
 */
public class CMM_SolarisProcessInstrumImpl extends CMM_UnixProcessInstrumImpl implements CMM_SolarisProcessInstrum {
}
