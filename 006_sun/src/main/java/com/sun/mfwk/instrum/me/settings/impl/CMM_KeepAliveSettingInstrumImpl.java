package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_KeepAliveSettingInstrum;

/**
 * The instrumentation of a CMM_KeepAliveSetting: keeps the values an application sets for its MBean.
 */
public class CMM_KeepAliveSettingInstrumImpl extends CMM_SoftwareResourceSettingInstrumImpl implements CMM_KeepAliveSettingInstrum {
}
