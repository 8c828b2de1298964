package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * Settings of an application system.
 */
public interface CMM_ApplicationSystemSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ApplicationSystemSetting";
}
