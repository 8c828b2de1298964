package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_SWRLimitSettingInstrum;

/**
 * The instrumentation of a CMM_SWRLimitSetting: keeps the values an application sets for its MBean.
 */
public class CMM_SWRLimitSettingInstrumImpl extends CMM_SoftwareResourceSettingInstrumImpl implements CMM_SWRLimitSettingInstrum {
}
