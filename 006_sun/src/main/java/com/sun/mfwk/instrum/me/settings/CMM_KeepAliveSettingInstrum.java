package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_KeepAliveSetting: what an application sets for its MBean.
 */
public interface CMM_KeepAliveSettingInstrum extends CMM_SoftwareResourceSettingInstrum {
}
