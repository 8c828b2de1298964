package com.sun.cmm;

/**
 * The CMM FileCache. A File Cache.
 */
public interface CMM_FileCache extends CMM_SWRCache {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_FileCache";
}
