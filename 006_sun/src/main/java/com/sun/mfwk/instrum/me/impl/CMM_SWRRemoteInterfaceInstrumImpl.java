package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRRemoteInterfaceInstrum;

/**
 * The instrumentation of a CMM_SWRRemoteInterface: keeps the values an application sets for its MBean.
 */
public class CMM_SWRRemoteInterfaceInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRRemoteInterfaceInstrum {
}
