package com.sun.mfwk.instrum.me.settings;

import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;

/**
 * The instrumentation of a CMM_ApplicationSystemSetting: what an application sets for its MBean.
 */
public interface CMM_ApplicationSystemSettingInstrum extends CIM_ManagedElementInstrum {
}
