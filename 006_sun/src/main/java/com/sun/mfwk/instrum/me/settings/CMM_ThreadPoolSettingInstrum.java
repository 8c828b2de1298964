package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_ThreadPoolSetting: what an application sets for its MBean.
 */
public interface CMM_ThreadPoolSettingInstrum extends CMM_SWRPoolSettingInstrum {
}
