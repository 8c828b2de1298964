package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_ThreadPoolSettingInstrum;

/**
 * The instrumentation of a CMM_ThreadPoolSetting: keeps the values an application sets for its MBean.
 */
public class CMM_ThreadPoolSettingInstrumImpl extends CMM_SWRPoolSettingInstrumImpl implements CMM_ThreadPoolSettingInstrum {
}
