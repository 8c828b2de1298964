package com.sun.cmm;

/**
 * The CMM SWRRemoteInterface. A SWRRemote Interface.
 */
public interface CMM_SWRRemoteInterface extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRRemoteInterface";
}
