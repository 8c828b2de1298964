package com.sun.cmm.settings;

/**
 * The CMM SWRQueueSetting. Settings of a SWRQueue.
 */
public interface CMM_SWRQueueSetting extends CMM_SoftwareResourceSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRQueueSetting";
}
