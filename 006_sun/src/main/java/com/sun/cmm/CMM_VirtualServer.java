package com.sun.cmm;

/**
 * The CMM VirtualServer. A Virtual Server.
 */
public interface CMM_VirtualServer extends CMM_Service {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_VirtualServer";
}
