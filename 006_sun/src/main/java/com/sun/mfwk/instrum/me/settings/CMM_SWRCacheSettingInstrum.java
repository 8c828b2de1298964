package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_SWRCacheSetting: what an application sets for its MBean.
 */
public interface CMM_SWRCacheSettingInstrum extends CMM_SoftwareResourceSettingInstrum {
}
