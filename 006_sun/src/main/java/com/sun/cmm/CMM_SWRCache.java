package com.sun.cmm;

/**
 * The CMM SWRCache. A SWRCache.
 */
public interface CMM_SWRCache extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRCache";
}
