package com.sun.cmm;

/**
 * The CMM SWRBuffer. A SWRBuffer.
 */
public interface CMM_SWRBuffer extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRBuffer";
}
