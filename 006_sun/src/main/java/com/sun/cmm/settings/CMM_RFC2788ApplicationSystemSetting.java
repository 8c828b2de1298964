package com.sun.cmm.settings;

/**
 * The CMM RFC2788ApplicationSystemSetting. Settings of a RFC2788 Application System.
 */
public interface CMM_RFC2788ApplicationSystemSetting extends CMM_ApplicationSystemSetting {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_RFC2788ApplicationSystemSetting";
}
