package com.sun.cmm;

/**
 * A Linux ethernet port.
 */
public interface CMM_LinuxEthernetPort extends CMM_EthernetPort {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxEthernetPort";
}
