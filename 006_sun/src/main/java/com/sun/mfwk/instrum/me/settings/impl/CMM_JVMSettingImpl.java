package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;

/**
 * The settings of this JVM that a 1.4 VM gives: only those of every setting data.
 */
public class CMM_JVMSettingImpl extends CIM_ManagedElementInstrumImpl {
}
