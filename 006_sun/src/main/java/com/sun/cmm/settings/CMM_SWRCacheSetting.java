package com.sun.cmm.settings;

/**
 * The CMM SWRCacheSetting. Settings of a SWRCache.
 */
public interface CMM_SWRCacheSetting extends CMM_SoftwareResourceSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRCacheSetting";
}
