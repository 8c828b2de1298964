package com.sun.cmm.settings;

/**
 * The CMM ThreadPoolSetting. Settings of a Thread Pool.
 */
public interface CMM_ThreadPoolSetting extends CMM_SWRPoolSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ThreadPoolSetting";
}
