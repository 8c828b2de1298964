package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_RFC2605ApplicationSystemSetting: what an application sets for its MBean.
 */
public interface CMM_RFC2605ApplicationSystemSettingInstrum extends CMM_ApplicationSystemSettingInstrum {
}
