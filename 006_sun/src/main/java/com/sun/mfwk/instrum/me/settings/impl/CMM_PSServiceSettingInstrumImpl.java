package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.settings.CMM_PSServiceSettingInstrum;

/**
 * The instrumentation of a CMM_PSServiceSetting: keeps the values an application sets for its MBean.
 */
public class CMM_PSServiceSettingInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_PSServiceSettingInstrum {
}
