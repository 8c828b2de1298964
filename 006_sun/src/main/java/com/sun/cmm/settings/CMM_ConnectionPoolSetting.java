package com.sun.cmm.settings;

/**
 * The CMM ConnectionPoolSetting. Settings of a Connection Pool.
 */
public interface CMM_ConnectionPoolSetting extends CMM_SWRPoolSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ConnectionPoolSetting";
}
