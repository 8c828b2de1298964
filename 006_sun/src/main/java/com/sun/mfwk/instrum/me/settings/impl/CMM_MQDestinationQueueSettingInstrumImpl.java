package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.settings.CMM_MQDestinationQueueSettingInstrum;

/**
 * The instrumentation of a CMM_MQDestinationQueueSetting: keeps the values an application sets for its MBean.
 */
public class CMM_MQDestinationQueueSettingInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_MQDestinationQueueSettingInstrum {
}
