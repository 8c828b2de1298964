package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.settings.CMM_SWRCacheSettingInstrum;

/**
 * The instrumentation of a CMM_SWRCacheSetting: keeps the values an application sets for its MBean.
 */
public class CMM_SWRCacheSettingInstrumImpl extends CMM_SoftwareResourceSettingInstrumImpl implements CMM_SWRCacheSettingInstrum {
}
