package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_WindowsProcessInstrum;

/**
 * The instrumentation of a CMM_WindowsProcess: keeps the values an application sets for its MBean.
 */
public class CMM_WindowsProcessInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_WindowsProcessInstrum {
}
