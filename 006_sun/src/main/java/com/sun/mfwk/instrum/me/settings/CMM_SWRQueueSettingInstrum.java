package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_SWRQueueSetting: what an application sets for its MBean.
 */
public interface CMM_SWRQueueSettingInstrum extends CMM_SoftwareResourceSettingInstrum {
}
