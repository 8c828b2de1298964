package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM MQDestinationTopicSetting. Settings of a MQDestination Topic.
 */
public interface CMM_MQDestinationTopicSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_MQDestinationTopicSetting";
}
