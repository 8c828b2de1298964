package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_SWRBufferSetting: what an application sets for its MBean.
 */
public interface CMM_SWRBufferSettingInstrum extends CMM_SoftwareResourceSettingInstrum {
}
