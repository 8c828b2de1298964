package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_RFC2788ApplicationSystemSettingInstrum;

/**
 * The instrumentation of a CMM_RFC2788ApplicationSystemSetting: keeps the values an application sets for its MBean.
 */
public class CMM_RFC2788ApplicationSystemSettingInstrumImpl extends CMM_ApplicationSystemSettingInstrumImpl implements CMM_RFC2788ApplicationSystemSettingInstrum {
}
