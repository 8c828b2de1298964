package com.sun.cmm;

/**
 * A Linux network port.
 */
public interface CMM_LinuxNetworkPort extends CMM_NetworkPort {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxNetworkPort";
}
