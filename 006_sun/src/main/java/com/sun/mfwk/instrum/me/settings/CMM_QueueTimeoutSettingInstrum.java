package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_QueueTimeoutSetting: what an application sets for its MBean.
 */
public interface CMM_QueueTimeoutSettingInstrum extends CMM_SoftwareResourceSettingInstrum {
}
