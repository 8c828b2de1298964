package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_QueueTimeoutSettingInstrum;

/**
 * The instrumentation of a CMM_QueueTimeoutSetting: keeps the values an application sets for its MBean.
 */
public class CMM_QueueTimeoutSettingInstrumImpl extends CMM_SoftwareResourceSettingInstrumImpl implements CMM_QueueTimeoutSettingInstrum {
}
