package com.sun.mfwk.instrum.me.settings;

import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;

/**
 * The instrumentation of a CMM_PSServiceSetting: what an application sets for its MBean.
 */
public interface CMM_PSServiceSettingInstrum extends CIM_ManagedElementInstrum {
}
