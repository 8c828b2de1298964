package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM ServiceSetting. Settings of a Service.
 */
public interface CMM_ServiceSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ServiceSetting";
}
