package com.sun.cmm;

/**
 * The CMM SWRDatabase. A SWRDatabase.
 */
public interface CMM_SWRDatabase extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRDatabase";
}
