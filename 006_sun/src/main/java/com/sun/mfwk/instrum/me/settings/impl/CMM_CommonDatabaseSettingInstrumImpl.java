package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.settings.CMM_CommonDatabaseSettingInstrum;

/**
 * The instrumentation of a CMM_CommonDatabaseSetting: keeps the values an application sets for its MBean.
 */
public class CMM_CommonDatabaseSettingInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_CommonDatabaseSettingInstrum {
}
