package com.sun.cmm.settings;

/**
 * The CMM SWRLimitSetting. Settings of a SWRLimit.
 */
public interface CMM_SWRLimitSetting extends CMM_SoftwareResourceSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRLimitSetting";
}
