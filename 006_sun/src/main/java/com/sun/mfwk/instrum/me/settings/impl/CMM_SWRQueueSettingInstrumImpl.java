package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_SWRQueueSettingInstrum;

/**
 * The instrumentation of a CMM_SWRQueueSetting: keeps the values an application sets for its MBean.
 */
public class CMM_SWRQueueSettingInstrumImpl extends CMM_SoftwareResourceSettingInstrumImpl implements CMM_SWRQueueSettingInstrum {
}
