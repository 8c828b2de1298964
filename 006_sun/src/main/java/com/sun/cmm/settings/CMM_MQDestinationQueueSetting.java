package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM MQDestinationQueueSetting. Settings of a MQDestination Queue.
 */
public interface CMM_MQDestinationQueueSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQDestinationQueueSetting";
}
