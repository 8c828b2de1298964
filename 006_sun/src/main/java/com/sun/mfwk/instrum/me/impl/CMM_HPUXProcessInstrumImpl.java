package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_HPUXProcessInstrum;

/**
 * The instrumentation of a CMM_HPUXProcess: keeps the values an application sets for its MBean.
 */
public class CMM_HPUXProcessInstrumImpl extends CMM_UnixProcessInstrumImpl implements CMM_HPUXProcessInstrum {
}
