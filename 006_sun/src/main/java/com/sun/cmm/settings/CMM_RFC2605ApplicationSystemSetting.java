package com.sun.cmm.settings;

/**
 * The CMM RFC2605ApplicationSystemSetting. Settings of a RFC2605 Application System.
 */
public interface CMM_RFC2605ApplicationSystemSetting extends CMM_ApplicationSystemSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2605ApplicationSystemSetting";
}
