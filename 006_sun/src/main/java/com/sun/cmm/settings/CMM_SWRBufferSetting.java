package com.sun.cmm.settings;

/**
 * The CMM SWRBufferSetting. Settings of a SWRBuffer.
 */
public interface CMM_SWRBufferSetting extends CMM_SoftwareResourceSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRBufferSetting";
}
