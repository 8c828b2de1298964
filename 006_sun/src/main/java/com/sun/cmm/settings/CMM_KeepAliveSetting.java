package com.sun.cmm.settings;

/**
 * The CMM KeepAliveSetting. Settings of a Keep Alive.
 */
public interface CMM_KeepAliveSetting extends CMM_SoftwareResourceSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_KeepAliveSetting";
}
