package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_J2eeWebModuleInstrum;

/**
 * The instrumentation of a CMM_J2eeWebModule: keeps the values an application sets for its MBean.
 */
public class CMM_J2eeWebModuleInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_J2eeWebModuleInstrum {
}
