package com.sun.cmm;

/**
 * The CMM SWRQueue. A SWRQueue.
 */
public interface CMM_SWRQueue extends CMM_SoftwareResource {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SWRQueue";
}
