package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_SWRBufferSettingInstrum;

/**
 * The instrumentation of a CMM_SWRBufferSetting: keeps the values an application sets for its MBean.
 */
public class CMM_SWRBufferSettingInstrumImpl extends CMM_SoftwareResourceSettingInstrumImpl implements CMM_SWRBufferSettingInstrum {
}
