package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM SoftwareResourceSetting. Settings of a Software Resource.
 */
public interface CMM_SoftwareResourceSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SoftwareResourceSetting";
}
