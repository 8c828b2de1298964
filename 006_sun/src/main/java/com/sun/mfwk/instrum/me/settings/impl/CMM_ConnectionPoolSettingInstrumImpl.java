package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_ConnectionPoolSettingInstrum;

/**
 * The instrumentation of a CMM_ConnectionPoolSetting: keeps the values an application sets for its MBean.
 */
public class CMM_ConnectionPoolSettingInstrumImpl extends CMM_SWRPoolSettingInstrumImpl implements CMM_ConnectionPoolSettingInstrum {
}
