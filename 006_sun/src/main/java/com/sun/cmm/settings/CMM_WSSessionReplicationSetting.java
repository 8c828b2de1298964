package com.sun.cmm.settings;

import com.sun.cmm.cim.CIM_ScopedSettingData;

/**
 * The CMM WSSessionReplicationSetting. Settings of a WSSession Replication.
 */
public interface CMM_WSSessionReplicationSetting extends CIM_ScopedSettingData {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WSSessionReplicationSetting";
}
