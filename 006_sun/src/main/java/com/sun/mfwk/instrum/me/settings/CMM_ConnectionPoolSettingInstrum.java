package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_ConnectionPoolSetting: what an application sets for its MBean.
 */
public interface CMM_ConnectionPoolSettingInstrum extends CMM_SWRPoolSettingInstrum {
}
