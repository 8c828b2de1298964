package com.sun.cmm;

/**
 * The CMM ConnectionPool. A Connection Pool.
 */
public interface CMM_ConnectionPool extends CMM_SWRPool {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ConnectionPool";
}
