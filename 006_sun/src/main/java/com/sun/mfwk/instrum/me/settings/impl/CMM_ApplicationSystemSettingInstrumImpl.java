package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.settings.CMM_ApplicationSystemSettingInstrum;

/**
 * The instrumentation of a CMM_ApplicationSystemSetting: keeps the values an application sets for its MBean.
 */
public class CMM_ApplicationSystemSettingInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_ApplicationSystemSettingInstrum {
}
