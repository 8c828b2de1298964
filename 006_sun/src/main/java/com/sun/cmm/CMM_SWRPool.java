package com.sun.cmm;

/**
 * The CMM SWRPool. A SWRPool.
 */
public interface CMM_SWRPool extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRPool";
}
