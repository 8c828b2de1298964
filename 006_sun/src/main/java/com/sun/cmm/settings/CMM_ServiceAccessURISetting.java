package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM ServiceAccessURISetting. Settings of a Service Access URI.
 */
public interface CMM_ServiceAccessURISetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ServiceAccessURISetting";
}
