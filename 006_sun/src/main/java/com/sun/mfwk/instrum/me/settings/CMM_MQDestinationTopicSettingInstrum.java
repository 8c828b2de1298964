package com.sun.mfwk.instrum.me.settings;

import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;

/**
 * The instrumentation of a CMM_MQDestinationTopicSetting: what an application sets for its MBean.
 */
public interface CMM_MQDestinationTopicSettingInstrum extends CIM_ManagedElementInstrum {
}
