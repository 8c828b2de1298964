package com.sun.cmm;

/**
 * The CMM ThreadPool. A Thread Pool.
 */
public interface CMM_ThreadPool extends CMM_SWRPool {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ThreadPool";
}
