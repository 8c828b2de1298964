package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_SWRLimitSetting: what an application sets for its MBean.
 */
public interface CMM_SWRLimitSettingInstrum extends CMM_SoftwareResourceSettingInstrum {
}
