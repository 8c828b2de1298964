package com.sun.mfwk.instrum.me.settings;

import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;

/**
 * The instrumentation of a CMM_SWRPoolSetting: what an application sets for its MBean.
 */
public interface CMM_SWRPoolSettingInstrum extends CIM_ManagedElementInstrum {
}
