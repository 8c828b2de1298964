package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.settings.CMM_LogicalComponentSettingInstrum;

/**
 * The instrumentation of a CMM_LogicalComponentSetting: keeps the values an application sets for its MBean.
 */
public class CMM_LogicalComponentSettingInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_LogicalComponentSettingInstrum {
}
