package com.sun.cmm;

/**
 * The CMM SessionPool. A Session Pool.
 */
public interface CMM_SessionPool extends CMM_SWRPool {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SessionPool";
}
