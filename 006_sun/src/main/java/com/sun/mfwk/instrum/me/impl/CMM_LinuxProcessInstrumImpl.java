package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_LinuxProcessInstrum;

/**
 * The instrumentation of a CMM_LinuxProcess: keeps the values an application sets for its MBean.
 */
public class CMM_LinuxProcessInstrumImpl extends CMM_UnixProcessInstrumImpl implements CMM_LinuxProcessInstrum {
}
