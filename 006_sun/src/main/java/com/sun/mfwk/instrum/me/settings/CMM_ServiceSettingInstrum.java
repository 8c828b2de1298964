package com.sun.mfwk.instrum.me.settings;

import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;

/**
 * The instrumentation of a CMM_ServiceSetting: what an application sets for its MBean.
 */
public interface CMM_ServiceSettingInstrum extends CIM_ManagedElementInstrum {
}
