package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM PSServiceSetting. Settings of a PSService.
 */
public interface CMM_PSServiceSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_PSServiceSetting";
}
