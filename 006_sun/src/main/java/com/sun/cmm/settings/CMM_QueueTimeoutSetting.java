package com.sun.cmm.settings;

/**
 * The CMM QueueTimeoutSetting. Settings of a Queue Timeout.
 */
public interface CMM_QueueTimeoutSetting extends CMM_SoftwareResourceSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_QueueTimeoutSetting";
}
