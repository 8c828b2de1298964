package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.settings.CMM_SoftwareResourceSettingInstrum;

/**
 * The instrumentation of a CMM_SoftwareResourceSetting: keeps the values an application sets for its MBean.
 */
public class CMM_SoftwareResourceSettingInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_SoftwareResourceSettingInstrum {
}
