package com.sun.mfwk.instrum.me.settings;

/**
 * The instrumentation of a CMM_RFC2788ApplicationSystemSetting: what an application sets for its MBean.
 */
public interface CMM_RFC2788ApplicationSystemSettingInstrum extends CMM_ApplicationSystemSettingInstrum {
}
