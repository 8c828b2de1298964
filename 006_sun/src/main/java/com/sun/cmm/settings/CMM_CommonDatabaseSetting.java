package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM CommonDatabaseSetting. Settings of a Common Database.
 */
public interface CMM_CommonDatabaseSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_CommonDatabaseSetting";
}
